/*
 * Fabric entry point that hands all startup to the shared Dynamite.init.
 */
package pro.ixrorix.minecraft.dynamite.fabric;

import net.fabricmc.api.ModInitializer;

import pro.ixrorix.minecraft.dynamite.Dynamite;

public final class DynamiteFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        Dynamite.init();
    }
}
