// Stand-in for Mojang's DataFixerUpper RecordCodecBuilder: group(...).apply(instance, ctor) for 1 to 9 fields.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends MapCodec<O>> builder) {
        return builder.apply(new Instance<>()).codec();
    }

    /**
     * Offers group for one to nine fields; DataFixerUpper's Instance goes up to sixteen.
     */
    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> a) { return new P1<>(List.of(a)); }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b) { return new P2<>(List.of(a, b)); }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c) {
            return new P3<>(List.of(a, b, c));
        }

        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c,
                RecordCodecBuilder<O, T4> d) {
            return new P4<>(List.of(a, b, c, d));
        }

        public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c,
                RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e) {
            return new P5<>(List.of(a, b, c, d, e));
        }

        public <T1, T2, T3, T4, T5, T6> P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b,
                RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e, RecordCodecBuilder<O, T6> f) {
            return new P6<>(List.of(a, b, c, d, e, f));
        }

        public <T1, T2, T3, T4, T5, T6, T7> P7<O, T1, T2, T3, T4, T5, T6, T7> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b,
                RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e, RecordCodecBuilder<O, T6> f,
                RecordCodecBuilder<O, T7> g) {
            return new P7<>(List.of(a, b, c, d, e, f, g));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8> P8<O, T1, T2, T3, T4, T5, T6, T7, T8> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b,
                RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e, RecordCodecBuilder<O, T6> f,
                RecordCodecBuilder<O, T7> g, RecordCodecBuilder<O, T8> h) {
            return new P8<>(List.of(a, b, c, d, e, f, g, h));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9> P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> group(RecordCodecBuilder<O, T1> a,
                RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d, RecordCodecBuilder<O, T5> e,
                RecordCodecBuilder<O, T6> f, RecordCodecBuilder<O, T7> g, RecordCodecBuilder<O, T8> h, RecordCodecBuilder<O, T9> i) {
            return new P9<>(List.of(a, b, c, d, e, f, g, h, i));
        }
    }

    /** The grouped fields; {@code build} turns them and a constructor over the decoded values into a MapCodec. */
    public static class P<O> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        P(List<RecordCodecBuilder<O, ?>> fields) { this.fields = fields; }

        MapCodec<O> build(Function<Object[], O> ctor) {
            return new MapCodec<>() {
                public <R> DataResult<Map<String, R>> encode(O value, DynamicOps<R> ops, Map<String, R> out) {
                    DataResult<Map<String, R>> acc = DataResult.success(out);
                    for (RecordCodecBuilder<O, ?> f : fields) acc = acc.flatMap(o -> f.encodeField(value, ops, o));
                    return acc;
                }

                public <R> DataResult<O> decode(DynamicOps<R> ops, Map<String, R> in) {
                    Object[] args = new Object[fields.size()];
                    for (int i = 0; i < args.length; i++) {
                        // Stops at the first field that fails and keeps only its message, where
                        // DataFixerUpper's applicative decoding merges the messages of every
                        // failing field.
                        DataResult<?> r = fields.get(i).codec.decode(ops, in);
                        if (r instanceof DataResult.Error<?> e) return DataResult.error(e::message);
                        args[i] = r.getOrThrow();
                    }
                    return DataResult.success(ctor.apply(args));
                }
            };
        }
    }

    private <R> DataResult<Map<String, R>> encodeField(O value, DynamicOps<R> ops, Map<String, R> out) {
        return codec.encode(getter.apply(value), ops, out);
    }

    public interface F3<A, B, C, R> { R apply(A a, B b, C c); }

    public interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public interface F5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }

    public interface F6<A, B, C, D, E, F, R> { R apply(A a, B b, C c, D d, E e, F f); }

    public interface F7<A, B, C, D, E, F, G, R> { R apply(A a, B b, C c, D d, E e, F f, G g); }

    public interface F8<A, B, C, D, E, F, G, H, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h); }

    public interface F9<A, B, C, D, E, F, G, H, I, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i); }

    public static final class P1<O, A> extends P<O> {
        P1(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public MapCodec<O> apply(Instance<O> i, Function<A, O> f) { return build(v -> f.apply((A) v[0])); }
    }

    public static final class P2<O, A, B> extends P<O> {
        P2(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public MapCodec<O> apply(Instance<O> i, BiFunction<A, B, O> f) { return build(v -> f.apply((A) v[0], (B) v[1])); }
    }

    public static final class P3<O, A, B, C> extends P<O> {
        P3(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public MapCodec<O> apply(Instance<O> i, F3<A, B, C, O> f) { return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2])); }
    }

    public static final class P4<O, A, B, C, D> extends P<O> {
        P4(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public MapCodec<O> apply(Instance<O> i, F4<A, B, C, D, O> f) { return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3])); }
    }

    public static final class P5<O, A, B, C, D, E> extends P<O> {
        P5(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public MapCodec<O> apply(Instance<O> i, F5<A, B, C, D, E, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }

    public static final class P6<O, A, B, C, D, E, F> extends P<O> {
        P6(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public MapCodec<O> apply(Instance<O> i, F6<A, B, C, D, E, F, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5]));
        }
    }

    public static final class P7<O, A, B, C, D, E, F, G> extends P<O> {
        P7(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public MapCodec<O> apply(Instance<O> i, F7<A, B, C, D, E, F, G, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6]));
        }
    }

    public static final class P8<O, A, B, C, D, E, F, G, H> extends P<O> {
        P8(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public MapCodec<O> apply(Instance<O> i, F8<A, B, C, D, E, F, G, H, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7]));
        }
    }

    public static final class P9<O, A, B, C, D, E, F, G, H, I> extends P<O> {
        P9(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public MapCodec<O> apply(Instance<O> i, F9<A, B, C, D, E, F, G, H, I, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8]));
        }
    }
}
