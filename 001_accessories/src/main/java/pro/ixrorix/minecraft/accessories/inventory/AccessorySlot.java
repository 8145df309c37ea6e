/*
 * A slot over the accessory container that holds at most one item. It accepts only AccessoryItem
 * instances and refuses an accessory whose exact class already sits in another slot of the same
 * container. When empty it shows the mod's accessory placeholder icon.
 */
package pro.ixrorix.minecraft.accessories.inventory;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pro.ixrorix.minecraft.accessories.Accessories;
import pro.ixrorix.minecraft.accessories.item.AccessoryItem;

public class AccessorySlot extends Slot {

    public static final Identifier EMPTY_ACCESSORY_SLOT = Accessories.id("container/slot/empty_accessory");

    public AccessorySlot(@NotNull Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }

    @Override
    public boolean mayPlace(@NotNull ItemStack stack) {
        if (stack.getItem() instanceof AccessoryItem newAccessory) {
            for (int i = 0; i < container.getContainerSize(); i++) {
                // The slot's own index is skipped, so placing a boot over the same kind of boot in
                // this slot is still allowed.
                if (i != getContainerSlot()) {
                    ItemStack existing = container.getItem(i);
                    if (!existing.isEmpty() &&
                        existing.getItem().getClass().equals(newAccessory.getClass())) {
                        return false;
                    }
                }
            }
            return true;
        }
        // Any non-accessory item is rejected, whatever the other slots hold.
        return false;
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }


    @Override
    public @Nullable Identifier getNoItemIcon() {
        return EMPTY_ACCESSORY_SLOT;
    }

}
