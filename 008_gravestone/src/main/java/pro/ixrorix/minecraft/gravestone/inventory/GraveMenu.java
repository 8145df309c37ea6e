/*
 * Shows a grave's contents as a six-row chest menu and swaps some of its slots for equal slots
 * that show equipment or accessory icons when empty. Button 0 runs item recovery on the server
 * and, once the grave is empty, removes its text display and block and closes the menu. The slot
 * swap relies on the chest slots coming first in the menu's slot list.
 */
package pro.ixrorix.minecraft.gravestone.inventory;

import dev.architectury.platform.Platform;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.gravestone.Gravestone;
import pro.ixrorix.minecraft.gravestone.block.entity.GraveBlockEntity;

public class GraveMenu extends ChestMenu {
    public GraveMenu(int syncId, @NotNull Inventory playerInventory) {
        // Builds the menu over a blank SimpleContainer of the grave's size for when no grave
        // container is supplied.
        this(syncId, playerInventory, new SimpleContainer(GraveBlockEntity.INVENTORY_SIZE));
    }

    public GraveMenu(int syncId, @NotNull Inventory playerInventory, @NotNull Container container) {
        // With six rows the menu holds 54 container slots at indices 0 to 53, so menu slot n is
        // container slot n there, which replaceEquipmentSlots relies on.
        super(Gravestone.GRAVE_MENU.get(), syncId, playerInventory, container, 6);
        replaceEquipmentSlots(container);
    }

    private void replaceEquipmentSlots(@NotNull Container container) {
        // Grave slots 36 to 42 get, in this order, boots, leggings, chestplate, helmet, shield,
        // horse armor and saddle icons.
        replaceEquipmentSlot(container, 36, InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS);
        replaceEquipmentSlot(container, 37, InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS);
        replaceEquipmentSlot(container, 38, InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE);
        replaceEquipmentSlot(container, 39, InventoryMenu.EMPTY_ARMOR_SLOT_HELMET);
        replaceEquipmentSlot(container, 40, InventoryMenu.EMPTY_ARMOR_SLOT_SHIELD);
        replaceEquipmentSlot(container, 41, Identifier.withDefaultNamespace("container/slot/horse_armor"));
        replaceEquipmentSlot(container, 42, Identifier.withDefaultNamespace("container/slot/saddle"));
        // Without the accessories mod, slots 43 to 48 keep the default slots with no empty icon.
        if (!Platform.isModLoaded("ixrorix_accessories")) {
            return;
        }

        Identifier accessoryIcon = Identifier.fromNamespaceAndPath(
                "ixrorix_accessories",
                "container/slot/empty_accessory"
        );
        // Grave slots 43 to 48 hold accessory items.
        for (int slot = 43; slot < 49; slot++) {
            replaceEquipmentSlot(container, slot, accessoryIcon);
        }
    }

    private void replaceEquipmentSlot(@NotNull Container container, int index, @NotNull Identifier emptyIcon) {
        // The slot being replaced supplies its screen position and its menu index.
        Slot original = slots.get(index);
        // Keeps the original position; only the empty-state sprite is overridden.
        slots.set(index, new GraveEquipmentSlot(container, index, original.x, original.y, emptyIcon));
        // The replacement is placed with slots.set rather than added as a new slot, so its menu
        // index is copied from the old slot by hand.
        slots.get(index).index = original.index;
    }

    /**
     * Keeps the base Slot behaviour for placing and taking items and only changes the icon drawn
     * when empty.
     */
    private static final class GraveEquipmentSlot extends Slot {
        private final Identifier emptyIcon;

        private GraveEquipmentSlot(
                @NotNull Container container,
                int index,
                int x,
                int y,
                @NotNull Identifier emptyIcon
        ) {
            super(container, index, x, y);
            this.emptyIcon = emptyIcon;
        }

        @Override
        public @NotNull Identifier getNoItemIcon() {
            return emptyIcon;
        }
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Button 0 reports handled on both sides; only the server does the recovery work.
        if (id == 0) {
            if (!player.level().isClientSide() && player instanceof ServerPlayer serverPlayer) {
                Container container = getContainer();
                // When the menu wraps a plain SimpleContainer rather than a grave block entity,
                // the button does nothing.
                if (container instanceof GraveBlockEntity graveBe) {
                    graveBe.recoverItems(serverPlayer);
                    // The grave is kept while it still holds items, such as leftovers that did not
                    // fit the player.
                    if (graveBe.isEmpty()) {
                        graveBe.removeTextDisplay();
                        serverPlayer.level().removeBlock(graveBe.getBlockPos(), false);
                        serverPlayer.closeContainer();
                    }
                }
            }
            return true;
        }
        return super.clickMenuButton(player, id);
    }
}
