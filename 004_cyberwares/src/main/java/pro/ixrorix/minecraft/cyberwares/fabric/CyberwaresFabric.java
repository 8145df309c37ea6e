/*
 * Connects Fabric's common startup hook to the shared Cyberwares initialization routine.
 */
package pro.ixrorix.minecraft.cyberwares.fabric;

import net.fabricmc.api.ModInitializer;

import pro.ixrorix.minecraft.cyberwares.Cyberwares;

public final class CyberwaresFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        Cyberwares.init();
    }
}
