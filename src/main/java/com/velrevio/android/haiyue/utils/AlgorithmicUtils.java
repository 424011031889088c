package com.velrevio.android.haiyue.utils;

import java.util.Collection;

/**
 * Emptiness checks.
 */
public class AlgorithmicUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True when any of the texts is null or empty. */
    public static boolean hasEmpty(String... texts) {
        for (String text : texts) {
            if (isEmpty(text)) {
                return true;
            }
        }
        return false;
    }
}
