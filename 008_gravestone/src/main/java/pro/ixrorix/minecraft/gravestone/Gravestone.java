/*
 * Registers the gravestone block, its item, its block entity type and its menu through deferred
 * registers, and hooks the mod into death, tick, command, server-start and block-break events. The
 * register fields only declare entries: nothing is submitted until init() calls register() on each
 * of the four registers. init() also wires the event listeners. Player deaths are filtered in
 * onLivingDeath and then handed to GraveRecovery. The per-player tick records a safe position
 * through GraveRecovery and the server tick retries pending work there. Breaking a gravestone is
 * gated by its block entity: only the owner or an op may break it, and only after its items are
 * recovered.
 */
package pro.ixrorix.minecraft.gravestone;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.platform.Platform;
import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.menu.MenuRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.material.PushReaction;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pro.ixrorix.minecraft.gravestone.block.GraveBlock;
import pro.ixrorix.minecraft.gravestone.block.RescuePlatformBlock;
import pro.ixrorix.minecraft.gravestone.block.entity.GraveBlockEntity;
import pro.ixrorix.minecraft.gravestone.client.GravestoneClient;
import pro.ixrorix.minecraft.gravestone.command.GraveCommands;
import pro.ixrorix.minecraft.gravestone.integration.AccessoriesIntegration;
import pro.ixrorix.minecraft.gravestone.inventory.GraveMenu;
import pro.ixrorix.minecraft.gravestone.test.GravestoneServerChecks;
import pro.ixrorix.minecraft.gravestone.util.GraveRecovery;
import pro.ixrorix.minecraft.zerolib.RegistryKeys;
import pro.ixrorix.minecraft.zerolib.ZeroLib;

/**
 * 墓碑模组主入口
 * <p>
 * 作为 Architectury 多端模组的公共入口，负责所有平台通用的注册和事件监听。
 * </p>
 */
public final class Gravestone {

    /**
     * Namespace for all four deferred registers, for id() and for the logger name, so changing it
     * renames every registered entry.
     */
    public static final String MOD_ID = "ixrorix_gravestone";

    /**
     * 装饰品模组 ID。该模组已加载时，死亡判断会同时检查装饰品栏。
     */
    public static final String ACCESSORIES_MOD_ID = "ixrorix_accessories";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // ==================== 注册表 ====================

    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(MOD_ID, Registries.BLOCK);
    /**
     * Each register is only filled when init() calls register() on it; the RegistrySupplier fields
     * below cannot be resolved before that.
     */
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(MOD_ID, Registries.ITEM);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(MOD_ID, Registries.BLOCK_ENTITY_TYPE);
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(MOD_ID, Registries.MENU);

    /**
     * Built through id() with the path "gravestone", the same path the block, item, block entity
     * type and menu register under.
     */
    public static final Identifier GRAVESTONE_ID = id("gravestone");

    /**
     * Key for the vanilla functional blocks tab in the default namespace. It is only used as a
     * target for append, and no new tab is created.
     */
    private static final ResourceKey<CreativeModeTab> FUNCTIONAL_TAB =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                    Identifier.withDefaultNamespace("functional_blocks"));

    // ==================== 方块 ====================

    public static final RegistrySupplier<Block> GRAVE_BLOCK = BLOCKS.register("gravestone", () -> new GraveBlock(
            BlockBehaviour.Properties.of()
                    .setId(RegistryKeys.block(MOD_ID, "gravestone"))
                    .strength(3.5f, 3_600_000.0f)
                    .pushReaction(PushReaction.IMMOVEABLE)
                    .sound(SoundType.STONE)
    ));

    /**
     * 救援平台方块。
     */
    public static final RegistrySupplier<Block> RESCUE_STONE = BLOCKS.register("rescue_stone", () -> new RescuePlatformBlock(
            BlockBehaviour.Properties.of()
                    .setId(RegistryKeys.block(MOD_ID, "rescue_stone"))
                    .strength(3.5f, 3_600_000.0f)
                    .pushReaction(PushReaction.IMMOVEABLE)
                    .sound(SoundType.STONE)
    ));

    /**
     * 末地石样式的救援平台方块。
     */
    public static final RegistrySupplier<Block> RESCUE_END_STONE = BLOCKS.register("rescue_end_stone", () -> new RescuePlatformBlock(
            BlockBehaviour.Properties.of()
                    .setId(RegistryKeys.block(MOD_ID, "rescue_end_stone"))
                    .strength(3.5f, 3_600_000.0f)
                    .pushReaction(PushReaction.IMMOVEABLE)
                    .sound(SoundType.STONE)
    ));

    // ==================== 物品 ====================

    public static final RegistrySupplier<Item> GRAVE_ITEM = ITEMS.register("gravestone",
            () -> new BlockItem(GRAVE_BLOCK.get(),
                    new Item.Properties()
                            .setId(RegistryKeys.item(MOD_ID, "gravestone"))
                            .stacksTo(64)
            ));

    // ==================== 方块实体 ====================

    public static final RegistrySupplier<BlockEntityType<GraveBlockEntity>> GRAVE_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("gravestone",
                    () -> new BlockEntityType<>(GraveBlockEntity::new, Set.of(GRAVE_BLOCK.get())));

    // ==================== 菜单 ====================

    /**
     * 墓碑菜单类型
     * <p>
     * 使用 Architectury MenuRegistry 注册，避免在 common 代码中直接引用平台 API。
     * </p>
     */
    public static final RegistrySupplier<MenuType<GraveMenu>> GRAVE_MENU =
            MENUS.register("gravestone",
                    () -> MenuRegistry.ofExtended(
                            (syncId, inventory, data) -> new GraveMenu(syncId, inventory),
                            StreamCodec.unit(Boolean.TRUE)
                    ));

    /**
     * Guarded by the synchronized init(). It is set before any registration, so a nested or
     * repeated call returns at once instead of registering listeners twice.
     */
    private static boolean initialized;

    private Gravestone() {
    }

    // ==================== 模组初始化 ====================

    /**
     * 通用初始化，重复调用时只执行一次。
     */
    public static synchronized void init() {
        if (initialized) return;
        initialized = true;

        // ZeroLib is initialised before any deferred register is submitted; the block and item
        // suppliers build their keys with its RegistryKeys helpers.
        ZeroLib.init();
        // 公共注册
        BLOCKS.register();
        // The item and block entity suppliers call GRAVE_BLOCK.get(), so they depend on the block
        // entry resolving by the time those suppliers run.
        ITEMS.register();
        BLOCK_ENTITY_TYPES.register();
        MENUS.register();

        // Places the gravestone item in the vanilla functional blocks creative tab.
        CreativeTabRegistry.append(FUNCTIONAL_TAB, GRAVE_ITEM);

        // 事件监听
        EntityEvent.LIVING_DEATH.register((entity, damageSource) -> {
            onLivingDeath(entity);
            // Returning pass never cancels the death, so vanilla death handling goes on alongside
            // the grave logic.
            return EventResult.pass();
        });

        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, environment) ->
                GraveCommands.register(dispatcher)
        );

        // Passed as a method reference; whether any checks actually run is decided inside
        // runIfEnabled.
        LifecycleEvent.SERVER_STARTED.register(GravestoneServerChecks::runIfEnabled);

        // 记录玩家的安全位置
        TickEvent.PLAYER_POST.register(GraveRecovery::recordSafePosition);
        // 重试尚未完成的处理
        TickEvent.SERVER_POST.register(GraveRecovery::retryPending);

        // 拆除墓碑时先校验权限并回收物品，物品未能全部回收时阻止拆除。
        BlockEvent.BREAK.register((level, pos, state, player) -> {
            // This hook sees every block break, so any block other than the gravestone passes
            // straight through.
            if (state.getBlock() != GRAVE_BLOCK.get()) {
                return EventResult.pass();
            }
            BlockEntity be = level.getBlockEntity(pos);
            // A missing block entity or one of another type skips both checks and falls through to
            // pass, so the break goes ahead.
            if (be instanceof GraveBlockEntity graveBe) {
                // 仅所有者或 op 可拆除
                if (!graveBe.isOwnerOrAdmin(player)) {
                    player.sendSystemMessage(Component.translatable(
                            "chat.ixrorix_gravestone.break_denied",
                            graveBe.getOwnerName()
                    ).withStyle(ChatFormatting.RED));
                    // interruptFalse cancels the break, leaving the grave and its contents in
                    // place.
                    return EventResult.interruptFalse();
                }
                // 先尝试把物品回收到拆除者背包
                graveBe.recoverItems(player);
                // 背包放不下时阻止拆除，避免物品丢失
                if (!graveBe.isEmpty()) {
                    // Reached when recoverItems left something behind, for example because the
                    // breaker's inventory filled up. The grave stays, still holding the remaining
                    // items.
                    player.sendSystemMessage(Component.translatable(
                            "chat.ixrorix_gravestone.break_inventory_full"
                    ).withStyle(ChatFormatting.YELLOW));
                    return EventResult.interruptFalse();
                }
            }
            // Reached when the breaker is allowed and the grave is now empty; the break continues,
            // and GraveBlock.playerWillDestroy then removes the text display.
            return EventResult.pass();
        });

        // The supplier form keeps GravestoneClient from being loaded unless the environment is the
        // client.
        EnvExecutor.runInEnv(Env.CLIENT, () -> GravestoneClient::init);

        LOGGER.info("Gravestone initialized");
    }

    // ==================== 事件处理 ====================

    /**
     * 玩家死亡时的核心逻辑。
     */
    public static void onLivingDeath(LivingEntity entity) {
        // Only server-side players get graves; mobs and client-side entities return here.
        if (!(entity instanceof ServerPlayer serverPlayer)) return;

        // Boolean.TRUE.equals also returns false for a null rule value, so a missing value counts
        // as keepInventory being off.
        if (Boolean.TRUE.equals(serverPlayer.level().getGameRules().get(GameRules.KEEP_INVENTORY))) return;

        // Creative and spectator players keep their items, so no grave is made for them.
        if (serverPlayer.isCreative() || serverPlayer.isSpectator()) return;

        // 背包/装饰品都空，跳过。注意装饰品可能独立于背包有物品——必须一起判断。
        if (serverPlayer.getInventory().isEmpty()) {
            // Accessories are only checked when the main inventory is empty, and only if that mod
            // is loaded, since the short-circuit keeps AccessoriesIntegration from being touched
            // otherwise. Example: empty inventory, mod loaded, hasItems true: the method goes on
            // to create a grave.
            if (!Platform.isModLoaded(ACCESSORIES_MOD_ID) || !AccessoriesIntegration.hasItems(serverPlayer)) {
                return;
            }
        }

        // All grave creation past these filters is delegated here.
        GraveRecovery.onDeath(serverPlayer);
    }

    // ==================== 工具方法 ====================

    @NotNull
    public static Identifier id(@NotNull String path) {
        // Shared helper that qualifies a path with MOD_ID.
        return RegistryKeys.id(MOD_ID, path);
    }

}
