/*
 * Registers the mod's content through deferred registers: two placing items, the tank, piranha and
 * shell entity types, and the engine sound. init performs one-time setup in order: the shared
 * library, then the item, entity and sound registers, then creative tab entries and the control
 * packet receiver. id builds identifiers in the mod namespace, used for registry keys and the
 * network payload type.
 */
package pro.ixrorix.minecraft.tanks;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.NotNull;
import org.slf4j.LoggerFactory;

import pro.ixrorix.minecraft.zerolib.RegistryKeys;
import pro.ixrorix.minecraft.zerolib.ZeroLib;

public final class Tanks {
    public static final String MOD_ID = "ixrorix_tanks";
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(MOD_ID, Registries.ITEM);
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(MOD_ID, Registries.ENTITY_TYPE);
    /**
     * Tanks.TANK is read only when the item factory runs at registration, after every static field
     * is set, so the later declaration is fine. Each item stacks to one and survives fire.
     */
    public static final RegistrySupplier<Item> TANK_ITEM = ITEMS.register("tank",
            () -> new TankItem(new Item.Properties().setId(RegistryKeys.item(MOD_ID, "tank")).stacksTo(1).fireResistant(), Tanks.TANK));
    public static final RegistrySupplier<Item> PIRANHA_ITEM = ITEMS.register("piranha",
            () -> new TankItem(new Item.Properties().setId(RegistryKeys.item(MOD_ID, "piranha")).stacksTo(1).fireResistant(), Tanks.PIRANHA));
    /**
     * Entity types update clients every tick and differ only in hitbox size; the piranha box is
     * 2.25 wide and 1.65 tall.
     */
    public static final RegistrySupplier<EntityType<PiranhaEntity>> PIRANHA =
            ENTITIES.register("piranha", () -> EntityType.Builder.of(PiranhaEntity::new, MobCategory.MISC)
                    .sized(2.25F, 1.65F).clientTrackingRange(10).updateInterval(1).fireImmune().noLootTable()
                    .build(RegistryKeys.entityType(MOD_ID, "piranha")));
    public static final RegistrySupplier<EntityType<TankEntity>> TANK =
            ENTITIES.register("tank", () -> EntityType.Builder.of(TankEntity::new, MobCategory.MISC)
                    .sized(3.875F, 2.1F).clientTrackingRange(10).updateInterval(1).fireImmune().noLootTable()
                    .build(RegistryKeys.entityType(MOD_ID, "tank")));
    /**
     * The small 0.25 box is what shell collision sweeps use.
     */
    public static final RegistrySupplier<EntityType<TankShell>> SHELL =
            ENTITIES.register("shell", () -> EntityType.Builder.of(TankShell::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F).clientTrackingRange(10).updateInterval(1).fireImmune().noLootTable()
                    .build(RegistryKeys.entityType(MOD_ID, "shell")));
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(MOD_ID, Registries.SOUND_EVENT);
    public static final RegistrySupplier<SoundEvent> ENGINE =
            SOUNDS.register("vehicle_engine", () -> SoundEvent.createVariableRangeEvent(Tanks.id("vehicle_engine")));
    /**
     * Set by the first init; later calls return at once.
     */
    private static boolean initialized;

    private Tanks() {
    }

    /**
     * synchronized stops two concurrent callers from both passing the initialized check and
     * registering twice.
     */
    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        ZeroLib.init();
        // The registers are submitted before the creative tab and network setup that refer to
        // their suppliers.
        ITEMS.register();
        ENTITIES.register();
        SOUNDS.register();
        appendCreativeItem();
        TankNetwork.init();
        LoggerFactory.getLogger(MOD_ID).info("Tanks initialized");
    }

    private static void appendCreativeItem() {
        // Both placing items go into the vanilla tools and utilities tab.
        final ResourceKey<CreativeModeTab> tab = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                Identifier.withDefaultNamespace("tools_and_utilities"));
        CreativeTabRegistry.append(tab, TANK_ITEM, PIRANHA_ITEM);
    }

    public static @NotNull Identifier id(final @NotNull String path) {
        return RegistryKeys.id(MOD_ID, path);
    }
}
