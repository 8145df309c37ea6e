/*
 * Registers five accessory items that stack only to one, the accessories menu type and a creative
 * tab through deferred registers. It then wires the server-side gameplay hooks: damage
 * cancellation, per-tick accessory updates, sync on join, cleanup on quit and an /accessories
 * command. The registers hand their entries to the game only when init calls register() on each
 * one, so the RegistrySupplier fields are filled only after that. addAccessoryLoot is a separate
 * hook. It receives a loot table key and a pool consumer, and it appends one weighted pool with a
 * single roll to six built-in chest tables.
 */
package pro.ixrorix.minecraft.accessories;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.menu.MenuRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import java.util.function.Consumer;

import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;
import pro.ixrorix.minecraft.accessories.inventory.AccessoriesMenu;
import pro.ixrorix.minecraft.accessories.item.BandOfRegenerationItem;
import pro.ixrorix.minecraft.accessories.item.CloudInABottleItem;
import pro.ixrorix.minecraft.accessories.item.HermesBootsItem;
import pro.ixrorix.minecraft.accessories.item.LavaCharmItem;
import pro.ixrorix.minecraft.accessories.item.LuckyHorseshoeItem;
import pro.ixrorix.minecraft.accessories.network.NetworkHandler;
import pro.ixrorix.minecraft.zerolib.RegistryKeys;
import pro.ixrorix.minecraft.zerolib.ZeroLib;

public final class Accessories {
    public static final String MOD_ID = "ixrorix_accessories";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Each register only collects entries here; init submits them to the game registries.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(MOD_ID, Registries.ITEM);
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(MOD_ID, Registries.MENU);
    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(MOD_ID, Registries.CREATIVE_MODE_TAB);

    /**
     * Each accessory's properties get an item id with the same name it is registered under, and
     * stacks are capped at one.
     */
    public static final RegistrySupplier<Item> CLOUD_IN_A_BOTTLE = ITEMS.register("cloud_in_a_bottle",
            () -> new CloudInABottleItem(new Item.Properties()
                    .setId(RegistryKeys.item(MOD_ID, "cloud_in_a_bottle"))
                    .stacksTo(1)));

    public static final RegistrySupplier<Item> LUCKY_HORSESHOE = ITEMS.register("lucky_horseshoe",
            () -> new LuckyHorseshoeItem(new Item.Properties()
                    .setId(RegistryKeys.item(MOD_ID, "lucky_horseshoe"))
                    .stacksTo(1)));

    public static final RegistrySupplier<Item> HERMES_BOOTS = ITEMS.register("hermes_boots",
            () -> new HermesBootsItem(new Item.Properties()
                    .setId(RegistryKeys.item(MOD_ID, "hermes_boots"))
                    .stacksTo(1)));

    public static final RegistrySupplier<Item> BAND_OF_REGENERATION = ITEMS.register("band_of_regeneration",
            () -> new BandOfRegenerationItem(new Item.Properties()
                    .setId(RegistryKeys.item(MOD_ID, "band_of_regeneration"))
                    .stacksTo(1)));

    public static final RegistrySupplier<Item> LAVA_CHARM = ITEMS.register("lava_charm",
            () -> new LavaCharmItem(new Item.Properties()
                    .setId(RegistryKeys.item(MOD_ID, "lava_charm"))
                    .stacksTo(1)));

    /**
     * The extended menu's extra data is one constant Boolean, which the unit codec never writes to
     * the buffer and the client factory ignores, so opening the menu sends no extra data.
     */
    public static final RegistrySupplier<MenuType<AccessoriesMenu>> ACCESSORIES_MENU = MENUS.register("accessories_menu",
            () -> MenuRegistry.ofExtended((id, inventory, buf) -> new AccessoriesMenu(id, inventory), StreamCodec.unit(Boolean.TRUE)));

    /**
     * The tab icon is built through a supplier, so the Cloud in a Bottle item is looked up only
     * when the icon is first needed.
     */
    public static final RegistrySupplier<CreativeModeTab> ACCESSORIES_TAB = CREATIVE_TABS.register("accessories_tab",
            () -> CreativeTabRegistry.create(
                    Component.translatable("itemGroup.ixrorix_accessories"),
                    () -> new ItemStack(CLOUD_IN_A_BOTTLE.get())
            ));

    /**
     * Set on the first init call. Because init is synchronized, two threads cannot both see it
     * false and register everything twice.
     */
    private static boolean initialized;

    private Accessories() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        // The flag is set before any registration work, so any later call returns at once, even
        // while this call is still running.
        initialized = true;
        ZeroLib.init();
        ITEMS.register();
        MENUS.register();
        CREATIVE_TABS.register();
        NetworkHandler.init();
        appendCreativeTabItems();

        // Only server players are handled here; every other entity gets pass, so vanilla damage
        // applies. interruptFalse cancels the hit entirely.
        EntityEvent.LIVING_HURT.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer player)) {
                return EventResult.pass();
            }
            // Fall damage is cancelled outright whenever a Lucky Horseshoe is equipped, whatever
            // the fall height.
            if (source.is(DamageTypeTags.IS_FALL) && PlayerAccessoryData.hasAccessoryEquipped(player, LuckyHorseshoeItem.class)) {
                return EventResult.interruptFalse();
            }
            // Fire damage is cancelled only while the charm reports protection ticks above zero.
            // At zero the hit falls through to pass, even with the charm equipped.
            if (source.is(DamageTypeTags.IS_FIRE) && PlayerAccessoryData.hasAccessoryEquipped(player, LavaCharmItem.class)) {
                if (LavaCharmItem.getProtectionTicks(player) > 0) {
                    // The burning state is also cleared, so the player does not keep taking fire
                    // ticks after the hit is cancelled.
                    player.clearFire();
                    return EventResult.interruptFalse();
                }
            }
            return EventResult.pass();
        });

        // Runs after each player tick on the server. Equipped accessories are ticked first, then
        // the double-jump state.
        TickEvent.PLAYER_POST.register(player -> {
            if (player instanceof ServerPlayer serverPlayer) {
                PlayerAccessoryData.tickEquippedAccessories(serverPlayer);
                NetworkHandler.tickDoubleJump(serverPlayer);
            }
        });
        PlayerEvent.PLAYER_JOIN.register(player -> {
            if (player instanceof ServerPlayer serverPlayer) {
                // The client's HUD and double-jump checks read equipped accessories from the local
                // player, so the data is pushed as soon as the player joins.
                PlayerAccessoryData.syncToClient(serverPlayer);
            }
        });
        PlayerEvent.PLAYER_QUIT.register(PlayerAccessoryData::onPlayerLeave);

        // The command returns 1 when run by a player and opens the menu. Any source without a
        // player entity, such as the server console, gets 0 and nothing opens.
        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("accessories").executes(context -> {
                    Entity entity = context.getSource().getEntity();
                    if (entity instanceof ServerPlayer player) {
                        NetworkHandler.openAccessoriesMenu(player);
                        return 1;
                    }
                    return 0;
                })));

        LOGGER.info("Accessories initialized");
    }

    private static void appendCreativeTabItems() {
        CreativeTabRegistry.append(ACCESSORIES_TAB, CLOUD_IN_A_BOTTLE, LUCKY_HORSESHOE, HERMES_BOOTS, BAND_OF_REGENERATION, LAVA_CHARM);
    }

    /**
     * Non-built-in tables are ignored, and so is any key not listed below. A matched table gains
     * one extra pool that rolls once and picks one entry by relative weight. In a dungeon chest,
     * for example, the weights 7, 5 and 8 add up to 20, giving 35% Cloud in a Bottle, 25% Lucky
     * Horseshoe and 40% Band of Regeneration.
     */
    public static void addAccessoryLoot(@NotNull ResourceKey<LootTable> tableKey, @NotNull Consumer<LootPool.Builder> poolAdder, boolean isBuiltin) {
        if (!isBuiltin) {
            return;
        }
        if (BuiltInLootTables.SIMPLE_DUNGEON.equals(tableKey)) {
            poolAdder.accept(LootPool.lootPool()
                    .setRolls(Holder.direct(new ConstantValue(1)))
                    .add(LootItem.lootTableItem(CLOUD_IN_A_BOTTLE.get()).setWeight(7))
                    .add(LootItem.lootTableItem(LUCKY_HORSESHOE.get()).setWeight(5))
                    .add(LootItem.lootTableItem(BAND_OF_REGENERATION.get()).setWeight(8)));
        } else if (BuiltInLootTables.ABANDONED_MINESHAFT.equals(tableKey)) {
            // Weights 8 and 7 out of 15 give about 53% Cloud in a Bottle and 47% Hermes Boots per
            // mineshaft chest.
            poolAdder.accept(LootPool.lootPool()
                    .setRolls(Holder.direct(new ConstantValue(1)))
                    .add(LootItem.lootTableItem(CLOUD_IN_A_BOTTLE.get()).setWeight(8))
                    .add(LootItem.lootTableItem(HERMES_BOOTS.get()).setWeight(7)));
        } else if (BuiltInLootTables.DESERT_PYRAMID.equals(tableKey)) {
            // Weights 6 and 8 out of 14 give about 43% Lucky Horseshoe and 57% Hermes Boots.
            poolAdder.accept(LootPool.lootPool()
                    .setRolls(Holder.direct(new ConstantValue(1)))
                    .add(LootItem.lootTableItem(LUCKY_HORSESHOE.get()).setWeight(6))
                    .add(LootItem.lootTableItem(HERMES_BOOTS.get()).setWeight(8)));
        } else if (BuiltInLootTables.NETHER_BRIDGE.equals(tableKey)) {
            // With a single entry the weight changes nothing, so each chest built from this table
            // gains one Lava Charm. The same holds for the bastion and ancient city pools below.
            poolAdder.accept(LootPool.lootPool()
                    .setRolls(Holder.direct(new ConstantValue(1)))
                    .add(LootItem.lootTableItem(LAVA_CHARM.get()).setWeight(6)));
        } else if (BuiltInLootTables.BASTION_TREASURE.equals(tableKey)) {
            poolAdder.accept(LootPool.lootPool()
                    .setRolls(Holder.direct(new ConstantValue(1)))
                    .add(LootItem.lootTableItem(LAVA_CHARM.get()).setWeight(10)));
        } else if (BuiltInLootTables.ANCIENT_CITY.equals(tableKey)) {
            poolAdder.accept(LootPool.lootPool()
                    .setRolls(Holder.direct(new ConstantValue(1)))
                    .add(LootItem.lootTableItem(BAND_OF_REGENERATION.get()).setWeight(12)));
        }
    }

    /**
     * Builds an identifier in this mod's namespace, e.g. id("accessories_button") refers to a
     * resource under ixrorix_accessories.
     */
    @NotNull
    public static Identifier id(@NotNull String path) {
        return RegistryKeys.id(MOD_ID, path);
    }
}
