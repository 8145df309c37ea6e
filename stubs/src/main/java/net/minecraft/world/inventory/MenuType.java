// Stand-in for Minecraft's MenuType: only the members these mods call.
package net.minecraft.world.inventory;

public class MenuType<T> {
}
