// Stand-in for Minecraft's StringTag: an immutable string value.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {}
