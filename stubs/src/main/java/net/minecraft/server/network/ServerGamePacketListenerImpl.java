// Stand-in for Minecraft's ServerGamePacketListenerImpl: a joined player's connection (the host's player has one).
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    /**
     * Holds only the player; Minecraft's also holds the server and the network connection.
     */
    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}
