// Stand-in for Minecraft's SoundManager: keeps the playing sound instances, ticks the tickable ones and records each start and stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

import standin.Trace;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** Starts the sound, unless it is silent and may not start so. */
    public void play(SoundInstance sound) {
        boolean silent = sound instanceof AbstractTickableSoundInstance tickable && tickable.getVolume() == 0;
        if (!playing.contains(sound) && (!silent || sound.canStartSilent())) {
            playing.add(sound);
            Trace.sound("play " + sound);
        }
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) {
            Trace.sound("stop " + sound);
        }
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** One client tick: each tickable sound ticks; the ones that stopped are dropped. */
    public void tick() {
        // Only stop() or a tick that stops it removes a sound; Minecraft also drops ones whose
        // audio has finished.
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) {
                    stop(sound);
                }
            }
        }
    }
}
