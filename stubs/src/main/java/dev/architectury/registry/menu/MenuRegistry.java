// Stand-in for Architectury's MenuRegistry: menu types whose client menu is built from extra data, and opening them.
package dev.architectury.registry.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuRegistry {
    private MenuRegistry() {
    }

    /** The client decodes the extra data with the codec and hands it to the factory. */
    public static <T extends AbstractContainerMenu, D> MenuType<T> ofExtended(ExtendedMenuTypeFactory<T, D> factory, StreamCodec<? super RegistryFriendlyByteBuf, D> codec) {
        return new MenuType<>((id, inventory, buf) -> factory.create(id, inventory, codec.decode(buf)));
    }

    /** Opens the menu on the server; the extra data is written for the client's menu. */
    @SuppressWarnings("unchecked")
    public static <D> void openExtendedMenu(ServerPlayer player, ExtendedMenuDataProvider<D> provider) {
        StreamCodec<? super RegistryFriendlyByteBuf, D> codec = (StreamCodec<? super RegistryFriendlyByteBuf, D>) provider.getExtraDataCodec();
        player.openMenu(provider, buf -> codec.encode(buf, provider.getExtraData(player)));
    }

    @FunctionalInterface
    public interface ExtendedMenuTypeFactory<T extends AbstractContainerMenu, D> {
        T create(int id, Inventory inventory, D data);
    }
}
