/*
 * Heals an equipped, living player by one health point on every tick count divisible by 100, and
 * does nothing at full health.
 */
package pro.ixrorix.minecraft.accessories.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Band of Regeneration - Heals 1 HP every 5 seconds.
 */
public class BandOfRegenerationItem extends AccessoryItem {

    public BandOfRegenerationItem(@NotNull Item.Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(@NotNull ServerPlayer player, @NotNull ItemStack stack) {
        // 100 ticks at the standard 20 ticks per second gives the interval.
        if (player.tickCount % 100 == 0) {
            if (player.getHealth() < player.getMaxHealth() && player.isAlive()) {
                player.heal(1.0f);
            }
        }
    }

}
