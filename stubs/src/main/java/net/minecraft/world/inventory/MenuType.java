// Stand-in for Minecraft's MenuType: builds a menu on the client from the id, the inventory and the extra data.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<MerchantMenu> MERCHANT = new MenuType<>((id, inventory, extraData) -> new MerchantMenu(id, inventory));
    private final ClientFactory<T> factory;

    public MenuType(ClientFactory<T> factory) {
        this.factory = factory;
    }

    /** The client's menu: the extra data the server wrote is in the buffer. */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        return factory.create(containerId, inventory, extraData);
    }

    @FunctionalInterface
    public interface ClientFactory<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData);
    }
}
