/*
 * STUB - RenbeRa のコードでも Eclipse のコードでもありません。
 * org.eclipse.jface.util.Assert は JFace 3.3 で非推奨になり、JFace 3.35 (Eclipse 4.33) にはもうありませんが、
 * GEF 3.2.100 (2007) はこれを呼びます。GEF 3.2.100 が呼ぶメンバだけを戻し、各呼び出しを
 * org.eclipse.core.runtime.Assert に渡します。org.eclipse.jface のフラグメント (META-INF/MANIFEST.MF) として
 * ビルドされるので、JFace のクラスローダが読み込み、JFace 自身の org.eclipse.jface.util のエクスポートで見えます。
 * GEF を上げたらこのモジュールは削除してください。
 */
package org.eclipse.jface.util;

public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}
}
