// Stand-in for Minecraft's Position: only the members these mods call.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
