/*
 * Fabric entry point that passes mod startup to the shared initializer.
 */
package pro.ixrorix.minecraft.autohotbarrefill.fabric;

import net.fabricmc.api.ModInitializer;

import pro.ixrorix.minecraft.autohotbarrefill.AutoHotbarRefill;

public final class AutoHotbarRefillFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Fabric calls onInitialize while loading mods.
        AutoHotbarRefill.init();
    }
}
