// Stand-in for Architectury's ExtendedMenuDataProvider: a menu provider that also sends extra data to the client's menu.
package dev.architectury.registry.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public interface ExtendedMenuDataProvider<D> extends MenuProvider {
    D getExtraData(ServerPlayer player);

    /** The codec may be for a narrower type than D (a provider written with <> infers D as Object). */
    StreamCodec<? super RegistryFriendlyByteBuf, ? extends D> getExtraDataCodec();
}
