/*
 * Chest-style container screen that adds one button above the slot grid; pressing it asks the
 * server-side menu, through the client game mode, to handle button id 0 on the open container.
 */
package pro.ixrorix.minecraft.gravestone.client;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

import org.jetbrains.annotations.NotNull;

public class GraveScreen extends ContainerScreen
{
    public GraveScreen(@NotNull final ChestMenu menu, @NotNull final Inventory inventory, @NotNull final Component title)
    {
        super(menu, inventory, title);
    }

    @Override
    protected void init()
    {
        super.init();
        // Offsets are taken from the screen's top-left corner, so the 64x12 button keeps its place
        // when init runs again after a resize.
        final int x = this.leftPos + 106;
        final int y = this.topPos + 4;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.ixrorix_gravestone.quick_loot_button"), button ->
        {
            if (this.minecraft != null && this.minecraft.gameMode != null)
            {
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
            }
        }).bounds(x, y, 64, 12).build());
    }
}
