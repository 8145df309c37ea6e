/*
 * Fabric entry point that delegates common mod startup entirely to Tanks.init.
 */
package pro.ixrorix.minecraft.tanks.fabric;

import net.fabricmc.api.ModInitializer;

import pro.ixrorix.minecraft.tanks.Tanks;

public final class TanksFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        Tanks.init();
    }
}
