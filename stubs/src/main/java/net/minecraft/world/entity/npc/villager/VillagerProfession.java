// Stand-in for Minecraft's VillagerProfession: only the members these mods call.
package net.minecraft.world.entity.npc.villager;

public record VillagerProfession(String name) {
}
