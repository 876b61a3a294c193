/*
 * Pairs two lists of any element type in one final-field value.
 */
package app.codec;

import java.util.List;

public final class ListPair {
    public final List<?> firstList;
    public final List<?> secondList;

    public ListPair(List<?> firstList, List<?> secondList) {
        this.firstList = firstList;
        this.secondList = secondList;
    }
}
