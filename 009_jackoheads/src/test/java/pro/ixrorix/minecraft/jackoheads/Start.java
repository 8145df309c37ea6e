package pro.ixrorix.minecraft.jackoheads;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Host;

/** Starts the NeoForge host with a fresh game folder, optionally holding a saved mode file. */
final class Start {
    /**
     * Static so that modeFile() after host() points into the newest game folder.
     */
    static Path gameDir;

    private Start() {
    }

    static Path modeFile() {
        return gameDir.resolve("config/jack-o-heads-mode.txt");
    }

    static Host host(String savedMode) throws IOException {
        gameDir = Files.createTempDirectory("game");
        // null leaves no file, which is the no-saved-mode case of J1 and J3.
        if (savedMode != null) {
            // The config folder does not exist yet in a fresh temporary folder.
            Files.createDirectories(modeFile().getParent());
            Files.writeString(modeFile(), savedMode);
        }
        return Host.start("--neoforge", "--world", gameDir.resolve("world").toString(), "--gameDir", gameDir.toString());
    }
}
