// Stand-in for Minecraft's AbstractTickableSoundInstance: a sound whose position, volume and pitch its tick updates until it stops.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected final RandomSource random;
    protected boolean looping;
    protected int delay;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
        this.random = random;
    }

    public abstract void tick();

    public float getVolume() {
        return volume;
    }

    public boolean isStopped() {
        return stopped;
    }

    protected final void stop() {
        stopped = true;
    }

    @Override
    public String toString() {
        return String.format("%s %s%s at %.1f %.1f %.1f volume %.2f pitch %.2f", sound, source.name().toLowerCase(), looping ? " looping" : "", x, y, z, volume, pitch);
    }
}
