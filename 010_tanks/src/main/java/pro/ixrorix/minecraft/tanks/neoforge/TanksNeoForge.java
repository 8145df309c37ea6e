/*
 * NeoForge entry point. It runs the shared setup first, then registers client hooks only on the
 * client dist, so client-only classes never load on a server.
 */
package pro.ixrorix.minecraft.tanks.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.tanks.Tanks;

@Mod("ixrorix_tanks")
public final class TanksNeoForge {
	public TanksNeoForge(@NotNull final IEventBus bus) {
		Tanks.init();
		if (FMLEnvironment.getDist() == Dist.CLIENT) {
			TanksNeoForgeClient.register(bus);
		}
	}
}
