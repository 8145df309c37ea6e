// Stand-in for Minecraft's MultiPlayerGameMode: the client's requests, handled by the server in-process.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    /** A menu button: the server runs it on its open menu with that id, while the menu is valid. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = standin.Host.current().server.getPlayerList().getPlayer(Minecraft.getInstance().player.getUUID());
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId == containerId && !player.isSpectator() && menu.stillValid(player) && menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
    }
}
