/*
 * Orders Displayable objects by display name, ignoring case. A null object or null name sorts
 * before a non-null one, two nulls compare equal, and otherwise both names are lowercased with the
 * default locale and compared, so "apple" comes before "Banana".
 */
package renbera.util;

import java.util.Comparator;

/**
 * Displayableインタフェースを実装するクラスのComparator
 */
public class DisplayableComparator implements Comparator<Displayable> {

    /**
     * 引数のオブジェクトdisplayableの名前を比較して 辞書順であるかどうかを比較します。
     */
    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Displayable d1, Displayable d2) {
        if (d1 == d2) {
            return 0;
        }

        if (d1 == null) {
            return -1;
        }

        if (d2 == null) {
            return 1;
        }

        if (d1.getDisplayName() == null && d2.getDisplayName() == null) {
            return 0;
        }

        if (d1.getDisplayName() == null) {
            return -1;
        }

        if (d2.getDisplayName() == null) {
            return 1;
        }

        return d1.getDisplayName().toLowerCase().compareTo(
                d2.getDisplayName().toLowerCase());
    }

}
