// Stand-in for the repackaged Guava subset "simpleguava" (not served): predicate negation, handed on to Guava.
package com.simpleguava.base;

public final class Predicates {
    private Predicates() {
    }

    public static <T> Predicate<T> not(Predicate<T> predicate) {
        return com.google.common.base.Predicates.not(predicate)::apply;
    }
}
