// Stand-in for Minecraft's Tag: the closed set of NBT value types the stand-in stores.
package net.minecraft.nbt;

public sealed interface Tag permits NumericTag, StringTag, ListTag, CompoundTag {
    /** Immutable tags return themselves; lists and compounds copy deeply. */
    default Tag copy() { return this; }
}
