// Stand-in for Minecraft's ContainerInput (the kind of slot click): only the members these mods call.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
