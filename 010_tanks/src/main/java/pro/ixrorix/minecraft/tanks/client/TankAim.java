package pro.ixrorix.minecraft.tanks.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.tanks.TankBallistics;
import pro.ixrorix.minecraft.tanks.TankEntity;

/**
 * Resolves the point under the rider's crosshair. The turret-ready check and the HUD share this one aim.
 */
@Environment(EnvType.CLIENT)
public final class TankAim {
    private TankAim() {
    }

    /**
     * Returns the first block or entity hit along the camera's view within the tank's aim range, ignoring
     * the tank itself and its rider.
     */
    public static @NotNull Vec3 target(@NotNull Minecraft client, @NotNull TankEntity tank) {
        // The camera, not the tank, supplies the ray, so third-person offset and view angles
        // decide what is under the crosshair.
        var camera = client.gameRenderer.mainCamera();
        var origin = camera.position();
        var reach = origin.add(Vec3.directionFromRotation(camera.xRot(), camera.yRot()).scale(tank.aimRange()));
        var blocks = tank.level().clip(new ClipContext(origin, reach, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, tank));
        // On a miss the ray end at full aim range is used, so the result is never null.
        var block = blocks.getType() == HitResult.Type.MISS ? reach : blocks.getLocation();
        // Entities are searched only up to the block hit, so nothing behind a wall is picked; the
        // box is grown by 0.3 to catch entities at the ray's edge.
        var entities = ProjectileUtil.getEntityHitResult(tank.level(), tank, origin, block,
                new AABB(origin, block).inflate(0.3), entity -> entity != tank && entity != client.player
                        && entity.isPickable() && entity.isAlive(), 0);
        return entities == null ? block : entities.getLocation();
    }

    /** Computes the turret angles needed to hit the crosshair target; local-only. */
    public static @NotNull TankBallistics.Aim desired(@NotNull Minecraft client, @NotNull TankEntity tank) {
        return tank.solveAim(target(client, tank));
    }

    /** True when the turret yaw and cannon pitch are both within one degree of the desired angles. */
    public static boolean aligned(@NotNull TankEntity tank, @NotNull TankBallistics.Aim aim) {
        // Yaw is wrapped so 359 against 1 counts as two degrees apart; pitch is compared
        // unwrapped.
        return Math.abs(Mth.wrapDegrees(aim.yaw() - tank.turretYaw())) < 1 && Math.abs(aim.pitch() - tank.cannonPitch()) < 1;
    }
}
