/*
 * NeoForge entry point; loading this mod class runs the shared, once-only initialization.
 */
package pro.ixrorix.minecraft.autohotbarrefill.neoforge;

import net.neoforged.fml.common.Mod;

import pro.ixrorix.minecraft.autohotbarrefill.AutoHotbarRefill;

@Mod(AutoHotbarRefill.MOD_ID)
public final class AutoHotbarRefillNeoForge {
    public AutoHotbarRefillNeoForge() {
        AutoHotbarRefill.init();
    }
}
