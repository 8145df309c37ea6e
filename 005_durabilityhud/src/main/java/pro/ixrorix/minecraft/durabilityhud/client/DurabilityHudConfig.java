/*
 * Mutable settings holder with a version stamp and the HUD on/off switch. defaults is simply a
 * fresh instance, and validate forces the version to the current one.
 */
package pro.ixrorix.minecraft.durabilityhud.client;

import org.jetbrains.annotations.NotNull;

public final class DurabilityHudConfig {
    public static final int CURRENT_VERSION = 1;

    public int configVersion = CURRENT_VERSION;
    public boolean enabled = true;

    public static @NotNull DurabilityHudConfig defaults() {
        return new DurabilityHudConfig();
    }

    public void validate() {
        configVersion = CURRENT_VERSION;
    }
}
