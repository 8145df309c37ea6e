/*
 * NeoForge entry point for the ixrorix_gravestone mod; its constructor hands off to the shared
 * Gravestone.init().
 */
package pro.ixrorix.minecraft.gravestone.neoforge;

import net.neoforged.fml.common.Mod;

import pro.ixrorix.minecraft.gravestone.Gravestone;

@Mod("ixrorix_gravestone")
public final class GravestoneNeoForge {
    public GravestoneNeoForge() {
        Gravestone.init();
    }
}
