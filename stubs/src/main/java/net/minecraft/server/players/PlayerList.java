// Stand-in for Minecraft's PlayerList: the joined players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getPlainTextName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public int getPlayerCount() {
        return players.size();
    }

    /**
     * Both overloads count a player as op only if that player is joined and has permission level 2
     * or more, while the real list checks the server's ops list.
     */
    public boolean isOp(com.mojang.authlib.GameProfile profile) {
        ServerPlayer player = getPlayer(profile.id());
        return player != null && player.permissionLevel() >= 2;
    }

    public boolean isOp(NameAndId profile) {
        ServerPlayer player = getPlayer(profile.id());
        return player != null && player.permissionLevel() >= 2;
    }
}
