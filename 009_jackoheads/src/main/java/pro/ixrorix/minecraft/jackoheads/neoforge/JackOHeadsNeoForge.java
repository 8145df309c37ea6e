/*
 * NeoForge entry point: runs the shared JackOHeads.init on both sides, and registers client
 * listeners only on the physical client.
 */
package pro.ixrorix.minecraft.jackoheads.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.jackoheads.JackOHeads;

@Mod("ixrorix_jack_o_heads")
public final class JackOHeadsNeoForge {
    @SuppressWarnings("deprecation")
    public JackOHeadsNeoForge(@NotNull IEventBus modEventBus) {
        JackOHeads.init();

        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            JackOHeadsNeoForgeClient.register(modEventBus);
        }
    }
}
