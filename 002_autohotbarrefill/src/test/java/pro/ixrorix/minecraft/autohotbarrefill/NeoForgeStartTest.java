/*
 * Starts through NeoForge and checks that exactly the two mods load, Zero Lib first, and that Zero
 * Lib logs its line once.
 */
package pro.ixrorix.minecraft.autohotbarrefill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.platform.Platform;

import org.junit.jupiter.api.Test;

/** Z1 through NeoForge: the @Mod classes are constructed, ZeroLib first, and it logs once. */
class NeoForgeStartTest {
    @Test
    void loadsBothModsAndLogsOnce() throws Exception {
        String log = StartTest.startAndCaptureLog("--neoforge");
        assertEquals(java.util.List.of("ixrorix_zero_lib", AutoHotbarRefill.MOD_ID), java.util.List.copyOf(Platform.LOADED_MODS));
        // indexOf is -1 for a missing line, so a missing Zero Lib line is caught by the count
        // check after this one.
        assertTrue(log.indexOf("Zero Lib initialized") < log.indexOf("Auto Hotbar Refill initialized"), log);
        assertEquals(1, StartTest.count(log, "Zero Lib initialized"), log);
    }
}
