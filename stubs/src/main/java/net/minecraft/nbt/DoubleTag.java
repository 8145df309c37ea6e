// Stand-in for Minecraft's DoubleTag: an immutable double value.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public Number box() { return value; }
}
