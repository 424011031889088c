// Stand-in for the repackaged Guava subset "simpleguava" (not served): an optional value, handed on to Guava.
package com.simpleguava.base;

public final class Optional<T> {
    private final com.google.common.base.Optional<T> delegate;

    private Optional(com.google.common.base.Optional<T> delegate) {
        this.delegate = delegate;
    }

    /** Used by the collect stand-ins to hand back a result. */
    public static <T> Optional<T> fromNullable(T reference) {
        return new Optional<T>(com.google.common.base.Optional.fromNullable(reference));
    }

    public boolean isPresent() {
        return delegate.isPresent();
    }

    public T get() {
        return delegate.get();
    }

    public T or(T defaultValue) {
        return delegate.or(defaultValue);
    }

    public T orNull() {
        return delegate.orNull();
    }

    public <V> Optional<V> transform(Function<? super T, V> function) {
        return new Optional<V>(delegate.transform(function));
    }
}
