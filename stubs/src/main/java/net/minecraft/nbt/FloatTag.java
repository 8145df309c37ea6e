// Stand-in for Minecraft's FloatTag: an immutable float value.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public Number box() { return value; }
}
