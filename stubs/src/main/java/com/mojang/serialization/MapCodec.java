// Stand-in for Mojang's DataFixerUpper MapCodec: only the members these mods call.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * A String map stands in for RecordBuilder and MapLike.
 */
public interface MapCodec<A> {
    <R> DataResult<Map<String, R>> encode(A value, DynamicOps<R> ops, Map<String, R> out);

    <R> DataResult<A> decode(DynamicOps<R> ops, Map<String, R> in);

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }

    default Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <R> DataResult<R> encodeStart(DynamicOps<R> ops, A value) {
                return self.encode(value, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            public <R> DataResult<A> parse(DynamicOps<R> ops, R in) { return ops.getMap(in).flatMap(m -> self.decode(ops, m)); }
        };
    }
}
