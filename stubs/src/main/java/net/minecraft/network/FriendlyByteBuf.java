// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with only the members these mods call.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private ByteBuffer data = ByteBuffer.allocate(64);
    private int readIndex;

    private ByteBuffer room(int n) {
        if (data.remaining() < n) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(data.capacity() * 2, data.position() + n));
            data.flip();
            bigger.put(data);
            data = bigger;
        }
        return data;
    }

    private ByteBuffer next(int n) {
        if (readIndex + n > data.position()) {
            throw new IndexOutOfBoundsException("Read past the end of the buffer");
        }
        ByteBuffer view = data.duplicate();
        view.limit(readIndex + n).position(readIndex);
        readIndex += n;
        return view;
    }

    public int readableBytes() {
        return data.position() - readIndex;
    }

    public FriendlyByteBuf writeByte(int v) {
        room(1).put((byte) v);
        return this;
    }

    public byte readByte() {
        return next(1).get();
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        return writeByte(v ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int v) {
        room(4).putInt(v);
        return this;
    }

    public int readInt() {
        return next(4).getInt();
    }

    public FriendlyByteBuf writeLong(long v) {
        room(8).putLong(v);
        return this;
    }

    public long readLong() {
        return next(8).getLong();
    }

    public FriendlyByteBuf writeFloat(float v) {
        room(4).putFloat(v);
        return this;
    }

    public float readFloat() {
        return next(4).getFloat();
    }

    public FriendlyByteBuf writeDouble(double v) {
        room(8).putDouble(v);
        return this;
    }

    public double readDouble() {
        return next(8).getDouble();
    }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    /**
     * Keeps reading continuation bytes with no five-byte cap, where the game fails with a
     * VarInt-too-big error.
     */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /**
     * No length check on writing or reading, unlike the game's writeUtf and readUtf, which reject
     * strings over their maximum (32767 by default).
     */
    public FriendlyByteBuf writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        room(bytes.length).put(bytes);
        return this;
    }

    public String readUtf() {
        int n = readVarInt();
        byte[] bytes = new byte[n];
        next(n).get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }
}
