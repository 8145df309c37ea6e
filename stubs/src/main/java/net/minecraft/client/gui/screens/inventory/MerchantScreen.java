// Stand-in for Minecraft's MerchantScreen: the trade screen; each offer is drawn as one text line (cost → result, uses/max).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    private static final Identifier VILLAGER_LOCATION = Identifier.withDefaultNamespace("textures/gui/container/villager.png");

    public MerchantScreen(MerchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 276, 166);
        this.inventoryLabelX = 107;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, VILLAGER_LOCATION, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 512, 256);
    }

    /** The labels, then the offers down the list at the panel's left. */
    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // Every offer is listed in this stub; Minecraft's trade list shows seven at a time, as
        // buttons with item icons and a scroll bar.
        for (int i = 0; i < menu.getOffers().size(); i++) {
            MerchantOffer offer = menu.getOffers().get(i);
            graphics.text(font, offer.getCostA() + " → " + offer.getResult() + " " + offer.getUses() + "/" + offer.getMaxUses()
                    + (offer.isOutOfStock() ? " (out of stock)" : ""), 5, 18 + 20 * i, 0xFF404040, false);
        }
    }
}
