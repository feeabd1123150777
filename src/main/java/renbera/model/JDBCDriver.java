/*
 * Immutable description of a JDBC driver: display name, driver class and a URL pattern with one
 * {name} placeholder. PostgreSQL and SQLite entries are predefined.
 */
package renbera.model;

/**
 * JDBCドライバの情報です。URLパターンの {名前} はプロパティで置き換えます。
 */
public class JDBCDriver {

	/** PostgreSQL */
	public static final JDBCDriver POSTGRESQL = new JDBCDriver("PostgreSQL", "org.postgresql.Driver", //$NON-NLS-1$ //$NON-NLS-2$
			"jdbc:postgresql://localhost:5432/{dbname}", "dbname"); //$NON-NLS-1$ //$NON-NLS-2$

	/** SQLite */
	public static final JDBCDriver SQLITE = new JDBCDriver("SQLite", "org.sqlite.JDBC", //$NON-NLS-1$ //$NON-NLS-2$
			"jdbc:sqlite:{datafile}", "datafile"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String name;

	private final String className;

	private final String urlPattern;

	/**
	 * Name of the placeholder in urlPattern, e.g. datafile for the SQLite entry.
	 */
	private final String propertyName;

	public JDBCDriver(String name, String className, String urlPattern, String propertyName) {
		this.name = name;
		this.className = className;
		this.urlPattern = urlPattern;
		this.propertyName = propertyName;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public String getUrlPattern() {
		return urlPattern;
	}

	/**
	 * @return URLパターンの変数名
	 */
	public String getPropertyName() {
		return propertyName;
	}
}
