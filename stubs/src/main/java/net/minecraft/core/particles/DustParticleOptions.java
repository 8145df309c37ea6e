// Stand-in for Minecraft's DustParticleOptions: only the members these mods call.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override
    public String name() {
        return String.format("minecraft:dust #%06X", color & 0xFFFFFF);
    }
}
