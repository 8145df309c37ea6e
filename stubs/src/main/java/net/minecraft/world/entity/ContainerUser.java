// Stand-in for Minecraft's ContainerUser: only the members these mods call.
package net.minecraft.world.entity;

public interface ContainerUser {
    LivingEntity getLivingEntity();
}
