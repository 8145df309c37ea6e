/*
 * Makes a light, fast vehicle with a hitscan gun instead of shells by overriding the tuning values
 * and the solveAim, tickWeapon and fire hooks that the base tick uses. Heat is kept in synced
 * entity data together with an overheated flag. Each tick tickWeapon cools the gun, each shot
 * raises heat and widens spread, and fire refuses while the gun is overheated. Because
 * continuousFire is true, holding fire keeps shooting every second tick, set by reloadDuration 2.
 * Heat and the flag are saved and reloaded after the base state.
 */
package pro.ixrorix.minecraft.tanks;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/** Light machine-gun vehicle with weapon heat and overheat shutdown. */
public final class PiranhaEntity extends TankEntity {
    /**
     * Heat cap; reaching it exactly is what sets the overheated flag.
     */
    public static final int MAX_HEAT = 100;
    private static final EntityDataAccessor<Integer> HEAT =
            SynchedEntityData.defineId(PiranhaEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> OVERHEATED =
            SynchedEntityData.defineId(PiranhaEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * The bullet damage type is looked up in the registry on each hit, and getOrThrow throws if it
     * is not registered.
     */
    private static final ResourceKey<DamageType> BULLET =
            ResourceKey.create(Registries.DAMAGE_TYPE, Tanks.id("machine_gun"));

    public PiranhaEntity(@NotNull EntityType<? extends PiranhaEntity> type, @NotNull Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(@NotNull SynchedEntityData.Builder builder) {
        // The base keys are defined first, then the heat keys.
        super.defineSynchedData(builder);
        builder.define(HEAT, 0);
        builder.define(OVERHEATED, false);
    }

    /**
     * Forward and reverse speed are 1.5 times the base values (0.525 and -0.225), with half the
     * base health.
     */
    @Override public float maxHealth() { return 50.0f; }
    @Override public double forwardSpeed() { return 0.525; }
    @Override protected double reverseSpeed() { return -0.225; }
    @Override protected float acceleration() { return 0.025f; }
    @Override protected float braking() { return 0.042f; }
    @Override protected float turretSpeed() { return 6.0f; }
    @Override protected float turnSpeed() { return 3.6f; }
    @Override public float minimumPitch() { return -25.0f; }
    @Override public float maximumPitch() { return 20.0f; }
    @Override public double weaponHeight() { return 1.25; }
    /**
     * Also the length of each hitscan ray.
     */
    @Override public double aimRange() { return 64.0; }
    @Override public double seatHeight() { return 0.15; }
    @Override public double thirdPersonCameraHeight() { return 3.5; }
    @Override public double firstPersonCameraHeight() { return 1.9; }

    @Override public boolean continuousFire() { return true; }
    /**
     * fire sets reload to 2, the next tick lowers it to 1, and the tick after reaches 0 and may
     * fire, so there is one shot every two ticks.
     */
    @Override protected int reloadDuration() { return 2; }

    public int heat() { return entityData.get(HEAT); }

    public boolean overheated() { return entityData.get(OVERHEATED); }

    /** Aims in a straight line, since bullets do not drop. */
    @Override
    @NotNull
    public TankBallistics.Aim solveAim(@NotNull Vec3 target) {
        // Straight-line angles from the gun: a target 5 blocks up and 5 blocks away horizontally
        // gives pitch -45, raising the barrel; a target straight along +z gives yaw 0.
        Vec3 delta = target.subtract(position().add(0.0, weaponHeight(), 0.0));
        return new TankBallistics.Aim(
                (float) Math.toDegrees(Math.atan2(-delta.x, delta.z)),
                (float) -Math.toDegrees(Math.atan2(delta.y, Math.hypot(delta.x, delta.z))));
    }

    /** Cools by one heat per tick; overheat ends once heat falls to 30. */
    @Override
    protected void tickWeapon() {
        entityData.set(HEAT, Math.max(0, heat() - 1));
        // From 100, cooling to 30 takes 70 ticks, about three and a half seconds.
        if (overheated() && heat() <= 30) entityData.set(OVERHEATED, false);
    }

    /** Fires one hitscan bullet whose spread grows with heat. */
    @Override
    public boolean fire(@NotNull Player driver) {
        // The pattern both checks for the server and binds it for the ray casts below.
        if (!(level() instanceof ServerLevel server) || driver != getFirstPassenger()
                || !driver.isAlive() || driver.isSpectator() || destroying()
                || reloadTicks() != 0 || overheated()) return false;
        // Spread is the Gaussian standard deviation in degrees, applied to both pitch and yaw:
        // 0.25 when cold and 1.75 at heat 100.
        float spread = 0.25f + heat() * 0.015f;
        Vec3 direction = Vec3.directionFromRotation(cannonPitch()
                        + (float) random.nextGaussian() * spread,
                turretYaw() + (float) random.nextGaussian() * spread);
        Vec3 start = position().add(0.0, weaponHeight(), 0.0);
        Vec3 end = start.add(direction.scale(aimRange()));
        // The ray stops at block collision shapes and ignores fluids, so bullets pass through
        // water.
        HitResult block = server.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 impact = block.getType() == HitResult.Type.MISS ? end : block.getLocation();
        // Entities are searched only up to the block impact, so nothing behind a wall is hit; the
        // 0.3 inflation widens the box, and riders of the same vehicle are excluded.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(server, this, start, impact,
                new AABB(start, impact).inflate(0.3),
                target -> target.isAlive() && target.isPickable()
                        && !isPassengerOfSameVehicle(target), 0.0f);
        if (hit != null) {
            impact = hit.getLocation();
            // The vehicle is the direct source and the driver the attacker.
            DamageSource source = new DamageSource(server.registryAccess()
                    .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(BULLET), this, driver);
            // Tanks take 0.3 per hit, so a 100-health tank needs 334 hits, while other entities
            // take 2.5.
            hit.getEntity().hurtServer(server, source,
                    hit.getEntity() instanceof AbstractTankEntity ? 0.3f : 2.5f);
        }

        // Tracer particles along the shot path.
        double distance = start.distanceTo(impact);
        // One crit particle every two blocks from 0.5 onward; an impact at 6 blocks gives
        // particles at 0.5, 2.5 and 4.5.
        for (double offset = 0.5; offset < distance; offset += 2.0) {
            Vec3 tracer = start.add(direction.scale(offset));
            server.sendParticles(ParticleTypes.CRIT, tracer.x, tracer.y, tracer.z,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        server.sendParticles(ParticleTypes.SMOKE, impact.x, impact.y, impact.z,
                2, 0.03, 0.03, 0.03, 0.0);
        // The flash sits 1.1 blocks out, or at the impact when that is closer.
        Vec3 muzzle = start.add(direction.scale(Math.min(1.1, distance)));
        server.sendParticles(ParticleTypes.FLAME, muzzle.x, muzzle.y, muzzle.z,
                1, 0.0, 0.0, 0.0, 0.0);
        server.playSound(null, getX(), getY(), getZ(), SoundEvents.CROSSBOW_SHOOT,
                SoundSource.PLAYERS, 0.55f, 1.45f);
        server.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 0.12f, 1.85f);

        // Each shot adds five heat; reaching the maximum overheats the gun.
        startReload();
        // Five heat per shot against one cooled per tick means sustained fire overheats; from cold
        // about 33 shots reach 100.
        entityData.set(HEAT, Math.min(MAX_HEAT, heat() + 5));
        // Exact equality is enough because the Math.min above caps heat at MAX_HEAT.
        if (heat() == MAX_HEAT) entityData.set(OVERHEATED, true);
        return true;
    }

    @Override
    protected void addAdditionalSaveData(@NotNull ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Heat", heat());
        output.putBoolean("Overheated", overheated());
    }

    @Override
    protected void readAdditionalSaveData(@NotNull ValueInput input) {
        super.readAdditionalSaveData(input);
        // Saved heat is clamped into 0 to 100.
        entityData.set(HEAT, Mth.clamp(input.getIntOr("Heat", 0), 0, MAX_HEAT));
        // A saved overheat is kept only while heat is still above 30.
        entityData.set(OVERHEATED,
                heat() == MAX_HEAT || heat() > 30 && input.getBooleanOr("Overheated", false));
    }
}
