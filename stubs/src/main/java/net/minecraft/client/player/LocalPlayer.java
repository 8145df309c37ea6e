// Stand-in for Minecraft's LocalPlayer: the client's player, mirroring the server player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getGameProfile());
        this.server = server;
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }

    @Override
    public boolean isCreative() {
        return server.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return server.isSpectator();
    }

    /** Tells the server, then closes on the client. */
    @Override
    public void closeContainer() {
        // A direct call, not Minecraft's close-container packet, so the server closes before the
        // client does.
        server.doCloseContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        net.minecraft.client.Minecraft.getInstance().setScreen(null);
    }
}
