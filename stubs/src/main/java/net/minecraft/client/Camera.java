// Stand-in for Minecraft's Camera: where the view is, which way it looks, and its near plane.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private static final double NEAR = 0.05;
    /** The window's width over its height (854 x 480, the game's default window). */
    private static final double ASPECT = 854.0 / 480.0;
    private float xRot;
    private float yRot;
    private Entity entity;
    private boolean detached;
    private boolean mirrored;

    /** Each frame the camera follows the viewing entity; detached is third person, mirrored its front view. */
    public void setup(Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        this.mirrored = mirrored;
        alignWithEntity(partialTick);
    }

    /** At the entity's eyes along its view; detached, moved back by getMaxZoom. */
    private void alignWithEntity(float partialTick) {
        // Rotation is read without partialTick, unlike the game, which interpolates the view
        // rotation between ticks.
        xRot = mirrored ? -entity.getXRot() : entity.getXRot();
        yRot = mirrored ? entity.getYRot() + 180 : entity.getYRot();
        setPosition(entity.getEyePosition(partialTick));
        if (detached) {
            float zoom = getMaxZoom(4.0F);
            setPosition(position.subtract(Vec3.directionFromRotation(xRot, yRot).scale(zoom)));
        }
    }

    /** How far back from its position the camera can go, up to maxZoom, before a block stops it. */
    private float getMaxZoom(float maxZoom) {
        // One ray from the position; the game casts eight slightly offset rays and keeps the
        // shortest distance.
        Vec3 end = position.subtract(Vec3.directionFromRotation(xRot, yRot).scale(maxZoom));
        HitResult hit = entity.level().clip(new ClipContext(position, end, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
        return hit.getType() == HitResult.Type.MISS ? maxZoom : (float) Math.max(0, hit.getLocation().distanceTo(position) - 0.1);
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

    private Vec3 position = Vec3.ZERO;

    public Vec3 position() {
        return position;
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    public Entity entity() {
        return entity;
    }

    public boolean isDetached() {
        return detached;
    }

    public float xRot() {
        return xRot;
    }

    public float yRot() {
        return yRot;
    }
}
