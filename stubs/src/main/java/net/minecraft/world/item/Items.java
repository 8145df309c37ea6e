// Stand-in for Minecraft's Items: the vanilla items these mods and the console name.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item OAK_SLAB = block(Blocks.OAK_SLAB);
    public static final Item OAK_STAIRS = block(Blocks.OAK_STAIRS);
    public static final Item SMOOTH_STONE = block(Blocks.SMOOTH_STONE);
    public static final Item IRON_BLOCK = block(Blocks.IRON_BLOCK);
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item TNT = block(Blocks.TNT);
    public static final Item BLAST_FURNACE = block(Blocks.BLAST_FURNACE);
    public static final Item DISPENSER = block(Blocks.DISPENSER);
    public static final Item PISTON = block(Blocks.PISTON);
    public static final Item NETHERRACK = block(Blocks.NETHERRACK);
    public static final Item END_STONE = block(Blocks.END_STONE);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item MAGMA_BLOCK = block(Blocks.MAGMA_BLOCK);
    public static final Item CACTUS = block(Blocks.CACTUS);
    public static final Item ICE = block(Blocks.ICE);
    public static final Item AMETHYST_SHARD = item("amethyst_shard");
    public static final Item BONE = item("bone");
    public static final Item BREAD = item("bread", p -> p.component(DataComponents.FOOD, new FoodProperties(5, 6.0F)));
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item ENDER_PEARL = item("ender_pearl", p -> p.stacksTo(16));
    public static final Item GHAST_TEAR = item("ghast_tear");
    /**
     * Golden carrots are food in Minecraft but get no food component here, so they cannot be eaten
     * in this stub.
     */
    public static final Item GOLDEN_CARROT = item("golden_carrot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item IRON_NUGGET = item("iron_nugget");
    public static final Item LEAD = item("lead");
    public static final Item NAUTILUS_SHELL = item("nautilus_shell");
    /**
     * Netherite ingots resist fire in Minecraft but not here.
     */
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item QUARTZ = item("quartz");
    public static final Item REDSTONE = item("redstone");
    public static final Item SADDLE = item("saddle", p -> p.stacksTo(1));
    public static final Item SLIME_BALL = item("slime_ball");
    public static final Item STRING = item("string");
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying", p -> p.stacksTo(1));
    public static final Item SHIELD = item("shield", p -> p.durability(336));
    public static final Item WOLF_ARMOR = item("wolf_armor", p -> p.durability(64));
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", p -> p.durability(1561));
    public static final Item DIAMOND_SWORD = item("diamond_sword", p -> p.durability(1561));

    private Items() {
    }

    private static Item block(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id.getPath(), p -> new BlockItem(block, p), p -> p);
    }

    private static Item item(String name) {
        return item(name, p -> p);
    }

    private static Item item(String name, Function<Item.Properties, Item.Properties> props) {
        return register(name, Item::new, props);
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Function<Item.Properties, Item.Properties> props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(props.apply(new Item.Properties().setId(key))));
    }

    /**
     * The diamond armor gets only durability here; Minecraft's armor also carries an equippable
     * slot and armor attributes.
     */
    public static final Item DIAMOND_HELMET = item("diamond_helmet", p -> p.durability(363));

    public static final Item DIAMOND_CHESTPLATE = item("diamond_chestplate", p -> p.durability(528));
    public static final Item DIAMOND_LEGGINGS = item("diamond_leggings", p -> p.durability(495));
    public static final Item DIAMOND_BOOTS = item("diamond_boots", p -> p.durability(429));
}
