package pro.ixrorix.minecraft.accessories.inventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.Accessories;
import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;
import pro.ixrorix.minecraft.accessories.item.AccessoryItem;

/**
 * The accessory slots of the player (two rows of three) above the player's inventory.
 */
public class AccessoriesMenu extends AbstractContainerMenu {
    /**
     * The menu holds the accessory slots first (0 to SLOT_COUNT - 1), then the 36 player slots.
     */
    private static final int SLOT_COUNT = PlayerAccessoryData.SLOT_COUNT;
    /**
     * Exclusive end of the player slots: 27 main slots plus 9 hotbar slots. With six accessory
     * slots, the player slots are 6 to 41 and hotbar slot 0 is menu slot 33.
     */
    private static final int INVENTORY_END = SLOT_COUNT + 36;

    private final Container container;

    /**
     * On the server the container is the saved one; on the client it is the client cache.
     */
    public AccessoriesMenu(int containerId, @NotNull Inventory inventory) {
        super(Accessories.ACCESSORIES_MENU.get(), containerId);
        this.container = PlayerAccessoryData.getContainer(inventory.player);
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Rows of three, 18 px apart. For example, i = 4 is column 1, row 1, at (80, 38).
            addSlot(new AccessorySlot(container, i, 62 + (i % 3) * 18, 20 + (i / 3) * 18));
        }
        // The inventory label sits at y 72, so the main rows start at y 84 and the hotbar follows.
        addStandardInventorySlots(inventory, 8, 84);
    }

    /**
     * Accessory slots move to the inventory; inventory slots move into the first accessory slot
     * that accepts the item.
     */
    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        if (index < SLOT_COUNT) {
            // Reverse order fills the player slots from the end, so the hotbar is tried first.
            // Returning EMPTY when nothing moved ends the shift-click.
            if (!moveItemStackTo(stack, SLOT_COUNT, INVENTORY_END, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, SLOT_COUNT, false)) {
            return ItemStack.EMPTY;
        }
        // moveItemStackTo shrank the slot's live stack in place, so the slot is cleared or marked
        // changed to make the move stick.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // A copy of the stack as it was before the move; EMPTY means nothing moved.
        return moved;
    }

    /**
     * After any click, each accessory that left its slot is told so on the server.
     */
    @Override
    public void clicked(int slotId, int button, @NotNull ContainerInput input, @NotNull Player player) {
        // Copies are needed because the click mutates the slot stacks in place. Without them the
        // snapshot would already show the result.
        ItemStack[] before = new ItemStack[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            before[i] = container.getItem(i).copy();
        }
        super.clicked(slotId, button, input, player);
        // The client also runs clicks, but onUnequip needs a ServerPlayer and must fire once.
        if (player instanceof ServerPlayer serverPlayer) {
            for (int i = 0; i < SLOT_COUNT; i++) {
                // isSameItem compares item kinds only. A count or component change keeps the slot
                // equipped, while a swap to another kind unequips the old item.
                if (before[i].getItem() instanceof AccessoryItem accessory && !ItemStack.isSameItem(before[i], container.getItem(i))) {
                    accessory.onUnequip(serverPlayer, before[i]);
                }
            }
        }
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        return container.stillValid(player);
    }
}
