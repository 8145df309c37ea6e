// Stand-in for Minecraft's ClientLevel: the client's mirror of the player's dimension.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.gamerules.GameRules;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source.dimension(), true);
        this.source = source;
    }

    /** The server level this one mirrors. */
    public ServerLevel source() {
        return source;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public GameRules getGameRules() {
        return source.getGameRules();
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }

    @Override
    public List<? extends Player> players() {
        return entities.values().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    /** Blocks are read through to the server's. */
    @Override
    public net.minecraft.world.level.block.state.BlockState getBlockState(net.minecraft.core.BlockPos pos) {
        // Reads the server level's block straight through; Minecraft's client level answers from
        // its own chunk copies, filled by network packets.
        return source.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(net.minecraft.core.BlockPos pos) {
        return source.getBlockEntity(pos);
    }

    public void tick() {
        tickEntities();
    }
}
