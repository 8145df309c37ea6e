// Stand-in for Minecraft's EntitySpawnReason: only the members these mods call.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, COMMAND, SPAWN_ITEM_USE, TRIGGERED, LOAD, EVENT
}
