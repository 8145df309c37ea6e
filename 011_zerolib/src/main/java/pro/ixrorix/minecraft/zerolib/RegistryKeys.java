/*
 * Static helpers that build Minecraft registry keys from a namespace and a path. id joins the two
 * into an Identifier. Each typed method passes that Identifier to ResourceKey.create together with
 * the matching built-in registry: items, blocks, block entity types or entity types.
 */
package pro.ixrorix.minecraft.zerolib;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.NotNull;

public final class RegistryKeys {

    /**
     * The private constructor leaves the class as a holder of static helpers that cannot be
     * instantiated from outside.
     */
    private RegistryKeys() {
    }

    /**
     * All four typed factories route through here, so every key is built from an Identifier made
     * the same way.
     */
    public static @NotNull Identifier id(@NotNull String namespace, @NotNull String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    public static @NotNull ResourceKey<Item> item(@NotNull String namespace, @NotNull String path) {
        return ResourceKey.create(Registries.ITEM, id(namespace, path));
    }

    public static @NotNull ResourceKey<Block> block(@NotNull String namespace, @NotNull String path) {
        return ResourceKey.create(Registries.BLOCK, id(namespace, path));
    }

    public static @NotNull ResourceKey<BlockEntityType<?>> blockEntityType(@NotNull String namespace, @NotNull String path) {
        return ResourceKey.create(Registries.BLOCK_ENTITY_TYPE, id(namespace, path));
    }

    public static @NotNull ResourceKey<EntityType<?>> entityType(@NotNull String namespace, @NotNull String path) {
        return ResourceKey.create(Registries.ENTITY_TYPE, id(namespace, path));
    }
}
