/*
 * Registers the dynamite item and its thrown projectile entity type, adds the item to the vanilla
 * combat creative tab, and on the client attaches the projectile's renderer. The static fields
 * build deferred registry entries when the class loads, but nothing reaches the game registries
 * until a platform entry point calls init. Repeat calls to init return early, so registration and
 * the tab append happen once even if more than one loader hook calls it.
 */
package pro.ixrorix.minecraft.dynamite;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pro.ixrorix.minecraft.dynamite.client.DynamiteClient;
import pro.ixrorix.minecraft.dynamite.entity.DynamiteProjectile;
import pro.ixrorix.minecraft.dynamite.item.DynamiteItem;
import pro.ixrorix.minecraft.zerolib.RegistryKeys;

/**
 * 主入口：在各平台主类中调用 {@link #init()} 完成模块初始化。
 */
public final class Dynamite {
    public static final String MOD_ID = "ixrorix_dynamite";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Entries added to these registers are only collected; init submits them to the game
     * registries by calling register().
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(MOD_ID, Registries.ITEM);
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(MOD_ID, Registries.ENTITY_TYPE);
    /**
     * These identifiers resolve under MOD_ID, for example "ixrorix_dynamite:dynamite".
     */
    public static final Identifier DYNAMITE_ID = id("dynamite");
    public static final Identifier DYNAMITE_PROJECTILE_ID = id("dynamite_projectile");
    /**
     * withDefaultNamespace puts this key in the "minecraft" namespace, so it targets the vanilla
     * combat tab rather than a tab of this mod.
     */
    private static final ResourceKey<CreativeModeTab> COMBAT_TAB = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
            Identifier.withDefaultNamespace("combat"));

    /**
     * The path "dynamite" is given twice, here and in setId, and both must stay equal. The stack
     * holds up to 64, and fireResistant lets the dropped item survive fire and lava.
     */
    public static final RegistrySupplier<Item> DYNAMITE = ITEMS.register("dynamite", () -> new DynamiteItem(new Item.Properties()
            .setId(RegistryKeys.item(MOD_ID, "dynamite"))
            .stacksTo(64)
            .fireResistant()));

    /**
     * The hitbox is 0.25 blocks on each side. Tracking range is counted in chunks, and
     * updateInterval 10 sends position updates to clients every 10 ticks. The key passed to build
     * must match the registration name.
     */
    public static final RegistrySupplier<EntityType<DynamiteProjectile>> DYNAMITE_PROJECTILE = ENTITY_TYPES.register("dynamite_projectile", () -> EntityType.Builder.of(DynamiteProjectile::new, MobCategory.MISC)
            .sized(0.25F, 0.25F)
            .clientTrackingRange(4)
            .updateInterval(10)
            .noLootTable()
            .build(RegistryKeys.entityType(MOD_ID, "dynamite_projectile")));

    /**
     * Read and written only inside the synchronized init, so concurrent callers see a consistent
     * value.
     */
    private static boolean initialized;

    private Dynamite() {
    }

    /**
     * ZeroLib runs first, and the registers are submitted before the tab append, which refers to
     * the DYNAMITE supplier. The client step is passed as a supplier of a method reference, so
     * DynamiteClient is only touched when running in the client environment.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        pro.ixrorix.minecraft.zerolib.ZeroLib.init();
        ITEMS.register();
        ENTITY_TYPES.register();
        CreativeTabRegistry.append(COMBAT_TAB, DYNAMITE);
        EnvExecutor.runInEnv(Env.CLIENT, () -> DynamiteClient::init);
        LOGGER.info("Dynamite initialized");
    }

    @NotNull
    public static Identifier id(@NotNull String path) {
        return RegistryKeys.id(MOD_ID, path);
    }
}
