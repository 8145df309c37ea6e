/*
 * Moves items from a single stack into the leading slots of a container, topping up matching
 * stacks before using empty slots. The source stack is shrunk in place, so the caller sees the
 * remainder. transferableCount sets how many fit in one slot.
 */
package pro.ixrorix.minecraft.gravestone.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public final class GraveItemTransfer {
    private GraveItemTransfer() {
    }

    /**
     * Moves as much of the source stack as fits into the first slotLimit slots of the target,
     * merging into matching stacks before filling empty slots.
     * Returned count is the amount moved out of the source.
     */
    public static int moveTo(@NotNull Container target, @NotNull ItemStack source, int slotLimit) {
        if (source.isEmpty() || slotLimit <= 0) {
            return 0;
        }

        int initialCount = source.getCount();
        // Limits the scan to slots that exist, so a slotLimit larger than the container is
        // harmless.
        int boundedSlotLimit = Math.min(slotLimit, target.getContainerSize());

        // First pass merges only into non-empty stacks of the same item and components, and stops
        // once the source is used up.
        for (int slot = 0; slot < boundedSlotLimit && !source.isEmpty(); slot++) {
            ItemStack targetStack = target.getItem(slot);
            if (targetStack.isEmpty() || !target.canPlaceItem(slot, source)
                    || !ItemStack.isSameItemSameComponents(targetStack, source)) {
                continue;
            }

            int moved = transferableCount(source.getCount(), targetStack.getCount(), target.getMaxStackSize(targetStack));
            if (moved == 0) {
                continue;
            }

            targetStack.grow(moved);
            source.shrink(moved);
        }

        // Second pass fills empty slots, up to the source item's own max stack size for each slot.
        for (int slot = 0; slot < boundedSlotLimit && !source.isEmpty(); slot++) {
            if (!target.getItem(slot).isEmpty() || !target.canPlaceItem(slot, source)) {
                continue;
            }

            int moved = transferableCount(source.getCount(), 0, target.getMaxStackSize(source));
            target.setItem(slot, source.copyWithCount(moved));
            source.shrink(moved);
        }

        int transferred = initialCount - source.getCount();
        if (transferred > 0) {
            // The container is marked changed only when at least one item moved.
            target.setChanged();
        }
        return transferred;
    }

    /**
     * Returns how many items fit: source 10, target 60, capacity 64 gives min(10, 4) = 4.
     */
    public static int transferableCount(int sourceCount, int targetCount, int targetCapacity) {
        // Returns 0 for an empty source, a negative target count, or a target already at or above
        // capacity.
        if (sourceCount <= 0 || targetCount < 0 || targetCapacity <= targetCount) {
            return 0;
        }
        return Math.min(sourceCount, targetCapacity - targetCount);
    }
}
