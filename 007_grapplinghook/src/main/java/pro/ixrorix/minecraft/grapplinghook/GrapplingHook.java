/*
 * Registers the grappling hook item and its projectile entity type through deferred registers, and
 * puts them into the game with one init call. The two suppliers exist as static fields as soon as
 * the class loads, but they only take effect once init flushes the registers. init also adds the
 * item to the vanilla tools tab and, only on the client, sets up rendering. The id helper builds
 * identifiers in this mod's namespace.
 */
package pro.ixrorix.minecraft.grapplinghook;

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

import pro.ixrorix.minecraft.grapplinghook.client.GrapplingHookClient;
import pro.ixrorix.minecraft.grapplinghook.entity.GrapplingHookProjectile;
import pro.ixrorix.minecraft.grapplinghook.item.GrapplingHookItem;
import pro.ixrorix.minecraft.zerolib.RegistryKeys;
import pro.ixrorix.minecraft.zerolib.ZeroLib;

public final class GrapplingHook {
    public static final String MOD_ID = "ixrorix_grappling_hook";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(MOD_ID, Registries.ITEM);
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(MOD_ID, Registries.ENTITY_TYPE);
    /**
     * Uses the default namespace rather than MOD_ID, so the key names the game's existing tools
     * tab instead of a new tab.
     */
    private static final ResourceKey<CreativeModeTab> TOOLS_TAB = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            Identifier.withDefaultNamespace("tools_and_utilities")
    );

    /**
     * One item per stack, with durability; the id given through setId uses the same name as the
     * registry entry.
     */
    public static final RegistrySupplier<Item> GRAPPLING_HOOK = ITEMS.register(
            "grappling_hook",
            () -> new GrapplingHookItem(new Item.Properties()
                    .setId(RegistryKeys.item(MOD_ID, "grappling_hook"))
                    .stacksTo(1)
                    .durability(GrapplingHookItem.MAX_DURABILITY))
    );

    /**
     * Hitbox of 0.25 by 0.25, client tracking range 8, and position updates every 2 ticks;
     * noLootTable means the entity has no drops.
     */
    public static final RegistrySupplier<EntityType<GrapplingHookProjectile>> GRAPPLING_HOOK_PROJECTILE =
            ENTITY_TYPES.register(
                    "grappling_hook_projectile",
                    () -> EntityType.Builder.of(GrapplingHookProjectile::new, MobCategory.MISC)
                            .sized(0.25F, 0.25F)
                            .clientTrackingRange(8)
                            .updateInterval(2)
                            .noLootTable()
                            .build(RegistryKeys.entityType(MOD_ID, "grappling_hook_projectile"))
            );

    /**
     * Read and written only inside the synchronized init, so concurrent callers cannot both get
     * past the guard.
     */
    private static boolean initialized;

    private GrapplingHook() {
    }

    /**
     * Later calls return at once. The tab append comes after ITEMS.register, so the tab receives
     * the item supplier after its register has been flushed.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        ZeroLib.init();
        ITEMS.register();
        ENTITY_TYPES.register();
        CreativeTabRegistry.append(TOOLS_TAB, GRAPPLING_HOOK);
        // The lambda returns the method reference instead of calling it, so GrapplingHookClient is
        // only reached in the client environment.
        EnvExecutor.runInEnv(Env.CLIENT, () -> GrapplingHookClient::init);

        LOGGER.info("Grappling Hook initialized");
    }

    @NotNull
    public static Identifier id(@NotNull String path) {
        return RegistryKeys.id(MOD_ID, path);
    }
}
