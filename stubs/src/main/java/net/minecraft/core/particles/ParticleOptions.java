// Stand-in for Minecraft's ParticleOptions: only the members these mods call.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String name();
}
