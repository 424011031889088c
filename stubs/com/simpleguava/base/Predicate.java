// Stand-in for the repackaged Guava subset "simpleguava" (not served): the predicate type callers pass lambdas to.
package com.simpleguava.base;

public interface Predicate<T> extends com.google.common.base.Predicate<T> {
}
