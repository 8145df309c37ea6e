// Stand-in for Minecraft's InteractionHand: only the members these mods call.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
