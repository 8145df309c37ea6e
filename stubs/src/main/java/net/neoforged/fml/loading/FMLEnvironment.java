// Stand-in for NeoForge's FMLEnvironment: the host is a client (with its integrated server).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {
    }

    /**
     * Always CLIENT, unlike NeoForge, which gives DEDICATED_SERVER on a dedicated server.
     */
    public static Dist getDist() {
        return Dist.CLIENT;
    }
}
