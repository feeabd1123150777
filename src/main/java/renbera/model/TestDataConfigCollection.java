/*
 * Remembers, in memory only, the latest test-data table config for each combination of bookmark
 * name, schema, table name and conversion mode. The key is those four values joined with tabs.
 */
package renbera.model;

import renbera.generator.TestDataTableConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * ブックマーク、スキーマ、テーブル、モードごとに最後のテストデータ設定を持ちます。
 */
public class TestDataConfigCollection {

	private static final TestDataConfigCollection instance = new TestDataConfigCollection();

	private final Map<String, TestDataTableConfig> configs = new HashMap<String, TestDataTableConfig>();

	private TestDataConfigCollection() {
	}

	public static TestDataConfigCollection getInstance() {
		return instance;
	}

	private static String key(String bookmarkName, String schema, String tableName, boolean isConversionMode) {
		// For example, "dev", null, "ITEM", true gives "dev\tnull\tITEM\ttrue", so a null schema
		// is keyed as the text null.
		return bookmarkName + "\t" + schema + "\t" + tableName + "\t" + isConversionMode; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static String key(TestDataTableConfig config) {
		return key(config.getBookmarkName(), config.getSchema(), config.getTableName(), config.isConversionMode());
	}

	public TestDataTableConfig get(String bookmarkName, String schema, String tableName, boolean isConversionMode) {
		return configs.get(key(bookmarkName, schema, tableName, isConversionMode));
	}

	/**
	 * 同じキーの設定は置き換えます。
	 */
	public void add(TestDataTableConfig config) {
		// A later config with the same four values replaces the earlier one.
		configs.put(key(config), config);
	}

	public void remove(TestDataTableConfig config) {
		configs.remove(key(config));
	}
}
