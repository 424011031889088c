// Stand-in for the repackaged Guava subset "simpleguava" (not served): the function type callers pass lambdas to.
package com.simpleguava.base;

public interface Function<F, T> extends com.google.common.base.Function<F, T> {
}
