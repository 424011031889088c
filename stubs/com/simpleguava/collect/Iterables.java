// Stand-in for the repackaged Guava subset "simpleguava" (not served): iterable queries, handed on to Guava.
package com.simpleguava.collect;

import com.simpleguava.base.Predicate;

public final class Iterables {
    private Iterables() {
    }

    public static <T> boolean all(Iterable<T> iterable, Predicate<? super T> predicate) {
        return com.google.common.collect.Iterables.all(iterable, predicate);
    }
}
