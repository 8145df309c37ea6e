// Stand-in for Minecraft's MobCategory: only the members these mods call.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC
}
