// Stand-in for Minecraft's CompoundTag: only the members these mods and the stand-in call.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Keeps tags in insertion order, while the game's CompoundTag keeps them in a HashMap, so
 * iterating keySet here (as NbtIo and NbtOps do) sees keys in the order they were put, which the
 * game does not promise.
 */
public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public <R> DataResult<R> encodeStart(DynamicOps<R> ops, CompoundTag value) {
            return DataResult.success(NbtOps.INSTANCE.convertTo(ops, value));
        }

        public <R> DataResult<CompoundTag> parse(DynamicOps<R> ops, R in) {
            try {
                if (ops.convertTo(NbtOps.INSTANCE, in) instanceof CompoundTag c) return DataResult.success(c);
            } catch (RuntimeException ignored) {
            }
            return DataResult.error(() -> "Not a compound tag: " + in);
        }
    };

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, value); }

    public void putInt(String key, int v) { put(key, new IntTag(v)); }

    public void putLong(String key, long v) { put(key, new LongTag(v)); }

    public void putFloat(String key, float v) { put(key, new FloatTag(v)); }

    public void putDouble(String key, double v) { put(key, new DoubleTag(v)); }

    public void putBoolean(String key, boolean v) { put(key, new ByteTag((byte) (v ? 1 : 0))); }

    public void putString(String key, String v) { put(key, new StringTag(v)); }

    public Tag get(String key) { return tags.get(key); }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.box() : null; }

    public int getIntOr(String key, int def) { Number n = num(key); return n == null ? def : n.intValue(); }

    public long getLongOr(String key, long def) { Number n = num(key); return n == null ? def : n.longValue(); }

    public float getFloatOr(String key, float def) { Number n = num(key); return n == null ? def : n.floatValue(); }

    public double getDoubleOr(String key, double def) { Number n = num(key); return n == null ? def : n.doubleValue(); }

    public boolean getBooleanOr(String key, boolean def) { Number n = num(key); return n == null ? def : n.byteValue() != 0; }

    public String getStringOr(String key, String def) { return getString(key).orElse(def); }

    public Optional<String> getString(String key) { return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty(); }

    public Optional<CompoundTag> getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty(); }

    public Optional<ListTag> getList(String key) { return tags.get(key) instanceof ListTag l ? Optional.of(l) : Optional.empty(); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public Tag remove(String key) { return tags.remove(key); }

    public Set<String> keySet() { return tags.keySet(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public int size() { return tags.size(); }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.put(k, v.copy()));
        return c;
    }

    public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }

    public int hashCode() { return tags.hashCode(); }

    public String toString() { return tags.toString(); }
}
