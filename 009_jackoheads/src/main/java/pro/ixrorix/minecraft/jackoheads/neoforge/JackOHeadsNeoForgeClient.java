/*
 * Wires client hooks onto the mod event bus: the toggle key is registered when NeoForge collects
 * key mappings, and JackOHeadsClient.init runs during client setup.
 */
package pro.ixrorix.minecraft.jackoheads.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.jackoheads.client.JackOHeadsClient;

final class JackOHeadsNeoForgeClient {
    private JackOHeadsNeoForgeClient() {}

    static void register(@NotNull IEventBus modEventBus) {
        modEventBus.addListener(JackOHeadsNeoForgeClient::onRegisterKeyMappings);
        modEventBus.addListener(JackOHeadsNeoForgeClient::onClientSetup);
    }

    private static void onRegisterKeyMappings(@NotNull RegisterKeyMappingsEvent event) {
        event.register(JackOHeadsClient.toggleKey());
    }

    private static void onClientSetup(@NotNull FMLClientSetupEvent event) {
        // enqueueWork defers init to the main thread instead of running it on the setup event's
        // thread.
        event.enqueueWork(JackOHeadsClient::init);
    }
}
