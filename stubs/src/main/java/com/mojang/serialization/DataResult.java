// Stand-in for Mojang's DataFixerUpper DataResult: only the members these mods and the stand-in call.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> {
    record Success<R>(R value) implements DataResult<R> {}

    record Error<R>(String message) implements DataResult<R> {}

    static <R> DataResult<R> success(R value) { return new Success<>(value); }

    /**
     * Evaluates the message at once; DataFixerUpper defers the supplier.
     */
    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message.get()); }

    default Optional<R> result() { return this instanceof Success<R>(R v) ? Optional.ofNullable(v) : Optional.empty(); }

    default Optional<Error<R>> error() { return this instanceof Error<R> e ? Optional.of(e) : Optional.empty(); }

    default boolean isError() { return this instanceof Error; }

    default R getOrThrow() {
        return switch (this) {
            case Success<R>(R v) -> v;
            case Error<R>(String m) -> throw new IllegalStateException(m);
        };
    }

    /**
     * Errors keep no partial value here, so this is empty on any error.
     */
    default Optional<R> resultOrPartial(Consumer<String> onError) {
        if (this instanceof Error<R>(String m)) onError.accept(m);
        return result();
    }

    default <B> DataResult<B> flatMap(Function<? super R, ? extends DataResult<B>> f) {
        return switch (this) {
            case Success<R>(R v) -> f.apply(v);
            case Error<R>(String m) -> new Error<>(m);
        };
    }

    default <B> DataResult<B> map(Function<? super R, ? extends B> f) { return flatMap(v -> success(f.apply(v))); }
}
