// Stand-in for Minecraft's MerchantMenu: two payment slots and the result slot before the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.npc.ClientSideMerchant;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private final MerchantContainer tradeContainer;

    /** The client's menu: its offers are copied from the server's. */
    public MerchantMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new ClientSideMerchant(inventory.player));
    }

    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(MenuType.MERCHANT, containerId);
        this.trader = trader;
        this.tradeContainer = new MerchantContainer(trader);
        addSlot(new Slot(tradeContainer, 0, 136, 37));
        addSlot(new Slot(tradeContainer, 1, 162, 37));
        addSlot(new Slot(tradeContainer, 2, 220, 37) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            /** Taking the result pays the cost and tells the merchant of the trade. */
            @Override
            public void onTake(Player player, ItemStack stack) {
                MerchantOffer offer = tradeContainer.getActiveOffer();
                ItemStack a = tradeContainer.getItem(0);
                ItemStack b = tradeContainer.getItem(1);
                if (offer != null && (offer.take(a, b) || offer.take(b, a))) {
                    trader.notifyTrade(offer);
                    tradeContainer.setItem(0, a);
                    tradeContainer.setItem(1, b);
                }
            }
        });
        addStandardInventorySlots(inventory, 108, 84);
    }

    public MerchantOffers getOffers() {
        return trader.getOffers();
    }

    public void setOffers(MerchantOffers offers) {
        trader.overrideOffers(offers);
    }

    /** The result and the payment go to the inventory; the inventory's main part and hotbar swap. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        if (!(index < 3 ? moveItemStackTo(stack, 3, 39, index == 2) : index < 30 ? moveItemStackTo(stack, 30, 39, false) : moveItemStackTo(stack, 3, 30, false))) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        return trader.stillValid(player);
    }

    /** Closing ends the merchant's session; the payment left in the slots goes back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        trader.setTradingPlayer(null);
        // This stub always returns the payment, while the game drops it when the player is dead or
        // disconnected.
        if (!trader.isClientSide()) {
            player.getInventory().placeItemBackInInventory(tradeContainer.removeItemNoUpdate(0));
            player.getInventory().placeItemBackInInventory(tradeContainer.removeItemNoUpdate(1));
        }
    }
}
