/*
 * Tank projectile that flies without drag under TankBallistics gravity, leaves a particle trail
 * and explodes on its first hit. The explosion damages living entities near the impact: full
 * damage for a direct hit, less with distance for those within three blocks with clear line of
 * sight. Players within RANGE see a forced explosion particle, and everyone nearby hears the
 * blast. The firing tank's UUID exempts it from hits and splash and is saved with the flight
 * counter.
 */
package pro.ixrorix.minecraft.tanks;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TankShell extends ThrowableItemProjectile {
    /**
     * Null exempts nothing, because UUID.equals(null) is false in canHitEntity and onHit.
     */
    private @Nullable UUID sourceTank;
    /**
     * Ensures one explosion even if onHit is reached twice, for example from sweepToMuzzle and a
     * later tick.
     */
    private boolean exploded;
    /**
     * Server-side age; the shell is discarded at 100 ticks, five seconds at 20 ticks per second.
     */
    private int flightTicks;

    public TankShell(final @NotNull EntityType<? extends TankShell> type, final @NotNull Level level) {
        super(type, level);
    }

    public void setSourceTank(final @NotNull UUID id) {
        this.sourceTank = id;
    }

    /**
     * Moves the shell from its spawn point to the muzzle with collision checking, so anything
     * between them is struck. getHitResultOnMoveVector sweeps along the current motion, so the
     * motion is set to the displacement first and the real velocity restored afterwards.
     */
    public void sweepToMuzzle(final @NotNull Vec3 muzzle) {
        final Vec3 velocity = getDeltaMovement();
        setDeltaMovement(muzzle.subtract(position()));
        final HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            setPos(hit.getLocation());
            onHit(hit);
        } else {
            setPos(muzzle);
        }
        // Runs even after an explosion discarded the shell, leaving its velocity as before the
        // sweep.
        setDeltaMovement(velocity);
    }

    @Override
    public void tick() {
        final Vec3 start = position();
        // super.tick moves the shell and may call onHit, which discards it; the removed check
        // stops the trail for a shell that just exploded.
        super.tick();
        if (!(level() instanceof ServerLevel server) || isRemoved()) return;

        final Vec3 travel = position().subtract(start);
        // One particle per 0.4 blocks, clamped to 1..8: a 4-block step gives ceil(10) = 10, capped
        // to 8; a 0.3-block step gives 1.
        final int steps = Math.min(8, Math.max(1, (int) Math.ceil(travel.length() / 0.4D)));
        for (int i = 1; i <= steps; ++i) {
            final Vec3 point = start.add(travel.scale((double) i / steps));
            server.sendParticles(ParticleTypes.END_ROD, point.x, point.y, point.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        if (++flightTicks >= 100) discard();
    }

    @Override
    protected boolean canHitEntity(final @NotNull Entity entity) {
        return !entity.getUUID().equals(sourceTank) && super.canHitEntity(entity);
    }

    @Override
    protected @NotNull Item getDefaultItem() {
        return Items.IRON_NUGGET;
    }

    @Override
    protected float getAirDrag() {
        // A factor of 1 keeps speed unchanged each tick, matching the constant horizontal speed
        // TankBallistics.height assumes.
        return 1.0F;
    }

    @Override
    protected double getDefaultGravity() {
        return TankBallistics.GRAVITY;
    }

    @Override
    protected void onHit(final @NotNull HitResult hit) {
        if (!(level() instanceof ServerLevel server) || exploded) return;
        exploded = true;
        // Block impacts are pulled back 0.01 along the flight direction so the point sits outside
        // the block for the entity search and line-of-sight rays.
        final Vec3 impact = hit.getType() == HitResult.Type.BLOCK
                ? hit.getLocation().subtract(getDeltaMovement().normalize().scale(0.01D))
                : hit.getLocation();
        final Entity direct = hit instanceof EntityHitResult entityHit ? entityHit.getEntity() : null;
        final DamageSource damage = server.damageSources().explosion(this, getOwner());
        // Candidates come from a 6-block cube around the impact; the spherical cutoff is applied
        // below.
        for (final Entity target : server.getEntities(this, new AABB(impact, impact).inflate(3.0D), Entity::isAlive)) {
            if (target.getUUID().equals(sourceTank) || target == getOwner()) continue;
            final Vec3 center = target.getBoundingBox().getCenter();
            // Distance to the nearest point of the target's box, zero when the impact lies inside
            // it.
            final double distance = Math.sqrt(target.getBoundingBox().distanceToSqr(impact));
            // The directly hit entity is always damaged; others must be within 3 blocks with no
            // collider block between impact and their box center.
            if (target != direct && (distance > 3.0D || server.clip(new ClipContext(impact, center,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() != HitResult.Type.MISS)) continue;
            // Splash falls linearly from 40 at distance 0 to 6 at 3; at 1.5 it is 6 + 34*0.5 = 23.
            final float amount = target == direct ? 40.0F : (float) (6.0D + 34.0D * (1.0D - distance / 3.0D));
            target.hurtServer(server, damage, amount);
        }
        for (final ServerPlayer player : server.players()) {
            // Sent per player within RANGE with both forcing flags set, so the blast shows beyond
            // the normal particle distance.
            if (player.position().distanceToSqr(impact) <= TankBallistics.RANGE * TankBallistics.RANGE) {
                server.sendParticles(player, ParticleTypes.EXPLOSION_EMITTER, true, true, impact.x, impact.y, impact.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
        // A null player plays the sound to everyone in earshot, the shooter included.
        server.playSound(null, impact.x, impact.y, impact.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.0F, 0.9F);
        discard();
    }

    @Override
    protected void addAdditionalSaveData(final @NotNull ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.storeNullable("SourceTank", UUIDUtil.CODEC, sourceTank);
        output.putInt("FlightTicks", flightTicks);
    }

    @Override
    protected void readAdditionalSaveData(final @NotNull ValueInput input) {
        super.readAdditionalSaveData(input);
        sourceTank = input.read("SourceTank", UUIDUtil.CODEC).orElse(null);
        // A missing counter starts at 0; out-of-range saved values are clamped into the shell's
        // 100-tick lifetime.
        flightTicks = Math.clamp(input.getIntOr("FlightTicks", 0), 0, 100);
    }
}
