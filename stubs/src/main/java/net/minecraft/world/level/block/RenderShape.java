// Stand-in for Minecraft's RenderShape: only the members these mods call.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
