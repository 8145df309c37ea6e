package pro.ixrorix.minecraft.accessories.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Base of every accessory: worn in an accessory slot, ticked there on the server and told when it
 * leaves the slot.
 */
public class AccessoryItem extends Item {

    /**
     * Both hooks default to doing nothing, so a subclass overrides only what it needs.
     */
    public AccessoryItem(@NotNull Item.Properties properties) {
        super(properties);
    }

    /**
     * Runs every server tick while the item sits in one of the player's accessory slots.
     */
    public void onEquippedTick(@NotNull ServerPlayer player, @NotNull ItemStack stack) {
    }

    /**
     * Runs on the server when the item is taken out of an accessory slot.
     */
    public void onUnequip(@NotNull ServerPlayer player, @NotNull ItemStack stack) {
    }

}
