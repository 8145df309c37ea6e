// Stand-in for Minecraft's ParticleTypes: only the members these mods call.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = new SimpleParticleType("minecraft:cloud");
    public static final SimpleParticleType CRIT = new SimpleParticleType("minecraft:crit");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("minecraft:end_rod");
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("minecraft:explosion");
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType("minecraft:explosion_emitter");
    public static final SimpleParticleType FLAME = new SimpleParticleType("minecraft:flame");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("minecraft:large_smoke");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("minecraft:smoke");

    private ParticleTypes() {
    }
}
