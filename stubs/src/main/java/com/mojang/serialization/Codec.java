// Stand-in for Mojang's DataFixerUpper Codec: only the members these mods call.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public interface Codec<T> {
    <R> DataResult<R> encodeStart(DynamicOps<R> ops, T value);

    <R> DataResult<T> parse(DynamicOps<R> ops, R input);

    Codec<Integer> INT = prim('I');
    Codec<Long> LONG = prim('J');
    Codec<Boolean> BOOL = prim('Z');
    Codec<String> STRING = prim('S');
    Codec<Float> FLOAT = prim('F');
    Codec<Double> DOUBLE = prim('D');

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <A> Codec<A> prim(char kind) {
        return new Codec<>() {
            public <R> DataResult<R> encodeStart(DynamicOps<R> ops, A v) {
                return DataResult.success(switch (kind) {
                    case 'I' -> ops.createInt((Integer) v);
                    case 'J' -> ops.createLong((Long) v);
                    case 'Z' -> ops.createBoolean((Boolean) v);
                    case 'F' -> ops.createFloat((Float) v);
                    case 'D' -> ops.createDouble((Double) v);
                    default -> ops.createString((String) v);
                });
            }

            public <R> DataResult<A> parse(DynamicOps<R> ops, R in) {
                return (DataResult) switch (kind) {
                    case 'I' -> ops.getNumberValue(in).map(Number::intValue);
                    case 'J' -> ops.getNumberValue(in).map(Number::longValue);
                    case 'Z' -> ops.getBooleanValue(in);
                    case 'F' -> ops.getNumberValue(in).map(Number::floatValue);
                    case 'D' -> ops.getNumberValue(in).map(Number::doubleValue);
                    default -> ops.getStringValue(in);
                };
            }
        };
    }

    default <B> Codec<B> xmap(Function<? super T, ? extends B> to, Function<? super B, ? extends T> from) {
        Codec<T> self = this;
        return new Codec<>() {
            public <R> DataResult<R> encodeStart(DynamicOps<R> ops, B v) { return self.encodeStart(ops, from.apply(v)); }

            public <R> DataResult<B> parse(DynamicOps<R> ops, R in) {
                return self.parse(ops, in).flatMap(t -> {
                    try {
                        // DataFixerUpper's xmap lets an exception from the mapping function
                        // propagate. This stub turns a RuntimeException thrown while decoding into
                        // an error result, but an exception from the encoding direction still
                        // propagates.
                        return DataResult.success(to.apply(t));
                    } catch (RuntimeException e) {
                        return DataResult.error(e::toString);
                    }
                });
            }
        };
    }

    default Codec<List<T>> listOf() {
        Codec<T> self = this;
        return new Codec<>() {
            public <R> DataResult<R> encodeStart(DynamicOps<R> ops, List<T> list) {
                DataResult<List<R>> acc = DataResult.success(new ArrayList<>());
                for (T t : list) acc = acc.flatMap(o -> self.encodeStart(ops, t).map(r -> { o.add(r); return o; }));
                return acc.map(ops::createList);
            }

            public <R> DataResult<List<T>> parse(DynamicOps<R> ops, R in) {
                return ops.getList(in).flatMap(items -> {
                    DataResult<List<T>> acc = DataResult.success(new ArrayList<>());
                    for (R r : items) acc = acc.flatMap(o -> self.parse(ops, r).map(t -> { o.add(t); return o; }));
                    return acc;
                });
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return new Codec<>() {
            public <R> DataResult<R> encodeStart(DynamicOps<R> ops, Map<K, V> map) {
                DataResult<Map<String, R>> acc = DataResult.success(new LinkedHashMap<>());
                for (Map.Entry<K, V> e : map.entrySet())
                    acc = acc.flatMap(o -> keys.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue)
                            .flatMap(k -> values.encodeStart(ops, e.getValue()).map(v -> { o.put(k, v); return o; })));
                return acc.map(ops::createMap);
            }

            public <R> DataResult<Map<K, V>> parse(DynamicOps<R> ops, R in) {
                return ops.getMap(in).flatMap(m -> {
                    DataResult<Map<K, V>> acc = DataResult.success(new LinkedHashMap<>());
                    for (Map.Entry<String, R> e : m.entrySet())
                        acc = acc.flatMap(o -> keys.parse(ops, ops.createString(e.getKey()))
                                .flatMap(k -> values.parse(ops, e.getValue()).map(v -> { o.put(k, v); return o; })));
                    return acc;
                });
            }
        };
    }

    default MapCodec<T> fieldOf(String name) { return field(name, false, null); }

    /** A missing field reads as {@code fallback}; a value equal to it is not written. */
    default MapCodec<T> optionalFieldOf(String name, T fallback) { return field(name, true, fallback); }

    private MapCodec<T> field(String name, boolean optional, T fallback) {
        Codec<T> self = this;
        return new MapCodec<>() {
            public <R> DataResult<Map<String, R>> encode(T v, DynamicOps<R> ops, Map<String, R> out) {
                if (optional && Objects.equals(v, fallback)) return DataResult.success(out);
                return self.encodeStart(ops, v).map(r -> { out.put(name, r); return out; });
            }

            public <R> DataResult<T> decode(DynamicOps<R> ops, Map<String, R> in) {
                R r = in.get(name);
                if (r == null) return optional ? DataResult.success(fallback) : DataResult.error(() -> "No key " + name);
                DataResult<T> d = self.parse(ops, r);
                return d.isError() ? DataResult.error(() -> name + ": " + d.error().get().message()) : d;
            }
        };
    }
}
