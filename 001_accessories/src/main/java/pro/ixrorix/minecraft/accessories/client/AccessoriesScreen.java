/*
 * Client screen for the accessories menu. It draws one texture, imageWidth by imageHeight, sampled
 * from the top-left of a 256 x 256 sheet over the default background. It also moves the title
 * label to x 60 and the inventory label to y 72.
 */
package pro.ixrorix.minecraft.accessories.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.Accessories;
import pro.ixrorix.minecraft.accessories.inventory.AccessoriesMenu;

@Environment(EnvType.CLIENT)
public class AccessoriesScreen extends AbstractContainerScreen<AccessoriesMenu> {
    private static final Identifier CONTAINER_LOCATION =
            Accessories.id("textures/gui/container/accessories.png");

    public AccessoriesScreen(@NotNull AccessoriesMenu menu, @NotNull Inventory inventory, @NotNull Component title) {
        super(menu, inventory, title);
        this.titleLabelX = 60;
        this.inventoryLabelY = 72;
    }

    @Override
    public void extractBackground(@NotNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Centers the image: with a width of 400 and an imageWidth of 176, x = (400 - 176) / 2 =
        // 112.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        // The default background is drawn first, so this texture is layered on top of it.
        graphics.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_LOCATION, x, y, 0.0F, 0.0F, this.imageWidth, this.imageHeight, 256, 256);
    }
}
