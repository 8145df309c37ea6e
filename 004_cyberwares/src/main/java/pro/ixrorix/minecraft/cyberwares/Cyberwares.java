/*
 * Common setup for the mod: deferred registers hold the station block, its item, the body menu, a
 * creative tab and one stack-size-one item per implant, and init() submits them, fills the tab and
 * wires server-side behavior. Each server player tick runs CyberRuntime.tick, and joining or
 * respawning resets movement state and resyncs the client. Fall damage is cancelled when
 * CyberRuntime.absorbFall accepts it, and /cyberbody opens the body menu with no station.
 */
package pro.ixrorix.minecraft.cyberwares;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.menu.MenuRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.jetbrains.annotations.NotNull;
import org.slf4j.LoggerFactory;

import pro.ixrorix.minecraft.zerolib.RegistryKeys;
import pro.ixrorix.minecraft.zerolib.ZeroLib;

/** Common entry point; platform loaders call {@link #init()}. */
public final class Cyberwares {
  /** Mod ID, resource namespace and logger name. */
  public static final String MOD_ID = "ixrorix_cyberwares";

  private static final DeferredRegister<Item> ITEMS =
      DeferredRegister.create(MOD_ID, Registries.ITEM);
  private static final DeferredRegister<Block> BLOCKS =
      DeferredRegister.create(MOD_ID, Registries.BLOCK);
  private static final DeferredRegister<MenuType<?>> MENUS =
      DeferredRegister.create(MOD_ID, Registries.MENU);
  private static final DeferredRegister<CreativeModeTab> TABS =
      DeferredRegister.create(MOD_ID, Registries.CREATIVE_MODE_TAB);
  /**
   * EnumMap iterates in enum declaration order, which fixes the order of implant items in the
   * creative tab.
   */
  public static final Map<Implant, RegistrySupplier<Item>> IMPLANT_ITEMS = new EnumMap<>(Implant.class);
  public static final RegistrySupplier<Block> STATION = BLOCKS.register("station",
      () -> new StationBlock(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id("station"))).strength(3.5F).requiresCorrectToolForDrops()));
  public static final RegistrySupplier<Item> STATION_ITEM = ITEMS.register("station",
      () -> new BlockItem(STATION.get(), new Item.Properties().setId(RegistryKeys.item(MOD_ID, "station"))));
  /**
   * Extended menu whose opening data carries an optional station position read with
   * CyberMenu.STATION_CODEC; an absent position becomes null, the same value the /cyberbody
   * command passes.
   */
  public static final RegistrySupplier<MenuType<CyberMenu>> MENU = MENUS.register("body",
      () -> MenuRegistry.ofExtended((id, inventory, position) ->
          new CyberMenu(id, inventory, position.orElse(null)), CyberMenu.STATION_CODEC));
  private static final RegistrySupplier<CreativeModeTab> TAB =
      TABS.register("cyberwares", () -> CreativeTabRegistry.create(
          Component.translatable("itemGroup." + MOD_ID),
          () -> new ItemStack(STATION_ITEM.get())));

  static {
    // Runs after the field initializers above, so implant items are queued into ITEMS after the
    // station item, each under its implant id.
    for (Implant implant : Implant.values())
      IMPLANT_ITEMS.put(implant, ITEMS.register(implant.id,
          () -> new Item(new Item.Properties().setId(RegistryKeys.item(MOD_ID, implant.id)).stacksTo(1))));
  }

  private Cyberwares() {}

  /** Registers content, events and the command shared by all platforms. */
  public static void init() {
    ZeroLib.init();
    // The station item's supplier calls STATION.get(), so blocks are submitted ahead of items.
    BLOCKS.register();
    ITEMS.register();
    MENUS.register();
    TABS.register();
    // Tab contents: the station first, then every implant in enum order.
    CreativeTabRegistry.appendStack(TAB, () -> new ItemStack(STATION_ITEM.get()));
    // Each lambda captures its own loop supplier and resolves the item only when the tab builds
    // its stack.
    for (RegistrySupplier<Item> item : IMPLANT_ITEMS.values())
      CreativeTabRegistry.appendStack(TAB, () -> new ItemStack(item.get()));
    CyberNetwork.init();
    TickEvent.PLAYER_POST.register(player -> {
      // Client-side players are skipped; only server players run the implant logic.
      if (player instanceof ServerPlayer server) CyberRuntime.tick(server);
    });
    PlayerEvent.PLAYER_JOIN.register(player -> {
      CyberRuntime.resetMovement(CyberData.state(player));
      CyberNetwork.sync(player);
    });
    PlayerEvent.PLAYER_RESPAWN.register((player, conqueredEnd, removalReason) -> {
      CyberRuntime.resetMovement(CyberData.state(player));
      CyberNetwork.sync(player);
    });
    // The && chain reaches absorbFall only for server players taking fall-tagged damage;
    // interruptFalse then cancels that hit, while every other hurt event passes through unchanged.
    EntityEvent.LIVING_HURT.register((entity, source, amount) ->
        entity instanceof ServerPlayer player
            && source.is(DamageTypeTags.IS_FALL)
            && CyberRuntime.absorbFall(player) ?
            EventResult.interruptFalse() : EventResult.pass());
    CommandRegistrationEvent.EVENT.register((dispatcher, registries, environment) ->
        dispatcher.register(Commands.literal("cyberbody").executes(context -> {
          // Sources without a player entity, such as the server console, get result 0 and no menu.
          if (context.getSource().getEntity() instanceof ServerPlayer player) {
            CyberMenu.open(player, null);
            return 1;
          }
          return 0;
        })));
    LoggerFactory.getLogger(MOD_ID).info("Cyberwares initialized");
  }

  /** Creates a namespaced mod identifier. */
  public static @NotNull Identifier id(@NotNull String path) {
    return RegistryKeys.id(MOD_ID, path);
  }
}
