/*
 * Registers client-only hooks on the mod event bus: the key mapping that opens the screen, the
 * screen bound to the accessories menu type, and AccessoriesClient.init during client setup.
 */
package pro.ixrorix.minecraft.accessories.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.Accessories;
import pro.ixrorix.minecraft.accessories.client.AccessoriesClient;
import pro.ixrorix.minecraft.accessories.client.AccessoriesScreen;

final class AccessoriesNeoForgeClient {
    /**
     * Static-only holder, so it is never instantiated.
     */
    private AccessoriesNeoForgeClient() {
    }

    static void register(@NotNull IEventBus modEventBus) {
        modEventBus.addListener(AccessoriesNeoForgeClient::onRegisterKeyMappings);
        modEventBus.addListener(AccessoriesNeoForgeClient::onRegisterMenuScreens);
        modEventBus.addListener(AccessoriesNeoForgeClient::onClientSetup);
    }

    private static void onRegisterKeyMappings(@NotNull RegisterKeyMappingsEvent event) {
        event.register(AccessoriesClient.openScreenKey());
    }

    private static void onRegisterMenuScreens(@NotNull RegisterMenuScreensEvent event) {
        // The menu type is read with get() inside the event, when the registered value is already
        // available.
        event.register(
                Accessories.ACCESSORIES_MENU.get(),
                (menu, playerInventory, title) -> new AccessoriesScreen(menu, playerInventory, title)
        );
    }

    private static void onClientSetup(@NotNull FMLClientSetupEvent event) {
        // enqueueWork runs init on the main thread once parallel setup has finished, not on a
        // setup worker thread.
        event.enqueueWork(AccessoriesClient::init);
    }
}
