// Stand-in for Minecraft's DataFixTypes: only the members these mods call.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, PLAYER, SAVED_DATA_MAP_DATA, SAVED_DATA_COMMAND_STORAGE
}
