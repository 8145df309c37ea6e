// Stand-in for Minecraft's LongTag: an immutable long value.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public Number box() { return value; }
}
