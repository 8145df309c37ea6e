/*
 * Gives each host start its own temporary game folder, optionally seeded with config text, and
 * captures what one host command prints through Trace.out. gameDir is static and is replaced on
 * every host call, so config() always points at the file of the latest start.
 */
package pro.ixrorix.minecraft.durabilityhud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standin.Host;
import standin.Trace;

/** Starts the NeoForge host with a fresh game folder, optionally holding a config file. */
final class Start {
    static Path gameDir;

    private Start() {
    }

    static Path config() {
        return gameDir.resolve("config/ixrorix_durability_hud.json");
    }

    static Host host(String config) throws IOException {
        gameDir = Files.createTempDirectory("game");
        if (config != null) {
            Files.createDirectories(config().getParent());
            Files.writeString(config(), config);
        }
        return Host.start("--neoforge", "--world", gameDir.resolve("world").toString(), "--gameDir", gameDir.toString());
    }

    /** The damaged pickaxe in hand, then the lines one `hud` frame prints. */
    static List<String> hudWithDamagedPickaxe(Host host) {
        host.run("slot 0 minecraft:diamond_pickaxe");
        host.run("damage 0 1560");
        return print(host, "hud");
    }

    static List<String> print(Host host, String line) {
        PrintStream out = Trace.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Trace.out is swapped only while the command runs and is restored in finally; the
        // captured text is then split into lines.
        Trace.out = new PrintStream(bytes, true);
        try {
            host.run(line);
        } finally {
            Trace.out = out;
        }
        return bytes.toString().lines().toList();
    }
}
