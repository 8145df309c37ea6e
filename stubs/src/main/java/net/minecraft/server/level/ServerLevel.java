// Stand-in for Minecraft's ServerLevel: the server's copy of a dimension, ticked by the server.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;

import standin.Trace;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    public long getGameTime() {
        return server.getTickCount();
    }

    @Override
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public Entity getEntity(UUID uuid) {
        return getEntityByUuid(uuid);
    }

    public void tick() {
        tickEntities();
    }

    /**
     * Only traces the particle and returns the requested count, while the real method returns how
     * many players it sent the particles to.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        Trace.particle(String.format("%s x%d at %.1f %.1f %.1f", particle.name(), count, x, y, z));
        return count;
    }

    /**
     * Always returns true, while the real method returns false when the player is too far away to
     * be sent the particles.
     */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        Trace.particle(String.format("%s x%d at %.1f %.1f %.1f to %s", particle.name(), count, x, y, z, player.getPlainTextName()));
        return true;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return sendParticles(player, particle, false, false, x, y, z, count, dx, dy, dz, speed);
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().identifier() + "]";
    }

    @Override
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        new net.minecraft.world.level.ServerExplosion(this, source, new net.minecraft.world.phys.Vec3(x, y, z), radius, interaction != ExplosionInteraction.NONE).explode();
    }
}
