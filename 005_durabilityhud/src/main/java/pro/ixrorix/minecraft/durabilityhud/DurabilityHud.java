/*
 * Common entry point for the mod: init does its work only on the first call, guarded by a
 * synchronized static flag, initializing ZeroLib before logging that the mod is ready.
 */
package pro.ixrorix.minecraft.durabilityhud;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pro.ixrorix.minecraft.zerolib.ZeroLib;

public final class DurabilityHud {
    public static final String MOD_ID = "ixrorix_durability_hud";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static boolean initialized;

    private DurabilityHud() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ZeroLib.init();
        LOGGER.info("Durability Hud initialized");
    }
}
