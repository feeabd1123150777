package renbera.util;

/**
 * GUIのユーザインタフェース上に表示可能なもの
 */
public interface Displayable {
    /**
     * GUIのユーザインタフェース上に表示可能な名前
     *
     * @return 画面上に表示できる名前を返します。
     */
    String getDisplayName();

}
