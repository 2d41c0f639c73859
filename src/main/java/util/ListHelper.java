/*
 * Wraps elements as lists. single gives an immutable one-element list; fromArray gives a
 * fixed-size list backed by the array, so a write through either one shows in the other.
 */
package util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ListHelper {
    private ListHelper() {
    }

    public static List<Object> single(Object element) {
        return Collections.singletonList(element);
    }

    public static List<Object> fromArray(Object[] elements) {
        return Arrays.asList(elements);
    }
}
