// Stand-in for Minecraft's MultiPlayerGameMode: the client's requests to the server (here a menu button click).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    /** The server runs the click on the open menu with that id, as it handles the game's button packet. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = standin.Host.current().player();
        if (player.containerMenu.containerId == containerId && player.containerMenu.stillValid(player)
                && player.containerMenu.clickMenuButton(player, buttonId)) {
            player.containerMenu.broadcastChanges();
        }
    }
}
