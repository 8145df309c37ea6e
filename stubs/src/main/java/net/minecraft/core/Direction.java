// Stand-in for Minecraft's Direction: only the members these mods call.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;

    Direction(int stepX, int stepY, int stepZ, Axis axis) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return axis;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static Direction byName(String name) {
        for (Direction d : values()) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }

    /** Horizontal facing for a yaw in degrees (0 = south). */
    public static Direction fromYRot(double yaw) {
        int i = Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4);
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[i];
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() {
            return this != Y;
        }
    }

    public enum Plane {
        HORIZONTAL;

        public Direction[] directions() {
            return new Direction[] {NORTH, EAST, SOUTH, WEST};
        }
    }

    public net.minecraft.world.phys.Vec3 getUnitVec3() {
        return new net.minecraft.world.phys.Vec3(stepX, stepY, stepZ);
    }
}
