/*
 * Moves a player's accessory items into a grave block entity and back, working on the player's
 * accessory container from PlayerAccessoryData. Accessory slot i maps to grave slot
 * ACCESSORY_SLOT_START + i, for at most the first six accessory slots. Both directions return the
 * number of items moved and push an accessory sync to the client only when something moved and the
 * player has a network connection.
 */
package pro.ixrorix.minecraft.gravestone.integration;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;
import pro.ixrorix.minecraft.gravestone.block.entity.GraveBlockEntity;

public final class AccessoriesIntegration {
    private AccessoriesIntegration() {
    }

    public static boolean hasItems(@NotNull Player player) {
        return !PlayerAccessoryData.getContainer(player).isEmpty();
    }

    public static int storeItems(@NotNull Player player, @NotNull GraveBlockEntity grave) {
        Container accessories = PlayerAccessoryData.getContainer(player);
        int storedCount = 0;
        // The cap of six keeps writes inside the six grave slots reserved after
        // ACCESSORY_SLOT_START, even if the accessory container is larger.
        int supportedSlots = Math.min(accessories.getContainerSize(), 6);
        for (int slot = 0; slot < supportedSlots; slot++) {
            ItemStack stack = accessories.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            // Accessory items occupy grave slots 43 onwards.
            grave.setItem(GraveBlockEntity.ACCESSORY_SLOT_START + slot, stack.copy());
            accessories.setItem(slot, ItemStack.EMPTY);
            // Counts items, not slots: a stack of 3 in one slot adds 3.
            storedCount += stack.getCount();
        }
        // With nothing stored, or with no connection, the client sync is skipped.
        if (storedCount > 0 && player instanceof ServerPlayer serverPlayer && serverPlayer.connection != null) {
            PlayerAccessoryData.syncToClient(serverPlayer);
        }
        return storedCount;
    }

    /**
     * Returns the item total put back into accessory slots; items left in the grave are not
     * counted.
     */
    public static int restoreItems(@NotNull ServerPlayer player, @NotNull GraveBlockEntity grave) {
        Container accessories = PlayerAccessoryData.getContainer(player);
        int recoveredCount = 0;
        int supportedSlots = Math.min(accessories.getContainerSize(), 6);
        for (int slot = 0; slot < supportedSlots; slot++) {
            int graveSlot = GraveBlockEntity.ACCESSORY_SLOT_START + slot;
            ItemStack stack = grave.getItem(graveSlot);
            // An occupied accessory slot is never overwritten, so the grave item stays where it is
            // for other recovery paths to handle.
            if (stack.isEmpty() || !accessories.getItem(slot).isEmpty()) {
                continue;
            }
            accessories.setItem(slot, stack.copy());
            grave.setItem(graveSlot, ItemStack.EMPTY);
            recoveredCount += stack.getCount();
        }
        if (recoveredCount > 0 && player.connection != null) {
            PlayerAccessoryData.syncToClient(player);
        }
        return recoveredCount;
    }
}
