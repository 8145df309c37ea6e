// Stand-in for Minecraft's WorldBorder: a square around 0,0 (60,000,000 wide).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * Fixed in this stub; Minecraft's default border is 59,999,968 wide and can change.
     */
    private final double size = 60_000_000;

    public double getMinX() {
        return -size / 2;
    }

    public double getMaxX() {
        return size / 2;
    }

    public double getMinZ() {
        return -size / 2;
    }

    public double getMaxZ() {
        return size / 2;
    }

    public double getSize() {
        return size;
    }

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ());
    }

    public boolean isWithinBounds(double x, double z) {
        return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ();
    }

    public boolean isWithinBounds(net.minecraft.world.phys.AABB box) {
        return box.minX >= getMinX() && box.maxX <= getMaxX() && box.minZ >= getMinZ() && box.maxZ <= getMaxZ();
    }
}
