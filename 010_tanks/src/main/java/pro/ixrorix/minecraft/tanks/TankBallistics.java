/*
 * Works out the hull-relative yaw and barrel pitch that put a shell on a target. The flight model
 * moves the shell SPEED blocks per tick horizontally and adds GRAVITY more drop each tick. solve
 * scans and bisects elevations, asking height for the shell's predicted rise at the target's
 * horizontal distance.
 */
package pro.ixrorix.minecraft.tanks;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public final class TankBallistics {
    public static final double SPEED = 4.0;
    public static final double GRAVITY = 0.015;
    public static final double BARREL = 3.4;
    public static final double RANGE = 192.0;

    private TankBallistics() {
    }

    public record Aim(float yaw, float pitch) {
    }

    public static @NotNull Aim solve(final @NotNull Vec3 breech, final @NotNull Vec3 target) {
        final Vec3 delta = target.subtract(breech);
        final double range = Math.hypot(delta.x, delta.z);
        // Minecraft yaw convention: a target straight along +z gives 0, one along +x gives
        // atan2(-1, 0) = -90 degrees.
        final float yaw = (float) Math.toDegrees(Math.atan2(-delta.x, delta.z));
        // Closer than the barrel length the trajectory model has no room, so the barrel points
        // straight at the target; pitch is negated because negative pitch looks up.
        if (range < BARREL) return new Aim(yaw, (float) -Math.toDegrees(Math.atan2(delta.y, range)));

        // Scan elevations in one-degree steps for a bracket around the target height, then bisect it.
        double low = -80.0D;
        for (double high = -79.0D; high <= 80.0D; high += 1.0D) {
            // Scanning upward from -80 returns the lowest bracketing elevation, so the flat shot
            // wins over a lob.
            if (height(range, high) >= delta.y && height(range, low) <= delta.y) {
                double upper = high;
                // 24 halvings shrink the one-degree bracket to about 6e-8 degrees.
                for (int i = 0; i < 24; ++i) {
                    final double middle = (low + upper) / 2.0D;
                    if (height(range, middle) < delta.y) low = middle;
                    else upper = middle;
                }
                return new Aim(yaw, (float) -(low + upper) / 2.0F);
            }
            low = high;
        }
        // Target height unreachable between -80 and 80 degrees, so the barrel is raised straight
        // up.
        return new Aim(yaw, -90.0F);
    }

    public static double height(final double range, final double elevation) {
        final double angle = Math.toRadians(elevation);
        // Flight time in ticks covers the horizontal distance left beyond the barrel's own reach,
        // clamped at zero.
        final double time = Math.max(0.0D, (range - BARREL * Math.cos(angle)) / (SPEED * Math.cos(angle)));
        final int ticks = (int) Math.floor(time);
        // Accumulated drop is 1+2+...+ticks whole steps plus the partial tick at rate ticks+1;
        // time 2.5 gives 3 + 0.5*3 = 4.5.
        final double gravitySteps = ticks * (ticks + 1.0D) / 2.0D + (time - ticks) * (ticks + 1);
        return range * Math.tan(angle) - GRAVITY * gravitySteps;
    }
}
