// The stand-in host's loot tables: built at server start (empty, as the stand-in has no vanilla loot data), then the mods' loot events run on them.
package standin;

import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

final class Loot {
    private Loot() {
    }

    /** Fabric's MODIFY on each table's builder, then NeoForge's LootTableLoadEvent on the built table (only the loaded loader's mods listen). */
    static Map<Identifier, LootTable> build(MinecraftServer server) {
        Map<Identifier, LootTable> tables = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (ResourceKey<LootTable> key : BuiltInLootTables.all()) {
            LootTable.Builder builder = LootTable.lootTable();
            LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder, LootTableSource.VANILLA, server.registryAccess());
            LootTable table = builder.build();
            // A table a listener sets on the event is not kept here, unlike NeoForge.
            NeoForge.EVENT_BUS.post(new LootTableLoadEvent(key, table));
            tables.put(key.identifier(), table);
        }
        return tables;
    }
}
