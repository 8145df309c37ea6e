// Stand-in for Minecraft's Slot: one container slot shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** The slot's index in its menu, set when the menu adds it. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    public Identifier getNoItemIcon() {
        return null;
    }

    /** Puts as much of the stack into this slot as fits; returns what is left. */
    public ItemStack safeInsert(ItemStack stack) {
        if (stack.isEmpty() || !mayPlace(stack)) {
            return stack;
        }
        ItemStack current = getItem();
        int room = getMaxStackSize(stack) - current.getCount();
        if (current.isEmpty()) {
            set(stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
        } else if (ItemStack.isSameItemSameComponents(current, stack) && room > 0) {
            int moved = Math.min(room, stack.getCount());
            stack.shrink(moved);
            current.grow(moved);
            set(current);
        }
        return stack;
    }

    public ItemStack safeTake(int count, Player player) {
        if (!mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = remove(count);
        if (!taken.isEmpty()) {
            onTake(player, taken);
        }
        return taken;
    }
}
