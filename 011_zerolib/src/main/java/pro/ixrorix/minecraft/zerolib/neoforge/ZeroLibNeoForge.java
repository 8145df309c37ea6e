/*
 * NeoForge entry point for mod id ixrorix_zero_lib; constructing it runs ZeroLib.init().
 */
package pro.ixrorix.minecraft.zerolib.neoforge;

import net.neoforged.fml.common.Mod;

import pro.ixrorix.minecraft.zerolib.ZeroLib;

@Mod("ixrorix_zero_lib")
public final class ZeroLibNeoForge {
    public ZeroLibNeoForge() {
        ZeroLib.init();
    }
}
