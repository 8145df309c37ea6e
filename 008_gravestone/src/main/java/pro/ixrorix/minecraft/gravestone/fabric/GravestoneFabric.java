/*
 * Fabric entry point that hands mod startup to the shared Gravestone.init when the loader calls
 * onInitialize.
 */
package pro.ixrorix.minecraft.gravestone.fabric;

import net.fabricmc.api.ModInitializer;

import pro.ixrorix.minecraft.gravestone.Gravestone;

public final class GravestoneFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        Gravestone.init();
    }
}
