/*
 * Holds the library's mod id, a shared logger named after it, and a one-time init that logs a
 * message on its first call only.
 */
package pro.ixrorix.minecraft.zerolib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZeroLib {

    public static final String MOD_ID = "ixrorix_zero_lib";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static boolean initialized;

    private ZeroLib() {
    }

    /**
     * Being synchronized makes the check and the set of initialized atomic, so concurrent callers
     * still log only once.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        LOGGER.info("Zero Lib initialized");
    }
}
