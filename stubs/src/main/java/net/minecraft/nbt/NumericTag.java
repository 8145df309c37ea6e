// Stand-in for Minecraft's NumericTag: the number tags, read through box().
package net.minecraft.nbt;

public sealed interface NumericTag extends Tag permits ByteTag, IntTag, LongTag, FloatTag, DoubleTag {
    Number box();
}
