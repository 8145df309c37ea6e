// Stand-in for Minecraft's CreativeModeTab: only the members these mods call.
package net.minecraft.world.item;

public class CreativeModeTab {
}
