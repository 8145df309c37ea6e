/*
 * Fabric mod entry point that hands startup to the shared ZeroLib initialization.
 */
package pro.ixrorix.minecraft.zerolib.fabric;

import net.fabricmc.api.ModInitializer;

import pro.ixrorix.minecraft.zerolib.ZeroLib;

public final class ZeroLibFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        ZeroLib.init();
    }
}
