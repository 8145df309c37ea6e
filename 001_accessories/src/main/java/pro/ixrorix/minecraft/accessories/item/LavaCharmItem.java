/*
 * Gives equipped players a lava protection budget of up to 140 ticks, stored per UUID on the
 * server. Each tick in lava spends one tick and puts out fire; each tick outside lava refills one.
 * Every change is pushed to the player, and the client keeps the latest value in a single static
 * field.
 */
package pro.ixrorix.minecraft.accessories.item;

import dev.architectury.networking.NetworkManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.network.NetworkHandler;

/**
 * Lava Charm - Temporary fire/lava immunity.
 */
public class LavaCharmItem extends AccessoryItem {

    public static final int MAX_PROTECTION_TICKS = 140;

    /**
     * A missing entry reads as full protection, so new and unequipped players start at 140.
     */
    private static final Map<UUID, Integer> PROTECTION_TICKS = new ConcurrentHashMap<>();

    private static int clientProtectionTicks = MAX_PROTECTION_TICKS;

    public LavaCharmItem(@NotNull Item.Properties properties) {
        super(properties);
    }

    public static int getProtectionTicks(@NotNull ServerPlayer player) {
        return PROTECTION_TICKS.getOrDefault(player.getUUID(), MAX_PROTECTION_TICKS);
    }

    public static void setProtectionTicks(@NotNull ServerPlayer player, int ticks) {
        // Clamps to the 0 to 140 range: 150 becomes 140, and -3 becomes 0.
        int clamped = Math.max(0, Math.min(MAX_PROTECTION_TICKS, ticks));
        int prev = PROTECTION_TICKS.getOrDefault(player.getUUID(), MAX_PROTECTION_TICKS);
        PROTECTION_TICKS.put(player.getUUID(), clamped);
        // Sends a sync on any change, and also on multiples of 10 even when the value is
        // unchanged.
        if (prev != clamped || clamped % 10 == 0) {
            NetworkManager.sendToPlayer(player, new NetworkHandler.SyncLavaProtectionPayload(clamped));
        }
    }

    public static int getClientProtectionTicks() {
        return clientProtectionTicks;
    }

    public static void setClientProtectionTicks(int ticks) {
        clientProtectionTicks = ticks;
    }

    @Override
    public void onEquippedTick(@NotNull ServerPlayer player, @NotNull ItemStack stack) {
        int currentTicks = getProtectionTicks(player);

        if (player.isInLava()) {
            // Once the budget reaches 0, fire is no longer cleared and lava affects the player
            // normally.
            if (currentTicks > 0) {
                setProtectionTicks(player, currentTicks - 1);
                player.clearFire();
            }
        } else {
            if (currentTicks < MAX_PROTECTION_TICKS) {
                // Refills one tick per tick, so a fully spent charm needs 140 ticks outside lava
                // to recover.
                setProtectionTicks(player, Math.min(MAX_PROTECTION_TICKS, currentTicks + 1));
            }
        }
    }

    @Override
    public void onUnequip(@NotNull ServerPlayer player, @NotNull ItemStack stack) {
        // Removing the entry resets the server value to full on its next read.
        PROTECTION_TICKS.remove(player.getUUID());
        // Reset client to full protection
        NetworkManager.sendToPlayer(player, new NetworkHandler.SyncLavaProtectionPayload(MAX_PROTECTION_TICKS));
    }

}
