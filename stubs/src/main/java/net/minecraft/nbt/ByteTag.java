// Stand-in for Minecraft's ByteTag: an immutable byte value.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public Number box() { return value; }
}
