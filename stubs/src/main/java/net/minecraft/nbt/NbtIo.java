// Stand-in for Minecraft's NbtIo: the host's own typed binary save format (type byte, name, payload).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads and writes a root compound in a layout shaped like NBT but not the game's: string lengths
 * are four-byte ints over standard UTF-8, where the game writes modified UTF-8 after a two-byte
 * length, and each list element carries its own type byte, where the game writes one element type
 * per list, so files are not interchangeable with the game's.
 */
public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, Path path) throws IOException {
        Path dir = path.toAbsolutePath().getParent();
        if (dir != null) Files.createDirectories(dir);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
            out.writeByte(10);
            str(out, "");
            payload(out, tag);
        }
    }

    public static CompoundTag read(Path path) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a compound: " + path);
            str(in);
            return (CompoundTag) payload(in, 10);
        }
    }

    private static int id(Tag t) {
        return switch (t) {
            case ByteTag b -> 1;
            case IntTag i -> 3;
            case LongTag l -> 4;
            case FloatTag f -> 5;
            case DoubleTag d -> 6;
            case StringTag s -> 8;
            case ListTag l -> 9;
            case CompoundTag c -> 10;
        };
    }

    private static void str(DataOutput out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String str(DataInput in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void payload(DataOutput out, Tag t) throws IOException {
        switch (t) {
            case ByteTag(byte v) -> out.writeByte(v);
            case IntTag(int v) -> out.writeInt(v);
            case LongTag(long v) -> out.writeLong(v);
            case FloatTag(float v) -> out.writeInt(Float.floatToRawIntBits(v));
            case DoubleTag(double v) -> out.writeLong(Double.doubleToRawLongBits(v));
            case StringTag(String v) -> str(out, v);
            case ListTag l -> {
                out.writeInt(l.size());
                for (Tag e : l) {
                    out.writeByte(id(e));
                    payload(out, e);
                }
            }
            case CompoundTag c -> {
                for (String k : c.keySet()) {
                    out.writeByte(id(c.get(k)));
                    str(out, k);
                    payload(out, c.get(k));
                }
                out.writeByte(0);
            }
        }
    }

    private static Tag payload(DataInput in, int id) throws IOException {
        switch (id) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return new FloatTag(Float.intBitsToFloat(in.readInt()));
            case 6: return new DoubleTag(Double.longBitsToDouble(in.readLong()));
            case 8: return new StringTag(str(in));
            case 9: {
                ListTag l = new ListTag();
                for (int n = in.readInt(); n > 0; n--) l.add(payload(in, in.readByte()));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (int t; (t = in.readByte()) != 0; ) {
                    String k = str(in);
                    c.put(k, payload(in, t));
                }
                return c;
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
