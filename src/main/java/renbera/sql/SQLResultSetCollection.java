/*
 * Holds, in one shared instance, the query results shown in the table view. It notifies listeners
 * through a "resultSets" property on each add or remove.
 */
package renbera.sql;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * テーブルビューに表示する検索結果の一覧です。
 */
public class SQLResultSetCollection {

	private static final SQLResultSetCollection instance = new SQLResultSetCollection();

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private final List<SQLResultSetResults> results = new ArrayList<SQLResultSetResults>();

	private SQLResultSetCollection() {
	}

	public static SQLResultSetCollection getInstance() {
		return instance;
	}

	public void addSQLResultSet(SQLResultSetResults resultSet) {
		results.add(resultSet);
		// For an add, the new value is the result and the old value is null. Removal fires the
		// reverse, so listeners tell the two apart by which side is null.
		propertyChangeSupport.firePropertyChange("resultSets", null, resultSet); //$NON-NLS-1$
	}

	public void removeSQLResultSet(SQLResultSetResults resultSet) {
		// Removes the first equal entry. The event fires even if the result was not in the list.
		results.remove(resultSet);
		propertyChangeSupport.firePropertyChange("resultSets", resultSet, null); //$NON-NLS-1$
	}

	public SQLResultSetResults[] getResultSets() {
		return results.toArray(new SQLResultSetResults[results.size()]);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
