// Stand-in for Minecraft's ItemLike: only the members these mods call.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
