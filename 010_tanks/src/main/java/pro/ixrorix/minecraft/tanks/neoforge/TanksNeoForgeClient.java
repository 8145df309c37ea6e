/*
 * Wires the client side into the NeoForge mod event bus. Key mappings are registered when the
 * registration event fires. Client setup is then queued to run later.
 */
package pro.ixrorix.minecraft.tanks.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.tanks.client.TanksClient;

final class TanksNeoForgeClient {
	private TanksNeoForgeClient() {
	}

	static void register(@NotNull final IEventBus bus) {
		bus.addListener(TanksNeoForgeClient::keys);
		bus.addListener(TanksNeoForgeClient::setup);
	}

	private static void keys(@NotNull final RegisterKeyMappingsEvent event) {
		// The same mapping object that TanksClient returns is the one registered here.
		event.register(TanksClient.fireKey());
	}

	private static void setup(@NotNull final FMLClientSetupEvent event) {
		// enqueueWork defers TanksClient.init to the main thread, because client setup events may
		// be dispatched in parallel.
		event.enqueueWork(TanksClient::init);
	}
}
