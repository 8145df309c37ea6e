// Stand-in for Minecraft's IntTag: an immutable int value.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public Number box() { return value; }
}
