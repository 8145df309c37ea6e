// Stand-in for Minecraft's Explosion: what a block's onExplosionHit is told about the blast.
package net.minecraft.world.level;

public interface Explosion {
}
