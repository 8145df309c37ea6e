// Stand-in for Minecraft's ConstantValue: a fixed number of rolls.
package net.minecraft.world.level.storage.loot.providers.number.ints;

public record ConstantValue(int value) {
}
