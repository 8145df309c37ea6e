/*
 * Refills the selected hotbar slot when a server player uses up its stack. A main-hand right-click
 * on a block or in the air stores the selected slot and a copy of the held stack per player UUID.
 * After each player tick, an emptied slot gets a matching stack moved in from the main inventory.
 * The stored entry is dropped when the selection changes, when the main-hand use ends or after one
 * refill attempt, and also on quit. init must run before any of these events fire.
 */
package pro.ixrorix.minecraft.autohotbarrefill;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pro.ixrorix.minecraft.zerolib.ZeroLib;

public final class AutoHotbarRefill {
    public static final String MOD_ID = "ixrorix_auto_hotbar_refill";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The main-inventory scan starts right after the hotbar; the tests use slot 9 as its first
     * slot.
     */
    private static final int FIRST_MAIN_INVENTORY_SLOT = Inventory.getSelectionSize();
    /**
     * Holds at most one pending intent per player, and each new use replaces the previous one.
     */
    private static final Map<UUID, RefillIntent> REFILL_INTENTS = new HashMap<>();
    /**
     * Keeps listeners from being registered twice.
     */
    private static boolean initialized;

    private AutoHotbarRefill() {
    }

    /**
     * Synchronized so that two callers cannot both pass the flag check.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        ZeroLib.init();
        // Both handlers return pass so normal use goes on; the intent is stored before the item
        // can be consumed.
        InteractionEvent.RIGHT_CLICK_BLOCK.register((player, hand, pos, face) -> {
            rememberUse(player, hand);
            return EventResult.pass();
        });
        InteractionEvent.RIGHT_CLICK_ITEM.register((player, hand) -> {
            rememberUse(player, hand);
            return EventResult.pass();
        });
        TickEvent.PLAYER_POST.register(AutoHotbarRefill::finishUseTick);
        // Drops the entry when the player quits.
        PlayerEvent.PLAYER_QUIT.register(player -> REFILL_INTENTS.remove(player.getUUID()));
        LOGGER.info("Auto Hotbar Refill initialized");
    }

    /**
     * Returns true only if hotbarSlot is a hotbar index, that slot is empty and a main-inventory
     * stack has the same item and components as previousItem. The first match in slot order moves
     * whole, and stack counts are ignored.
     */
    public static boolean refillSlot(@NotNull Player player, int hotbarSlot, @NotNull ItemStack previousItem) {
        Inventory inventory = player.getInventory();
        if (!Inventory.isHotbarSlot(hotbarSlot) || !inventory.getItem(hotbarSlot).isEmpty()) {
            return false;
        }
        // The scan stops at the non-equipment list size, so armor and offhand slots are never
        // taken.
        int itemCount = inventory.getNonEquipmentItems().size();
        for (int sourceSlot = FIRST_MAIN_INVENTORY_SLOT; sourceSlot < itemCount; sourceSlot++) {
            ItemStack candidate = inventory.getItem(sourceSlot);
            if (candidate.isEmpty() || !ItemStack.isSameItemSameComponents(candidate, previousItem)) {
                continue;
            }
            // The stack object itself is moved and its source slot cleared, so nothing is
            // duplicated.
            inventory.setItem(hotbarSlot, candidate);
            inventory.setItem(sourceSlot, ItemStack.EMPTY);
            inventory.setChanged();
            return true;
        }
        return false;
    }

    private static void rememberUse(@NotNull Player player, @NotNull InteractionHand hand) {
        if (!(player instanceof ServerPlayer) || hand != InteractionHand.MAIN_HAND) {
            return;
        }
        Inventory inventory = player.getInventory();
        // Copied below because the live stack may shrink to empty once consumed, and an empty
        // stack could not be matched.
        ItemStack selectedItem = inventory.getSelectedItem();
        if (selectedItem.isEmpty()) {
            REFILL_INTENTS.remove(player.getUUID());
            return;
        }
        REFILL_INTENTS.put(
                player.getUUID(), new RefillIntent(inventory.getSelectedSlot(), selectedItem.copy()));
    }

    private static void finishUseTick(@NotNull Player player) {
        if (!(player instanceof ServerPlayer)) {
            return;
        }
        RefillIntent intent = REFILL_INTENTS.get(player.getUUID());
        if (intent == null) {
            return;
        }
        Inventory inventory = player.getInventory();
        // Switching to another slot cancels the refill.
        if (inventory.getSelectedSlot() != intent.slot()) {
            REFILL_INTENTS.remove(player.getUUID());
            return;
        }
        // The slot emptied, so one refill attempt is made and the intent is cleared whether or not
        // it succeeded.
        if (inventory.getItem(intent.slot()).isEmpty()) {
            refillSlot(player, intent.slot(), intent.item());
            REFILL_INTENTS.remove(player.getUUID());
            return;
        }
        // The slot still holds items, so the intent is kept only while the main hand is still
        // using the item and can empty the slot later.
        if (!player.isUsingItem() || player.getUsedItemHand() != InteractionHand.MAIN_HAND) {
            REFILL_INTENTS.remove(player.getUUID());
        }
    }

    /**
     * slot is the hotbar index at use time, and item is the snapshot that is compared against the
     * stacks found.
     */
    private record RefillIntent(int slot, @NotNull ItemStack item) {
    }
}
