// Stand-in for Minecraft's BuiltInLootTables: the keys of the vanilla chest tables these mods add to.
package net.minecraft.world.level.storage.loot;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInLootTables {
    public static final ResourceKey<LootTable> SIMPLE_DUNGEON = key("chests/simple_dungeon");
    public static final ResourceKey<LootTable> ABANDONED_MINESHAFT = key("chests/abandoned_mineshaft");
    public static final ResourceKey<LootTable> DESERT_PYRAMID = key("chests/desert_pyramid");
    public static final ResourceKey<LootTable> NETHER_BRIDGE = key("chests/nether_bridge");
    public static final ResourceKey<LootTable> BASTION_TREASURE = key("chests/bastion_treasure");
    public static final ResourceKey<LootTable> ANCIENT_CITY = key("chests/ancient_city");

    private BuiltInLootTables() {
    }

    private static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
    }

    /** Every table the stand-in builds at server start. */
    public static Set<ResourceKey<LootTable>> all() {
        return Set.of(SIMPLE_DUNGEON, ABANDONED_MINESHAFT, DESERT_PYRAMID, NETHER_BRIDGE, BASTION_TREASURE, ANCIENT_CITY);
    }
}
