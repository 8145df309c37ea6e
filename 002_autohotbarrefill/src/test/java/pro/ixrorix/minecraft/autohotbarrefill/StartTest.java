/*
 * Starts and stops a Fabric Host on a fresh world while capturing System.err, then counts each
 * mod's start line in the captured text. NeoForgeStartTest reuses both helpers with its own start
 * flag.
 */
package pro.ixrorix.minecraft.autohotbarrefill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import dev.architectury.platform.Platform;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Z1: the Fabric start loads both mods and ZeroLib logs its line once (each start runs in its own JVM). */
class StartTest {
    static int count(String text, String part) {
        // split with limit -1 keeps trailing empty parts, so a match at the very end still counts;
        // part is read as a regular expression. For example "a x b x" split on "x" gives 3 parts,
        // count 2.
        return text.split(part, -1).length - 1;
    }

    static String startAndCaptureLog(String... args) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped before the start and restored in finally, even when the start
        // fails.
        System.setErr(new PrintStream(log, true));
        try {
            // Copies the caller's flags and adds --world with a new temporary directory, so each
            // start gets an empty world.
            String[] all = new String[args.length + 2];
            System.arraycopy(args, 0, all, 0, args.length);
            all[args.length] = "--world";
            all[args.length + 1] = Files.createTempDirectory("world").toString();
            Host.start(all).stop();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    @Test
    void loadsBothModsAndLogsOnce() throws Exception {
        String log = startAndCaptureLog();
        assertTrue(Platform.isModLoaded("ixrorix_zero_lib") && Platform.isModLoaded(AutoHotbarRefill.MOD_ID));
        assertEquals(1, count(log, "Zero Lib initialized"), log);
        assertEquals(1, count(log, "Auto Hotbar Refill initialized"), log);
    }
}
