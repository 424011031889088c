// Stand-in for the repackaged Guava subset "simpleguava" (not served): the supplier type callers pass method refs to.
package com.simpleguava.base;

public interface Supplier<T> extends com.google.common.base.Supplier<T> {
}
