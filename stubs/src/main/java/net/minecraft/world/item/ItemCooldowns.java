// Stand-in for Minecraft's ItemCooldowns: per-item use cooldowns, counted in the player's level's game ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.LongSupplier;

public class ItemCooldowns {
    private final LongSupplier gameTime;
    private final Map<Item, Long> endTicks = new HashMap<>();

    public ItemCooldowns(LongSupplier gameTime) {
        this.gameTime = gameTime;
    }

    public void addCooldown(ItemStack stack, int ticks) {
        // Keyed by item, not cooldown group.
        endTicks.put(stack.getItem(), gameTime.getAsLong() + ticks);
    }

    public boolean isOnCooldown(ItemStack stack) {
        return endTicks.getOrDefault(stack.getItem(), Long.MIN_VALUE) > gameTime.getAsLong();
    }
}
