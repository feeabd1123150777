package renbera.sql;

import renbera.model.Bookmark;
import renbera.model.Entity;

/**
 * 検索結果です。
 */
public abstract class SQLResultSetResults extends SQLResults {

	/** SQL の NULL を表す値 */
	public static final Object NULL = new Object() {
		public String toString() {
			return "<NULL>"; //$NON-NLS-1$
		}
	};

	/**
	 * 1行です。
	 */
	public class Row {

		private final Object[] values;

		private final String[] strings;

		Row(Object[] values, String[] strings) {
			this.values = values;
			this.strings = strings;
		}

		/**
		 * @param column 列 (1から)
		 * @return 値。SQL の NULL は {@link SQLResultSetResults#NULL}
		 */
		public Object get(int column) {
			return values[column - 1];
		}

		/**
		 * @return 各列の文字列 (0から)。SQL の NULL は null
		 */
		public String[] getAsStringArray() {
			return strings.clone();
		}
	}

	private final Bookmark bookmark;

	private final Entity entity;

	private final String query;

	protected SQLResultSetResults(Bookmark bookmark, Entity entity, String query) {
		this.bookmark = bookmark;
		this.entity = entity;
		this.query = query;
	}

	public Bookmark getBookmark() {
		return bookmark;
	}

	public Entity getEntity() {
		return entity;
	}

	public String getQuery() {
		return query;
	}

	public abstract Row[] getRows();

	public boolean isResultSet() {
		return true;
	}
}
