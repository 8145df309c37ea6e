// Stand-in for Minecraft's BlockGetter: where a block's shape is asked (these mods read nothing from it).
package net.minecraft.world.level;

public interface BlockGetter {
}
