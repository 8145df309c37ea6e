// Stand-in for Minecraft's ProjectileUtil: the block and entity hit checks along a segment.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The first thing the entity's motion this tick runs into: an entity before the first block, the block, or a miss. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 from = projectile.position();
        Vec3 motion = projectile.getDeltaMovement();
        Level level = projectile.level();
        HitResult block = level.clip(new ClipContext(from, from.add(motion), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        Vec3 to = block.getType() == HitResult.Type.MISS ? from.add(motion) : block.getLocation();
        EntityHitResult entity = getEntityHitResult(level, projectile, from, to, projectile.getBoundingBox().expandTowards(motion).inflate(1.0), filter, 0.3F);
        return entity != null ? entity : block;
    }

    /** The nearest entity in the box (matching the filter) whose box, grown by the margin, the segment crosses; null if none. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, float margin) {
        EntityHitResult nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity entity : level.getEntities(projectile, box, filter)) {
            Optional<Vec3> at = entity.getBoundingBox().inflate(margin).clip(from, to);
            if (at.isPresent() && from.distanceToSqr(at.get()) < best) {
                best = from.distanceToSqr(at.get());
                nearest = new EntityHitResult(entity, at.get());
            }
        }
        return nearest;
    }
}
