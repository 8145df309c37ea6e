// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles only the byte, int, long, float, double, string, list and compound tags that the sealed
 * Tag allows here; the game's NbtOps also builds short, array and end tags.
 */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    public Tag createByte(byte v) { return new ByteTag(v); }

    public Tag createInt(int v) { return new IntTag(v); }

    public Tag createLong(long v) { return new LongTag(v); }

    public Tag createFloat(float v) { return new FloatTag(v); }

    public Tag createDouble(double v) { return new DoubleTag(v); }

    public Tag createBoolean(boolean v) { return new ByteTag((byte) (v ? 1 : 0)); }

    public Tag createString(String v) { return new StringTag(v); }

    public Tag createList(List<Tag> v) { return new ListTag(v); }

    public Tag createMap(Map<String, Tag> v) {
        CompoundTag c = new CompoundTag();
        v.forEach(c::put);
        return c;
    }

    public DataResult<Number> getNumberValue(Tag in) {
        return in instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + in);
    }

    public DataResult<Boolean> getBooleanValue(Tag in) { return getNumberValue(in).map(n -> n.byteValue() != 0); }

    public DataResult<String> getStringValue(Tag in) {
        return in instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + in);
    }

    public DataResult<List<Tag>> getList(Tag in) {
        return in instanceof ListTag l ? DataResult.success(new ArrayList<>(l)) : DataResult.error(() -> "Not a list: " + in);
    }

    public DataResult<Map<String, Tag>> getMap(Tag in) {
        if (!(in instanceof CompoundTag c)) return DataResult.error(() -> "Not a compound: " + in);
        Map<String, Tag> m = new LinkedHashMap<>();
        c.keySet().forEach(k -> m.put(k, c.get(k)));
        return DataResult.success(m);
    }

    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> out, Tag in) {
        if (out == this) return (U) in.copy();
        return switch (in) {
            case ByteTag(byte v) -> out.createByte(v);
            case IntTag(int v) -> out.createInt(v);
            case LongTag(long v) -> out.createLong(v);
            case FloatTag(float v) -> out.createFloat(v);
            case DoubleTag(double v) -> out.createDouble(v);
            case StringTag(String v) -> out.createString(v);
            case ListTag l -> out.createList(l.stream().map(t -> convertTo(out, t)).toList());
            case CompoundTag c -> {
                Map<String, U> m = new LinkedHashMap<>();
                c.keySet().forEach(k -> m.put(k, convertTo(out, c.get(k))));
                yield out.createMap(m);
            }
        };
    }
}
