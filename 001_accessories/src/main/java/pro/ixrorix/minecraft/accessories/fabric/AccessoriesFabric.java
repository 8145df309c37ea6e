/*
 * Runs the shared mod setup when Fabric starts, then hooks each loot table modification so
 * Accessories.addAccessoryLoot can add pools through the builder, telling it whether the table is
 * built-in.
 */
package pro.ixrorix.minecraft.accessories.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;

import pro.ixrorix.minecraft.accessories.Accessories;

/**
 * Fabric entrypoint for the Accessories mod.
 */
public final class AccessoriesFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        Accessories.init();

        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) ->
                Accessories.addAccessoryLoot(
                        key,
                        tableBuilder::withPool,
                        source.isBuiltin()
                )
        );
    }

}
