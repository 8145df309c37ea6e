/*
 * Holds the client's current HeadMode and the key that cycles it. init loads the saved mode from
 * config/jack-o-heads-mode.txt, then registers a post-tick handler that advances the mode on each
 * press, saves it and shows an overlay message. Rendering code reads the mode through enabled. The
 * key only reaches Architectury's registry through registerKeyMapping.
 */
package pro.ixrorix.minecraft.jackoheads.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.jackoheads.JackOHeads;
import pro.ixrorix.minecraft.jackoheads.model.HeadMode;

public final class JackOHeadsClient {
    private static final KeyMapping TOGGLE_KEY = new KeyMapping(
            "key.ixrorix_jack_o_heads.mode",
            InputConstants.Type.KEYBOARD,
            InputConstants.UNKNOWN.getValue(),
            KeyMapping.Category.INVENTORY
    );

    /**
     * Starts at ALL and stays there when the file is absent or cannot be parsed.
     */
    private static HeadMode mode = HeadMode.ALL;
    private static boolean initialized;

    private JackOHeadsClient() {
    }

    public static void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        final var path = configPath();

        // strip drops the trailing newline that the save step writes, so a file containing "ALL\n"
        // parses back to ALL.
        if (Files.isRegularFile(path)) {
            try {
                mode = HeadMode.valueOf(Files.readString(path).strip());
            } catch (final IOException | IllegalArgumentException error) {
                JackOHeads.LOGGER.warn("Could not read Jack-o'-Heads mode; using ALL", error);
            }
        }

        ClientTickEvent.CLIENT_POST.register(minecraft -> {
            // The loop drains every queued click. Two presses within one tick advance the mode
            // twice and save it twice.
            while (TOGGLE_KEY.consumeClick()) {
                mode = mode.next();

                try {
                    // Creates the config directory on the first save, if needed.
                    Files.createDirectories(path.getParent());
                    Files.writeString(path, mode.name() + '\n');
                } catch (final IOException error) {
                    JackOHeads.LOGGER.warn("Could not save Jack-o'-Heads mode", error);
                }

                // With no player in the world, the mode still changes and is saved, but no message
                // is shown. The translation key comes from the lower-cased name, so ALL gives
                // mode.ixrorix_jack_o_heads.all.
                if (minecraft.player != null) {
                    minecraft.player.sendOverlayMessage(Component.translatable(
                            "message.ixrorix_jack_o_heads.mode",
                            Component.translatable("mode.ixrorix_jack_o_heads."
                                    + mode.name().toLowerCase(Locale.ROOT))));
                }
            }
        });
    }

    /**
     * PumpkinGeometry passes true only when the model class is named PlayerModel.
     */
    public static boolean enabled(final boolean player) {
        return mode.includes(player);
    }

    public static void registerKeyMapping() {
        KeyMappingRegistry.register(TOGGLE_KEY);
    }

    @NotNull
    public static KeyMapping toggleKey() {
        return TOGGLE_KEY;
    }

    @NotNull
    private static Path configPath() {
        // Resolved against the game directory, not the working directory.
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config/jack-o-heads-mode.txt");
    }
}
