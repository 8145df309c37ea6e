// Stand-in for Minecraft's Blocks: the vanilla blocks these mods, the flat worlds and the console name.
package net.minecraft.world.level.block;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", p -> p.noCollision().replaceable());
    public static final Block VOID_AIR = register("void_air", p -> p.noCollision().replaceable());
    public static final Block STONE = register("stone", p -> p.strength(1.5f, 6f));
    public static final Block COBBLESTONE = register("cobblestone", p -> p.strength(2f, 6f));
    public static final Block DIRT = register("dirt", p -> p.strength(0.5f));
    public static final Block GRASS_BLOCK = register("grass_block", p -> p.strength(0.6f));
    public static final Block DIRT_PATH = register("dirt_path", p -> p.strength(0.65f));
    public static final Block SAND = register("sand", p -> p.strength(0.5f));
    public static final Block GRAVEL = register("gravel", p -> p.strength(0.6f));
    public static final Block GLASS = register("glass", p -> p.strength(0.3f));
    public static final Block OAK_PLANKS = register("oak_planks", p -> p.strength(2f, 3f));
    public static final Block OAK_SLAB = register("oak_slab", p -> p.strength(2f, 3f));
    public static final Block OAK_STAIRS = register("oak_stairs", p -> p.strength(2f, 3f));
    public static final Block SMOOTH_STONE = register("smooth_stone", p -> p.strength(2f, 6f));
    public static final Block IRON_BLOCK = register("iron_block", p -> p.strength(5f, 6f));
    public static final Block REDSTONE_BLOCK = register("redstone_block", p -> p.strength(5f, 6f));
    public static final Block CHEST = register("chest", p -> p.strength(2.5f));
    public static final Block TNT = register("tnt", p -> p.strength(0f));
    public static final Block BLAST_FURNACE = register("blast_furnace", p -> p.strength(3.5f));
    public static final Block DISPENSER = register("dispenser", p -> p.strength(3.5f));
    public static final Block PISTON = register("piston", p -> p.strength(1.5f));
    public static final Block NETHERRACK = register("netherrack", p -> p.strength(0.4f));
    public static final Block END_STONE = register("end_stone", p -> p.strength(3f, 9f));
    public static final Block OBSIDIAN = register("obsidian", p -> p.strength(50f, 1200f));
    public static final Block BEDROCK = register("bedrock", p -> p.strength(-1f, 3600000f));
    public static final Block MAGMA_BLOCK = register("magma_block", p -> p.strength(0.5f));
    public static final Block CACTUS = register("cactus", p -> p.strength(0.4f));
    public static final Block ICE = register("ice", p -> p.strength(0.5f));
    public static final Block FROSTED_ICE = register("frosted_ice", p -> p.strength(0.5f));
    public static final Block SHORT_GRASS = register("short_grass", p -> p.noCollision().replaceable());
    public static final Block FIRE = register("fire", p -> p.noCollision().replaceable());
    public static final Block SOUL_FIRE = register("soul_fire", p -> p.noCollision().replaceable());
    public static final Block WATER = register("water", p -> p.noCollision().replaceable().liquid().strength(100f));
    public static final Block LAVA = register("lava", p -> p.noCollision().replaceable().liquid().strength(100f));

    private Blocks() {
    }

    private static Block register(String name, UnaryOperator<BlockBehaviour.Properties> props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        // Every block here is a plain Block, so chests, slabs, stairs, TNT, fire and liquids lack
        // the behaviour and block entities their own Minecraft classes give them.
        return Registry.register(BuiltInRegistries.BLOCK, key, new Block(props.apply(BlockBehaviour.Properties.of().setId(key))));
    }
}
