/*
 * Static null-or-empty and index-range checks, each treating null as empty or invalid.
 */
package com.zalvibex.util.core;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;

/**
 * 空值/下标检查
 */
public class Checker {
    private Checker() {
        throw new UnsupportedOperationException();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * @return true when any of the texts is null or has no characters
     */
    public static boolean hasEmpty(CharSequence... texts) {
        // A null array counts as empty, but hasEmpty() with no arguments returns false; e.g.
        // hasEmpty("a", "") is true.
        if (texts == null) return true;
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text)) return true;
        }
        return false;
    }

    public static boolean isIndexValid(List<?> list, int index) {
        // Valid indexes run from 0 to size - 1, so every index fails on an empty list.
        return list != null && index >= 0 && index < list.size();
    }
}
