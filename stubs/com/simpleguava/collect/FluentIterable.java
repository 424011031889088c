// Stand-in for the repackaged Guava subset "simpleguava" (not served): a chainable iterable, handed on to Guava.
// of(E[]) takes the array's items as the elements; toList keeps whatever the chain yields, nulls included.
package com.simpleguava.collect;

import com.google.common.collect.Lists;
import com.simpleguava.base.Function;
import com.simpleguava.base.Optional;
import com.simpleguava.base.Predicate;

import java.util.Collections;
import java.util.List;

public final class FluentIterable<E> {
    private final com.google.common.collect.FluentIterable<E> delegate;

    private FluentIterable(com.google.common.collect.FluentIterable<E> delegate) {
        this.delegate = delegate;
    }

    public static <E> FluentIterable<E> of(E[] elements) {
        return new FluentIterable<E>(com.google.common.collect.FluentIterable.from(elements));
    }

    public static <E> FluentIterable<E> from(Iterable<E> iterable) {
        return new FluentIterable<E>(com.google.common.collect.FluentIterable.from(iterable));
    }

    public <T> FluentIterable<T> transform(Function<? super E, T> function) {
        return new FluentIterable<T>(delegate.transform(function));
    }

    public Optional<E> firstMatch(Predicate<? super E> predicate) {
        return Optional.fromNullable(delegate.firstMatch(predicate).orNull());
    }

    public List<E> toList() {
        return Collections.unmodifiableList(Lists.newArrayList(delegate));
    }
}
