/*
 * Client-only bridge that adds two mod-bus listeners. One hands the shared toggle key to
 * NeoForge's key-mapping registration event, and the other schedules client init during client
 * setup.
 */
package pro.ixrorix.minecraft.durabilityhud.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.durabilityhud.client.DurabilityHudClient;

final class DurabilityHudNeoForgeClient {
    private DurabilityHudNeoForgeClient() {
    }

    static void register(@NotNull IEventBus modEventBus) {
        modEventBus.addListener(DurabilityHudNeoForgeClient::onRegisterKeyMappings);
        modEventBus.addListener(DurabilityHudNeoForgeClient::onClientSetup);
    }

    private static void onRegisterKeyMappings(@NotNull RegisterKeyMappingsEvent event) {
        event.register(DurabilityHudClient.toggleKey());
    }

    private static void onClientSetup(@NotNull FMLClientSetupEvent event) {
        // enqueueWork defers init to the main thread, so loading the config and hooking events do
        // not run in parallel with other setup work.
        event.enqueueWork(DurabilityHudClient::init);
    }
}
