// Stand-in for Minecraft's SimpleContainer: a fixed list of stacks.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.size = size;
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    public int getContainerSize() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < size ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = getItem(slot).split(count);
        if (!taken.isEmpty()) {
            setChanged();
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    /**
     * Empty in this stub, so nothing hears of changes; Minecraft's SimpleContainer tells each
     * listener added to it.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    /** Adds what fits; returns the rest. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.copy();
        // One pass fills slots in order, so an empty slot before a partly filled matching stack
        // takes items first; Minecraft's SimpleContainer tops up matching stacks before it uses
        // empty ones.
        for (int i = 0; i < size && !rest.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty()) {
                setItem(i, rest.split(Math.min(rest.getCount(), getMaxStackSize(rest))));
            } else if (ItemStack.isSameItemSameComponents(slot, rest) && slot.getCount() < getMaxStackSize(slot)) {
                int moved = Math.min(rest.getCount(), getMaxStackSize(slot) - slot.getCount());
                slot.grow(moved);
                rest.shrink(moved);
                setChanged();
            }
        }
        return rest;
    }
}
