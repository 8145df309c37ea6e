// Stand-in for Minecraft's MoverType: only the members these mods call.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
