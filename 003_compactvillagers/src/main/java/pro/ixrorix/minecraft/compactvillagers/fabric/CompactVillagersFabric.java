/*
 * Fabric mod entry point that runs the shared CompactVillagers initialization when the loader
 * initializes the mod.
 */
package pro.ixrorix.minecraft.compactvillagers.fabric;

import net.fabricmc.api.ModInitializer;

import pro.ixrorix.minecraft.compactvillagers.CompactVillagers;

public final class CompactVillagersFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        CompactVillagers.init();
    }
}
