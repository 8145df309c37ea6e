// Stand-in for Fabric API's LootTableEvents: MODIFY runs on each loot table's builder as the server loads it.
package net.fabricmc.fabric.api.loot.v3;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootTableEvents {
    public static final Event<Modify> MODIFY = new Event<>(listeners -> (key, tableBuilder, source, registries) -> {
        for (Modify listener : listeners) {
            listener.modifyLootTable(key, tableBuilder, source, registries);
        }
    });

    private LootTableEvents() {
    }

    @FunctionalInterface
    public interface Modify {
        void modifyLootTable(ResourceKey<LootTable> key, LootTable.Builder tableBuilder, LootTableSource source, HolderLookup.Provider registries);
    }
}
