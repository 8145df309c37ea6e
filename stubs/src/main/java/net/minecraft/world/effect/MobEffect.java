// Stand-in for Minecraft's MobEffect: only the members these mods call.
package net.minecraft.world.effect;

public record MobEffect(String name, boolean beneficial) {
}
