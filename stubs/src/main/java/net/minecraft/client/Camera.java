// Stand-in for Minecraft's Camera: which way the view looks, and its near plane.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private static final double NEAR = 0.05;
    /** The window's width over its height (854 x 480, the game's default window). */
    private static final double ASPECT = 854.0 / 480.0;
    private float xRot;
    private float yRot;

    /** The host points the camera along the entity's view before each frame. */
    public void setup(Entity entity) {
        xRot = entity.getXRot();
        yRot = entity.getYRot();
        position = entity.getEyePosition();
    }

    /** The near plane for a vertical field of view in degrees, relative to the camera's position. */
    public NearPlane getNearPlane(float fov) {
        Vec3 forward = Vec3.directionFromRotation(xRot, yRot);
        Vec3 right = Vec3.directionFromRotation(0, yRot + 90);
        double halfHeight = Math.tan(Math.toRadians(fov) / 2) * NEAR;
        return new NearPlane(forward.scale(NEAR), right.scale(halfHeight * ASPECT), right.cross(forward).scale(halfHeight));
    }

    public static final class NearPlane {
        private final Vec3 center;
        private final Vec3 right;
        private final Vec3 up;

        NearPlane(Vec3 center, Vec3 right, Vec3 up) {
            this.center = center;
            this.right = right;
            this.up = up;
        }

        /** x from -1 (left edge) to 1 (right edge), y from -1 (bottom) to 1 (top). */
        public Vec3 getPointOnPlane(float x, float y) {
            return center.add(right.scale(x)).add(up.scale(y));
        }
    }

    /** The stand-in's camera sits at the entity's eyes (no third-person pull-back). */
    private Vec3 position = Vec3.ZERO;

    public Vec3 position() {
        return position;
    }

    public float xRot() {
        return xRot;
    }

    public float yRot() {
        return yRot;
    }
}
