/*
 * Common entry point for the mod. init is synchronized and guarded by a flag, so ZeroLib starts
 * once however many loaders call it.
 */
package pro.ixrorix.minecraft.jackoheads;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pro.ixrorix.minecraft.zerolib.ZeroLib;

public final class JackOHeads {
    public static final String MOD_ID = "ixrorix_jack_o_heads";
    /**
     * Shared by the client classes for their warnings.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    private static boolean initialized;

    private JackOHeads() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        ZeroLib.init();
        LOGGER.info("Jack O Heads initialized");
    }
}
