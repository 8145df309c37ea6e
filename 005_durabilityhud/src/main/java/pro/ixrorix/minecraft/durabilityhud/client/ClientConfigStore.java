/*
 * Holds the one client config in a static field, reads it from a pretty-printed JSON file under
 * the game folder in load, and writes it back each time toggleEnabled flips the enabled flag. load
 * and toggleEnabled are synchronized on the class, while get reads the field without a lock. A
 * failed read or write is logged as a warning and never thrown, so the game carries on with the
 * defaults or the value it holds in memory.
 */
package pro.ixrorix.minecraft.durabilityhud.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.durabilityhud.DurabilityHud;

/**
 * The live client config, kept as JSON in config/ixrorix_durability_hud.json under the game
 * folder.
 */
@Environment(EnvType.CLIENT)
public final class ClientConfigStore {
    /**
     * Pretty printing writes each field on its own line, as "enabled": false, which is the text
     * the tests search the saved file for.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static DurabilityHudConfig config = DurabilityHudConfig.defaults();

    private ClientConfigStore() {
    }

    /**
     * A missing, empty or unreadable file gives the defaults; either way the result is validated.
     */
    public static synchronized void load() {
        Path path = path();
        DurabilityHudConfig loaded = null;
        if (Files.isRegularFile(path)) {
            try {
                loaded = GSON.fromJson(Files.readString(path), DurabilityHudConfig.class);
            } catch (IOException | JsonParseException error) {
                DurabilityHud.LOGGER.warn("Could not read {}; using defaults", path, error);
            }
        }
        config = loaded != null ? loaded : DurabilityHudConfig.defaults();
        config.validate();
    }

    public static @NotNull DurabilityHudConfig get() {
        return config;
    }

    public static synchronized void toggleEnabled() {
        config.enabled = !config.enabled;
        Path path = path();
        try {
            // On a first start the config folder may not exist yet, so it is created before the
            // write.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(config));
        } catch (IOException error) {
            DurabilityHud.LOGGER.warn("Could not save {}", path, error);
        }
    }

    private static @NotNull Path path() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config/" + DurabilityHud.MOD_ID + ".json");
    }
}
