/*
 * Starts the host with truncated JSON as the config and captures stderr during the start to find
 * the load warning. It then checks that the panel still draws with the defaults and that one
 * toggle rewrites the file with the panel off.
 */
package pro.ixrorix.minecraft.durabilityhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import standin.Host;

/** D2: a file that is not the config's JSON gives the defaults (panel on) with a warning, and the next toggle rewrites it. */
class DurabilityHudBrokenConfigTest {
    @Test
    void brokenFileGivesTheDefaults() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush sends the warning into the buffer as soon as it is logged, and the finally
        // block restores stderr even if the start fails.
        System.setErr(new PrintStream(log, true));
        Host host;
        try {
            host = Start.host("{\"enabled\": fal");
        } finally {
            System.setErr(err);
        }
        try {
            assertTrue(log.toString().contains("WARN ixrorix_durability_hud - Could not read"), log.toString());
            assertEquals("text \"0%\" 29,128 #FFFF5555", Start.hudWithDamagedPickaxe(host).getLast());
            host.run("key key.ixrorix_durability_hud.toggle");
            assertTrue(Files.readString(Start.config()).contains("\"enabled\": false"));
        } finally {
            host.stop();
        }
    }
}
