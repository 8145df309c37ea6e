// Stand-in for Minecraft's MerchantContainer: only the members these mods call (two payment slots and the result they pay for).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantContainer extends SimpleContainer {
    private final Merchant merchant;
    private MerchantOffer activeOffer;

    public MerchantContainer(Merchant merchant) {
        super(3);
        this.merchant = merchant;
    }

    public MerchantOffer getActiveOffer() {
        return activeOffer;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        super.setItem(slot, stack);
        if (slot < 2) {
            updateSellItem();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = super.removeItem(slot, count);
        if (slot < 2) {
            updateSellItem();
        }
        return taken;
    }

    /** The result is the first offer in stock that the payment pays for (the first slot's stack, or the second's alone). */
    public void updateSellItem() {
        ItemStack a = getItem(0).isEmpty() ? getItem(1) : getItem(0);
        ItemStack b = getItem(0).isEmpty() ? ItemStack.EMPTY : getItem(1);
        // The game tries the offer at the selected trade index first, while this stub always takes
        // the first match.
        activeOffer = merchant.getOffers().stream().filter(o -> !o.isOutOfStock() && (o.satisfiedBy(a, b) || o.satisfiedBy(b, a))).findFirst().orElse(null);
        getItems().set(2, activeOffer == null ? ItemStack.EMPTY : activeOffer.assemble());
        merchant.notifyTradeUpdated(getItem(2));
    }
}
