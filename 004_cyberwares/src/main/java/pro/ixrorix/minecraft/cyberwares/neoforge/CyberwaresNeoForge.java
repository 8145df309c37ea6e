/*
 * Mod entry point for NeoForge. It runs common initialisation on every side and wires client-only
 * registration only when running on the client.
 */
package pro.ixrorix.minecraft.cyberwares.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.cyberwares.Cyberwares;

@Mod("ixrorix_cyberwares")
public final class CyberwaresNeoForge {
	public CyberwaresNeoForge(@NotNull IEventBus bus) {
		Cyberwares.init();
		// The check keeps client classes such as screens and key mappings from loading on a
		// dedicated server.
		if (FMLEnvironment.getDist() == Dist.CLIENT) {
			CyberwaresNeoForgeClient.register(bus);
		}
	}
}
