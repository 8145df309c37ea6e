// Stand-in for Minecraft's SimpleParticleType: only the members these mods call.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
