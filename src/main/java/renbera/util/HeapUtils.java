/*
 * Reports heap use as used over currently allocated heap, where used is allocated minus free.
 */
package renbera.util;

/**
 * ヒープに関するユーティリティメソッドを提供します。
 *
 */
public class HeapUtils {

	/**
	 * 現在のヒープの状況を取得します。
	 *
	 * @return 現在のヒープの使用状況
	 */
	public static String getHeapInfoAsMegaBytes() {
		StringBuffer buf = new StringBuffer();
		Runtime runtime = Runtime.getRuntime();
		long usedmemory = runtime.totalMemory() - runtime.freeMemory();

		// Integer division truncates: 5,767,168 used bytes of 67,108,864 give "5 mb/ 64 mb  Used.
		// ".
		buf.append(usedmemory / 1024 / 1024).append(" mb/ ").append(
				runtime.totalMemory() / 1024 / 1024).append(" mb  Used. ");

		runtime = null;

		return buf.toString();
	}

	public static String getHeapInfoAsKiloBytes() {
		StringBuffer buf = new StringBuffer();
		Runtime runtime = Runtime.getRuntime();
		long usedmemory = runtime.totalMemory() - runtime.freeMemory();

		// Same figures in kilobytes, also truncated.
		buf.append(usedmemory / 1024).append(" kb/ ").append(
				runtime.totalMemory() / 1024).append(" kb  Used. ");

		runtime = null;

		return buf.toString();
	}
}
