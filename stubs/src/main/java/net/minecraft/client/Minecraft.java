// Stand-in for Minecraft's Minecraft (the client): the local player, the client level and the game folder.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options = new Options();
    public final net.minecraft.client.gui.Font font = new net.minecraft.client.gui.Font();
    public LocalPlayer player;
    public ClientLevel level;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * This is true on any thread here, while the game checks whether the caller is on the client
     * thread.
     */
    public boolean isSameThread() {
        return true;
    }

    public void execute(Runnable task) {
        task.run();
    }

    public final net.minecraft.client.gui.Gui gui = new net.minecraft.client.gui.Gui();
    public final net.minecraft.client.renderer.GameRenderer gameRenderer = new net.minecraft.client.renderer.GameRenderer();
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window();

    public com.mojang.blaze3d.platform.Window getWindow() {
        return window;
    }

    /** Closes the open screen (removed) and opens the new one at the window's size. */
    public void setScreen(net.minecraft.client.gui.screens.Screen screen) {
        net.minecraft.client.gui.screens.Screen old = gui.screen();
        gui.setScreen(screen);
        if (old != null) {
            old.removed();
        }
        // Null here only closes the screen, while the game opens its title screen instead when no
        // level is loaded.
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The client's requests to the server (menu buttons). */
    public final net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode = new net.minecraft.client.multiplayer.MultiPlayerGameMode();
    private final net.minecraft.client.multiplayer.ClientPacketListener connection = new net.minecraft.client.multiplayer.ClientPacketListener();

    /** The connection to the integrated server, while a player is in a world. */
    public net.minecraft.client.multiplayer.ClientPacketListener getConnection() {
        return player == null ? null : connection;
    }

    private final net.minecraft.server.packs.resources.ResourceManager resourceManager = new net.minecraft.server.packs.resources.ResourceManager();
    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();

    public net.minecraft.server.packs.resources.ResourceManager getResourceManager() {
        return resourceManager;
    }

    public net.minecraft.client.sounds.SoundManager getSoundManager() {
        return soundManager;
    }
}
