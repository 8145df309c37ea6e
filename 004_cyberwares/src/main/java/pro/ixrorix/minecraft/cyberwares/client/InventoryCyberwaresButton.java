/*
 * Adds a 20×18 button to the inventory screen, 46 pixels right of an anchor image button; clicking
 * it sends the server the same open request as the key. Each frame it copies the anchor's position
 * again, so it moves with the anchor if the anchor is moved after the screen opens. It draws its
 * own bevelled frame and a 12×12 logo in place of the standard button look.
 */
package pro.ixrorix.minecraft.cyberwares.client;

import dev.architectury.networking.NetworkManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.cyberwares.CyberNetwork;
import pro.ixrorix.minecraft.cyberwares.Cyberwares;

@Environment(EnvType.CLIENT)
final class InventoryCyberwaresButton extends Button {
    private static final Identifier LOGO = Cyberwares.id("icon.png");
    private final ImageButton anchor;

    InventoryCyberwaresButton(final ImageButton anchor) {
        super(
                anchor.getX() + 46,
                anchor.getY(),
                20,
                18,
                Component.translatable("gui.ixrorix_cyberwares.inventory_button"),
                button -> NetworkManager.sendToServer(new CyberNetwork.Input(false, true)),
                Button.DEFAULT_NARRATION
        );
        this.anchor = anchor;
        // The tooltip repeats the button's translated label.
        setTooltip(Tooltip.create(getMessage()));
    }

    @Override
    public void extractContents(@NotNull final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float tick) {
        setX(anchor.getX() + 46);
        setY(anchor.getY());
        final int left = getX();
        final int top = getY();
        // The two overlapping black fills leave each corner pixel empty, which gives a 1-pixel
        // border with cut corners.
        g.fill(left + 1, top, left + width - 1, top + height, 0xFF000000);
        g.fill(left, top + 1, left + width, top + height - 1, 0xFF000000);
        g.fill(left + 1, top + 1, left + width - 1, top + height - 1, 0xFF555555);
        // The white highlight stops one pixel short on the right and bottom, which leaves a gray
        // shadow along those edges.
        g.fill(left + 1, top + 1, left + width - 2, top + height - 2, 0xFFFFFFFF);
        g.fill(left + 2, top + 2, left + width - 2, top + height - 2, isHoveredOrFocused() ? 0xFFDDDDDD : 0xFFB5B5B5);
        // A 4-pixel inset across the 20-pixel width and a 3-pixel inset down the 18-pixel height
        // centre the 12×12 logo exactly.
        g.blit(RenderPipelines.GUI_TEXTURED, LOGO, left + 4, top + 3, 0.0F, 0.0F, 12, 12, 12, 12);
    }
}
