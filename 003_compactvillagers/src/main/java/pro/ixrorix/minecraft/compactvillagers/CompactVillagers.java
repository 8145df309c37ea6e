/*
 * Declares deferred registers for blocks, items and block-entity types under the mod id, and fills
 * them with lazy suppliers for the trading booth block, its block item, the villager capsule item
 * and the booth's block-entity type. The booth item and block-entity suppliers call
 * TRADING_BOOTH.get(), so they depend on the block being registered first. Nothing reaches the
 * game registries until init() runs, which pushes the three registers and adds both items to the
 * vanilla functional blocks creative tab.
 */
package pro.ixrorix.minecraft.compactvillagers;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pro.ixrorix.minecraft.compactvillagers.block.TradingBoothBlock;
import pro.ixrorix.minecraft.compactvillagers.block.TradingBoothBlockEntity;
import pro.ixrorix.minecraft.compactvillagers.item.VillagerCapsuleItem;
import pro.ixrorix.minecraft.zerolib.RegistryKeys;
import pro.ixrorix.minecraft.zerolib.ZeroLib;

/**
 * Registers the trading booth block, its item and block entity, and the villager capsule item.
 */
public final class CompactVillagers {
    /**
     * Namespace shared by every register, the logger name and id().
     */
    public static final String MOD_ID = "ixrorix_compact_villagers";

    private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(MOD_ID, Registries.BLOCK);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(MOD_ID, Registries.ITEM);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(MOD_ID, Registries.BLOCK_ENTITY_TYPE);
    /**
     * Key of the vanilla "functional_blocks" tab in the default namespace; the mod's items are
     * appended there instead of to a tab of its own.
     */
    private static final ResourceKey<CreativeModeTab> FUNCTIONAL_TAB =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("functional_blocks"));

    /**
     * The factory runs only when the register is processed; the id set on the properties repeats
     * the register name "trading_booth" so the two agree.
     */
    public static final RegistrySupplier<Block> TRADING_BOOTH = BLOCKS.register(
            "trading_booth",
            () -> new TradingBoothBlock(BlockBehaviour.Properties.of()
                    .setId(RegistryKeys.block(MOD_ID, "trading_booth"))
                    .strength(3.0F)
                    .sound(SoundType.WOOD)));

    /**
     * Uses the same "trading_booth" path in the item registry; useBlockDescriptionPrefix makes the
     * item take its name from the block's translation key.
     */
    public static final RegistrySupplier<Item> TRADING_BOOTH_ITEM = ITEMS.register(
            "trading_booth",
            () -> new BlockItem(TRADING_BOOTH.get(), new Item.Properties()
                    .setId(RegistryKeys.item(MOD_ID, "trading_booth"))
                    .useBlockDescriptionPrefix()));

    /**
     * stacksTo(1) keeps each capsule in its own stack, since its villager data is stored on the
     * ItemStack.
     */
    public static final RegistrySupplier<Item> VILLAGER_CAPSULE = ITEMS.register(
            "villager_capsule",
            () -> new VillagerCapsuleItem(new Item.Properties()
                    .setId(RegistryKeys.item(MOD_ID, "villager_capsule"))
                    .stacksTo(1)));

    /**
     * The block-entity type is valid only for the trading booth block.
     */
    public static final RegistrySupplier<BlockEntityType<TradingBoothBlockEntity>> TRADING_BOOTH_ENTITY =
            BLOCK_ENTITIES.register("trading_booth", () -> new BlockEntityType<>(
                    TradingBoothBlockEntity::new,
                    Set.of(TRADING_BOOTH.get())));

    /**
     * Read and written only inside the synchronized init().
     */
    private static boolean initialized;

    private CompactVillagers() {}

    /** Registers the library, blocks, items, block entities and creative tab entries exactly once. */
    public static synchronized void init() {
        // Later calls return here, so the registers and tab entries are never added twice.
        if (initialized) return;
        initialized = true;
        ZeroLib.init();
        BLOCKS.register();
        ITEMS.register();
        BLOCK_ENTITIES.register();
        // Stack suppliers defer item lookup until the tab is built; the capsule is appended before
        // the booth.
        CreativeTabRegistry.appendStack(FUNCTIONAL_TAB, () -> new ItemStack(VILLAGER_CAPSULE.get()));
        CreativeTabRegistry.appendStack(FUNCTIONAL_TAB, () -> new ItemStack(TRADING_BOOTH_ITEM.get()));
        LOGGER.info("Compact Villagers initialized");
    }

    /**
     * Builds an identifier in this mod's namespace from the given path.
     */
    @NotNull
    public static Identifier id(@NotNull String path) {
        return RegistryKeys.id(MOD_ID, path);
    }
}
