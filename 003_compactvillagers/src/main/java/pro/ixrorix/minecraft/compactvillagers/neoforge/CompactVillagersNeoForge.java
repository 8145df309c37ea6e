/*
 * NeoForge entry point for this mod id; constructing it runs the shared CompactVillagers
 * initialisation.
 */
package pro.ixrorix.minecraft.compactvillagers.neoforge;

import net.neoforged.fml.common.Mod;

import pro.ixrorix.minecraft.compactvillagers.CompactVillagers;

@Mod("ixrorix_compact_villagers")
public final class CompactVillagersNeoForge {

    public CompactVillagersNeoForge() {
        CompactVillagers.init();
    }
}
