/*
 * NeoForge entry point: the loader builds this class with the mod event bus. It runs common init
 * and registers client listeners only when the physical side is the client.
 */
package pro.ixrorix.minecraft.durabilityhud.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.durabilityhud.DurabilityHud;

@Mod(DurabilityHud.MOD_ID)
public final class DurabilityHudNeoForge {
    public DurabilityHudNeoForge(@NotNull IEventBus modEventBus) {
        DurabilityHud.init();
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            DurabilityHudNeoForgeClient.register(modEventBus);
        }
    }
}
