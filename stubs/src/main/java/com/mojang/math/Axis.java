// Stand-in for Mojang's Axis: the unit axes poses are rotated about.
package com.mojang.math;

/**
 * Minecraft's Axis is an interface that yields quaternions, not an enum of vectors.
 */
public enum Axis {
    XN(-1, 0, 0), XP(1, 0, 0), YN(0, -1, 0), YP(0, 1, 0), ZN(0, 0, -1), ZP(0, 0, 1);

    public final float x;
    public final float y;
    public final float z;

    Axis(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
