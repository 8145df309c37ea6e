// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf that knows the registries.
package net.minecraft.network;

/**
 * Holds no registries here; the game's class carries a RegistryAccess.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
