/*
 * Bootstraps the mod on NeoForge by running shared initialisation and then registering client
 * hooks only on a physical client. It also adds a game-bus listener so that each loaded loot table
 * receives whatever pools Accessories.addAccessoryLoot builds for that table's key.
 */
package pro.ixrorix.minecraft.accessories.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.Accessories;

@Mod("ixrorix_accessories")
public final class AccessoriesNeoForge {
    public AccessoriesNeoForge(@NotNull IEventBus modEventBus) {
        Accessories.init();

        // The distribution check keeps the client-only registration class, and the client event
        // types it references, from loading on a dedicated server.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            AccessoriesNeoForgeClient.register(modEventBus);
        }

        NeoForge.EVENT_BUS.addListener(AccessoriesNeoForge::onLootTableLoad);
    }

    private static void onLootTableLoad(@NotNull LootTableLoadEvent event) {
        Accessories.addAccessoryLoot(
                event.getKey(),
                pool -> event.getTable().addPool(pool.build()),
                true
        );
    }
}
