// Stand-in for Minecraft's WorldlyContainer: a container that tells hoppers and the like which slots each face offers.
package net.minecraft.world;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public interface WorldlyContainer extends Container {
    int[] getSlotsForFace(Direction side);

    boolean canPlaceItemThroughFace(int index, ItemStack stack, Direction face);

    boolean canTakeItemThroughFace(int index, ItemStack stack, Direction face);
}
