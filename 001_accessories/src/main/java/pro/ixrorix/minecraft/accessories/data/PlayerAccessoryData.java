/*
 * Keeps a six-slot container of accessory stacks for each player UUID. On the server these are
 * stored as world saved data; on the client they are mirrored in a static cache. On the server,
 * get loads the one shared instance, and every container it hands out marks that instance dirty
 * when its contents change, so the codec writes them out. syncToClient copies a player's slots
 * into a network payload, and updateClientCache writes the received stacks into the client cache.
 * getContainer returns that cache whenever the player's level is not a ServerLevel.
 * tickEquippedAccessories runs each equipped accessory's per-tick effect and strips the Hermes
 * speed modifier when no boots are found.
 */
package pro.ixrorix.minecraft.accessories.data;

import com.mojang.serialization.Codec;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.Accessories;
import pro.ixrorix.minecraft.accessories.item.AccessoryItem;
import pro.ixrorix.minecraft.accessories.item.HermesBootsItem;
import pro.ixrorix.minecraft.accessories.network.NetworkHandler;

/**
 * Stores equipped accessories for each player.
 */
public final class PlayerAccessoryData extends SavedData {

    public static final int SLOT_COUNT = 6;
    public static final Identifier DATA_ID = Accessories.id("data");

    private final Map<UUID, SimpleContainer> playerContainers = new HashMap<>();

    /**
     * Client-side mirror keyed by player UUID. updateClientCache and getContainer fill it, and
     * onPlayerLeave removes a player's entry.
     */
    private static final Map<UUID, SimpleContainer> CLIENT_CACHE = new ConcurrentHashMap<>();

    /**
     * Keys are written as UUID strings, and the optional stack codec also encodes empty stacks, so
     * list index N always matches slot N.
     */
    private static final Codec<Map<UUID, List<ItemStack>>> MAP_CODEC = Codec.unboundedMap(
            Codec.STRING.xmap(UUID::fromString, UUID::toString),
            ItemStack.OPTIONAL_CODEC.listOf()
    );

    public static final Codec<PlayerAccessoryData> CODEC = MAP_CODEC.xmap(
            map -> {
                PlayerAccessoryData data = new PlayerAccessoryData();
                map.forEach((uuid, items) -> {
                    // Going through getOrCreateContainer means decoded containers also mark this
                    // instance dirty when they change later.
                    SimpleContainer container = data.getOrCreateContainer(uuid);
                    // Longer lists are cut to SLOT_COUNT (an 8-entry list fills slots 0 to 5
                    // only), and shorter lists leave the remaining slots empty.
                    for (int i = 0; i < Math.min(items.size(), SLOT_COUNT); i++) {
                        container.setItem(i, items.get(i));
                    }
                });
                return data;
            },
            data -> {
                Map<UUID, List<ItemStack>> map = new HashMap<>();
                data.playerContainers.forEach((uuid, container) -> {
                    List<ItemStack> items = new ArrayList<>(SLOT_COUNT);
                    for (int i = 0; i < container.getContainerSize(); i++) {
                        items.add(container.getItem(i));
                    }
                    map.put(uuid, items);
                });
                return map;
            }
    );

    /**
     * PlayerAccessoryData::new supplies an empty instance when nothing has been saved yet.
     */
    public static final SavedDataType<PlayerAccessoryData> TYPE = new SavedDataType<>(
            DATA_ID,
            PlayerAccessoryData::new,
            CODEC,
            null
    );

    @NotNull
    public static PlayerAccessoryData get(@NotNull ServerLevel level) {
        // Always resolved through the overworld's storage, whichever level is passed, so every
        // dimension shares one set of containers.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    @NotNull
    public static Container getContainer(@NotNull Player player) {
        // Server levels read the saved data; any other level falls through to the client cache,
        // which creates an empty six-slot container on first access.
        if (player.level() instanceof ServerLevel serverLevel) {
            PlayerAccessoryData data = get(serverLevel);
            return data.getOrCreateContainer(player.getUUID());
        }
        // Client-side
        return CLIENT_CACHE.computeIfAbsent(
                player.getUUID(),
                uuid -> new SimpleContainer(SLOT_COUNT)
        );
    }

    @NotNull
    public SimpleContainer getOrCreateContainer(@NotNull UUID uuid) {
        // The anonymous subclass ties setChanged to setDirty, so any slot edit through the
        // container schedules a save; a plain SimpleContainer would change without the data ever
        // being written.
        return playerContainers.computeIfAbsent(uuid, id -> new SimpleContainer(SLOT_COUNT) {
            @Override
            public void setChanged() {
                super.setChanged();
                PlayerAccessoryData.this.setDirty();
            }
        });
    }

    public static void syncToClient(@NotNull ServerPlayer player) {
        Container container = getContainer(player);
        // Every slot is copied in order, empty ones included, so the client can place each stack
        // by its index.
        List<ItemStack> items = new ArrayList<>(container.getContainerSize());
        for (int i = 0; i < container.getContainerSize(); i++) {
            items.add(container.getItem(i));
        }

        NetworkManager.sendToPlayer(player, new NetworkHandler.SyncAccessoriesPayload(items));
    }

    public static void updateClientCache(@NotNull UUID uuid, @NotNull List<ItemStack> items) {
        SimpleContainer container = CLIENT_CACHE.computeIfAbsent(
                uuid,
                k -> new SimpleContainer(SLOT_COUNT)
        );
        // Same truncation as decoding: entries past SLOT_COUNT are ignored, and client slots
        // beyond the list length keep their old stacks.
        for (int i = 0; i < Math.min(items.size(), SLOT_COUNT); i++) {
            container.setItem(i, items.get(i));
        }
    }

    public static void onPlayerLeave(@NotNull Player player) {
        // Touches only the client cache; the saved server container stays as it is.
        CLIENT_CACHE.remove(player.getUUID());
    }

    public static boolean hasAccessoryEquipped(@NotNull Player player, @NotNull Class<? extends AccessoryItem> accessoryClass) {
        Container container = getContainer(player);
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            // isInstance also matches subclasses of accessoryClass, unlike the exact-class check
            // in AccessorySlot.
            if (!stack.isEmpty() && accessoryClass.isInstance(stack.getItem())) {
                return true;
            }
        }
        return false;
    }

    public static void tickEquippedAccessories(@NotNull ServerPlayer player) {
        Container container = getContainer(player);
        boolean hasHermes = false;

        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty() && stack.getItem() instanceof AccessoryItem accessoryItem) {
                accessoryItem.onEquippedTick(player, stack);
                if (accessoryItem instanceof HermesBootsItem) {
                    hasHermes = true;
                }
            }
        }

        // While boots are worn, HermesBootsItem manages the modifier itself. Once they leave every
        // slot, their tick no longer runs, so this is what removes a leftover boost.
        if (!hasHermes) {
            AttributeInstance speedAttribute = player.getAttribute(Attributes.MOVEMENT_SPEED);
            if (speedAttribute != null && speedAttribute.hasModifier(HermesBootsItem.SPEED_MODIFIER_ID)) {
                speedAttribute.removeModifier(HermesBootsItem.SPEED_MODIFIER_ID);
            }
        }
    }

}
