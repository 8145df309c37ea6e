// Stand-in for Minecraft's MinecraftServer: the integrated server with its three flat dimensions.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import dev.architectury.event.events.common.TickEvent;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    public static final HolderLookup.Provider REGISTRY_ACCESS = new net.minecraft.commands.CommandBuildContext() {
    };
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Path worldFolder;
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldFolder));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldFolder.resolve("DIM-1")));
        levels.put(Level.END, new ServerLevel(this, Level.END, worldFolder.resolve("DIM1")));
    }

    public Path getWorldPath() {
        return worldFolder;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRY_ACCESS;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * Always true here, while the real server answers whether the calling thread is the server
     * thread.
     */
    public boolean isSameThread() {
        return true;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, overworld(), Vec3.ZERO, 4);
    }

    /** One server tick: queued tasks, SERVER_PRE, levels, players (PLAYER_PRE/POST), SERVER_POST. */
    public void tickServer() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        TickEvent.SERVER_PRE.invoker().tick(this);
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        for (ServerPlayer player : java.util.List.copyOf(playerList.getPlayers())) {
            TickEvent.PLAYER_PRE.invoker().tick(player);
            player.tick();
            TickEvent.PLAYER_POST.invoker().tick(player);
        }
        TickEvent.SERVER_POST.invoker().tick(this);
        tickCount++;
    }

    /** The game time read back from the saved world. */
    public void setTickCount(int ticks) {
        tickCount = ticks;
    }
}
