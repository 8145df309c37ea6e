// Stand-in for Minecraft's SoundInstance: only the members these mods call.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    /** Whether the sound may start at volume 0 (to fade in). */
    default boolean canStartSilent() {
        return false;
    }
}
