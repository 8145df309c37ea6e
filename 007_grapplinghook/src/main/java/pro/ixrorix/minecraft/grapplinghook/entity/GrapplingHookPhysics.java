/*
 * Computes the owner's next velocity while hooked: the current velocity is kept at 72% and a fixed
 * 0.34 pull toward the anchor is added. A further 0.08 upward is added when the pull is level or
 * rising, so at rest under an anchor straight above, y becomes 0.42.
 */
package pro.ixrorix.minecraft.grapplinghook.entity;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public final class GrapplingHookPhysics {
    public static final double PULL_STRENGTH = 0.34;
    private static final double MOMENTUM_RETENTION = 0.72;
    private static final double ASCENT_ASSIST = 0.08;

    private GrapplingHookPhysics() {
    }

    @NotNull
    public static Vec3 nextVelocity(@NotNull Vec3 currentVelocity, @NotNull Vec3 rope) {
        // A near-zero rope has no direction to normalize, so the velocity passes through
        // unchanged.
        if (rope.lengthSqr() < 1.0e-8) {
            return currentVelocity;
        }

        Vec3 pull = rope.normalize().scale(PULL_STRENGTH);
        Vec3 velocity = currentVelocity.scale(MOMENTUM_RETENTION).add(pull);

        double ascentAssist = pull.y >= 0.0 ? ASCENT_ASSIST : 0.0;
        return new Vec3(velocity.x, velocity.y + ascentAssist, velocity.z);
    }
}
