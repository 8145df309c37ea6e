// Stand-in for Minecraft's ServerExplosion: breaks the blocks its blast reaches by their resistance, hurts and pushes entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ServerExplosion implements Explosion {
    /** The blast loses this much for every 0.3 blocks it travels. */
    private static final float STEP_LOSS = 0.225F;
    private final ServerLevel level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final boolean destroyBlocks;

    public ServerExplosion(ServerLevel level, Entity source, Vec3 center, float radius, boolean destroyBlocks) {
        this.level = level;
        this.source = source;
        this.center = center;
        this.radius = radius;
        this.destroyBlocks = destroyBlocks;
    }

    public void explode() {
        if (destroyBlocks) {
            List<BlockPos> reached = new ArrayList<>();
            int r = Mth.ceil(radius);
            BlockPos middle = BlockPos.containing(center);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos pos = middle.offset(dx, dy, dz);
                        if (!level.getBlockState(pos).isAir() && reaches(pos)) {
                            reached.add(pos);
                        }
                    }
                }
            }
            for (BlockPos pos : reached) {
                // The drop consumer discards every stack here; Minecraft gathers the drops and
                // spawns them.
                level.getBlockState(pos).onExplosionHit(level, pos, this, (stack, at) -> {
                });
            }
        }
        hurtEntities();
        level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F, 0.7F);
        level.sendParticles(radius >= 2.0F && destroyBlocks ? ParticleTypes.EXPLOSION_EMITTER : ParticleTypes.EXPLOSION, center.x, center.y, center.z, 1, 0, 0, 0, 0);
    }

    /**
     * Walks from the centre to the block's centre in 0.3 steps: the blast starts at the radius, loses STEP_LOSS a step
     * and (resistance + 0.3) * 0.3 for each non-air block it passes (the target's own included); it breaks the block
     * if anything is left when it gets there.
     */
    private boolean reaches(BlockPos target) {
        Vec3 end = Vec3.atCenterOf(target);
        double distance = center.distanceTo(end);
        if (distance > radius) {
            return false;
        }
        Vec3 step = distance < 1.0E-6 ? Vec3.ZERO : end.subtract(center).scale(0.3 / distance);
        // Starts at exactly the radius; Minecraft's rays start at a random 0.7 to 1.3 times it, so
        // the edges vary.
        float left = radius;
        BlockPos last = null;
        for (int i = 0; ; i++) {
            BlockPos cell = BlockPos.containing(i * 0.3 >= distance ? end : center.add(step.scale(i)));
            left -= STEP_LOSS;
            if (!cell.equals(last)) {
                last = cell;
                BlockState state = level.getBlockState(cell);
                if (!state.isAir()) {
                    left -= (state.getBlock().getExplosionResistance() + 0.3F) * 0.3F;
                }
            }
            if (left <= 0) {
                return false;
            }
            if (cell.equals(target)) {
                return true;
            }
        }
    }

    /** Entities within twice the radius take damage by closeness and by how much of them the centre sees, and are pushed away. */
    private void hurtEntities() {
        double reach = radius * 2.0;
        Entity causing = source instanceof Projectile projectile ? projectile.getOwner() : source;
        DamageSource damage = level.damageSources().explosion(source, causing);
        for (Entity entity : level.getEntities(source, new AABB(center, center).inflate(reach))) {
            double closeness = 1.0 - Math.sqrt(entity.distanceToSqr(center)) / reach;
            double impact = closeness <= 0 ? 0 : closeness * exposure(entity);
            if (impact > 0) {
                entity.hurtServer(level, damage, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
                Vec3 push = entity.position().subtract(center).normalize().scale(impact);
                entity.push(push.x, push.y, push.z);
            }
        }
    }

    /** The share of the entity's box corners and centre with no block between them and the centre. */
    private double exposure(Entity entity) {
        AABB box = entity.getBoundingBox().deflate(0.01);
        List<Vec3> points = new ArrayList<>(List.of(box.getCenter()));
        for (int i = 0; i < 8; i++) {
            points.add(new Vec3((i & 1) == 0 ? box.minX : box.maxX, (i & 2) == 0 ? box.minY : box.maxY, (i & 4) == 0 ? box.minZ : box.maxZ));
        }
        long seen = points.stream().filter(p -> level.clip(new ClipContext(p, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity)).getType() == HitResult.Type.MISS).count();
        return seen / (double) points.size();
    }
}
