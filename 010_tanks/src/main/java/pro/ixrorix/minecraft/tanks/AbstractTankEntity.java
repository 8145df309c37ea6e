/*
 * Implements a ridable tank whose state is kept in synced entity data: health, turret yaw, cannon
 * pitch, reload ticks and a destruction countdown. acceptControls and acceptAimTarget only record
 * throttle, steering, fire intent and an aim point for the seated player. tick then turns that
 * recorded intent into speed, hull rotation, turret motion and shots, and drops it once it is more
 * than five ticks old. Health reaching zero starts a 60-tick countdown that ends in removal and an
 * explosion, and iron ingots restore health while the tank is empty and still. Variants change
 * behaviour by overriding the tuning methods and the tickWeapon, solveAim and fire hooks.
 */
package pro.ixrorix.minecraft.tanks;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Base persistent tank vehicle entity with server-authoritative movement and weapons. */
public abstract class AbstractTankEntity extends Entity {
    public static final float MAX_HEALTH = 100.0f;
    /**
     * Cooldown set after each cannon shot; 60 ticks is three seconds at the standard 20 ticks per
     * second.
     */
    public static final int RELOAD_TICKS = 60;

    /**
     * These values live in synced entity data, so the getters below return the same state on
     * client and server, while the server-side tick, damage and repair code write them.
     */
    private static final EntityDataAccessor<Float> HEALTH =
            SynchedEntityData.defineId(AbstractTankEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> TURRET =
            SynchedEntityData.defineId(AbstractTankEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> PITCH =
            SynchedEntityData.defineId(AbstractTankEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> RELOAD =
            SynchedEntityData.defineId(AbstractTankEntity.class, EntityDataSerializers.INT);
    /**
     * Remaining ticks of the destruction countdown; 0 means intact and any positive value means
     * destroying() is true.
     */
    private static final EntityDataAccessor<Integer> DESTRUCTION =
            SynchedEntityData.defineId(AbstractTankEntity.class, EntityDataSerializers.INT);

    /** Horizontal speed in blocks per tick. */
    private double speed;
    /** -1, 0, or +1: reverse, stop, forward. */
    private int throttle;
    /** -1, 0, or +1: left, straight, right. */
    private int steering;
    /** Last server tick when fresh driving input arrived. */
    private int lastInputTick = -100;
    /** Player whose client last sent driving input. */
    @Nullable
    private Player inputDriver;
    /** Player whose client last sent {@link #aimTarget}. */
    @Nullable
    private Player aimDriver;
    /** Next tick when an iron ingot may restore health. */
    private int repairReadyTick;
    /** Continuous-level fire intent; tap weapons clear it after one shot. */
    private boolean fireRequested;
    /**
     * Last world point validated by acceptAimTarget; removePassenger clears it so a new rider
     * never inherits it.
     */
    @Nullable
    private Vec3 aimTarget;
    /**
     * Starting at -100 keeps a new tank from treating the unset aim as fresh, since tick requires
     * tickCount - lastAimTick <= 5.
     */
    private int lastAimTick = -100;
    /** Turret state at the start of the current tick. */
    public float previousTurretYaw;
    public float previousCannonPitch;

    protected AbstractTankEntity(@NotNull EntityType<? extends AbstractTankEntity> type, @NotNull Level level) {
        super(type, level);
        // Blocks cannot be placed into the space the tank occupies.
        this.blocksBuilding = true;
    }

    protected void defineSynchedData(@NotNull SynchedEntityData.Builder builder) {
        // Health starts at maxHealth(), so a variant that overrides it (PiranhaEntity returns 50)
        // spawns at its own maximum.
        builder.define(HEALTH, maxHealth());
        builder.define(TURRET, 0.0f);
        builder.define(PITCH, 0.0f);
        builder.define(RELOAD, 0);
        builder.define(DESTRUCTION, 0);
    }

    /** Baseline health; variants may override it. */
    public float maxHealth() { return MAX_HEALTH; }

    /** Top forward speed in blocks per tick. */
    public double forwardSpeed() { return 0.35; }

    /** Top reverse speed in blocks per tick. */
    protected double reverseSpeed() { return -0.15; }

    /**
     * Speed change per tick while throttle is held; from rest, 0.012 per tick reaches the 0.35 top
     * speed in 30 ticks.
     */
    protected float acceleration() { return 0.012f; }

    /**
     * Speed change per tick with no throttle; 0.35 falls to zero in 18 ticks.
     */
    protected float braking() { return 0.02f; }

    /**
     * Most degrees the turret yaw may move toward the aim in one tick.
     */
    protected float turretSpeed() { return 3.5f; }

    /**
     * Degrees of hull yaw added per tick while steering is held.
     */
    protected float turnSpeed() { return 2.2f; }

    /** Negative values raise the barrel; positive values lower it. */
    public float minimumPitch() { return -10.0f; }

    /**
     * Aim pitch is clamped into [minimumPitch, maximumPitch], so by default the barrel depresses
     * at most 15 degrees.
     */
    public float maximumPitch() { return 15.0f; }

    /** Weapon origin above the tank position in blocks. */
    public double weaponHeight() { return 1.7; }

    /** Weapon range in blocks. */
    public double aimRange() { return TankBallistics.RANGE; }

    /** Seat height before rider attachment. */
    public double seatHeight() { return 0.35; }

    /** Camera height above the tank in third person. */
    public double thirdPersonCameraHeight() { return 4.5; }

    /** Camera height above the tank in first person. */
    public double firstPersonCameraHeight() { return 2.6; }

    /** True if holding fire keeps the weapon firing. */
    public boolean continuousFire() { return false; }

    /** Ticks between shots for this variant. */
    protected int reloadDuration() { return RELOAD_TICKS; }

    /** Per-tick weapon update hook; does nothing by default. */
    protected void tickWeapon() {}

    /** Converts a player-facing target into the variant's turret/weapon orientation. */
    @NotNull
    public TankBallistics.Aim solveAim(@NotNull Vec3 target) {
        // The shot is solved from the weapon origin, weaponHeight() blocks above the entity
        // position; TankBallistics computes the actual angles.
        return TankBallistics.solve(position().add(0.0, weaponHeight(), 0.0), target);
    }

    public float health() { return entityData.get(HEALTH); }

    public float turretYaw() { return entityData.get(TURRET); }

    public float cannonPitch() { return entityData.get(PITCH); }

    public int reloadTicks() { return entityData.get(RELOAD); }

    public boolean destroying() { return entityData.get(DESTRUCTION) > 0; }

    /**
     * Wrapping keeps the stored yaw within one turn, so repeated full rotations never grow the
     * value without bound.
     */
    public void setTurretYaw(float yaw) { entityData.set(TURRET, Mth.wrapDegrees(yaw)); }

    /** Accepts driving input only from the seated driver on the server. */
    public void acceptControls(@NotNull ServerPlayer player, int forward, int turn, boolean discreteFire) {
        // Input from the client side, from anyone but the first passenger, from a dead or
        // spectating player, or during destruction is ignored.
        if (level().isClientSide() || getFirstPassenger() != player || destroying()
                || !player.isAlive() || player.isSpectator()) {
            return;
        }
        // Only the sign matters later, so clamping turns any larger value, such as 7, into plain
        // full forward.
        this.throttle = Mth.clamp(forward, -1, 1);
        this.steering = Mth.clamp(turn, -1, 1);
        lastInputTick = tickCount;
        inputDriver = player;
        // Continuous weapons take the held state from each call, so releasing fire stops them; tap
        // weapons OR it in, so a press that arrives between ticks survives until tick consumes it.
        fireRequested = continuousFire() ? discreteFire : fireRequested || discreteFire;
    }

    /** Records only the seated driver's validated crosshair intent for turret solving. */
    public void acceptAimTarget(@NotNull ServerPlayer player, @NotNull Vec3 target) {
        // 44,100 is 210 squared, so aim points more than 210 blocks from the tank, or with NaN or
        // infinite coordinates, are dropped.
        if (level().isClientSide() || getFirstPassenger() != player || destroying() || !player.isAlive()
                || player.isSpectator() || !Double.isFinite(target.x) || !Double.isFinite(target.y)
                || !Double.isFinite(target.z) || target.distanceToSqr(position()) > 44_100.0) {
            return;
        }
        aimTarget = target;
        lastAimTick = tickCount;
        aimDriver = player;
    }

    @Override
    public void tick() {
        // The snapshot comes before super.tick and before any turret update, so the previous
        // fields hold the values from the end of the last tick.
        previousTurretYaw = turretYaw();
        previousCannonPitch = cannonPitch();
        super.tick();
        // Clients stop here; movement, weapons and damage effects run only on the server and reach
        // clients through synced data and entity position.
        if (level().isClientSide()) return;
        ServerLevel server = (ServerLevel) level();
        if (destroying()) {
            // Each destroying tick spends one count and emits smoke and flame, so a fresh 60-count
            // burns for three seconds.
            entityData.set(DESTRUCTION, entityData.get(DESTRUCTION) - 1);
            server.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 1.5, getZ(),
                    3, 0.4, 0.3, 0.4, 0.02);
            server.sendParticles(ParticleTypes.FLAME, getX(), getY() + 1.5, getZ(),
                    2, 0.3, 0.2, 0.3, 0.02);
            // Checked after the decrement, so the tick that takes the counter from 1 to 0 discards
            // the tank and makes a power-3 explosion that breaks no blocks.
            if (!destroying()) {
                discard();
                server.explode(this, getX(), getY() + 0.9, getZ(), 3.0f,
                        Level.ExplosionInteraction.NONE);
            }
            return;
        }

        // The weapon hook and the reload countdown run before fire later in this tick; a reload of
        // 2 therefore allows a shot every second tick.
        tickWeapon();
        if (reloadTicks() > 0) entityData.set(RELOAD, reloadTicks() - 1);

        // Input older than five ticks, or sent by someone other than the current rider, zeroes the
        // controls, so the tank brakes to a stop when input stops arriving or the driver changes.
        if (getFirstPassenger() != inputDriver || inputDriver == null || tickCount - lastInputTick > 5) {
            throttle = 0;
            steering = 0;
            fireRequested = false;
        }
        double targetSpeed = throttle > 0 ? forwardSpeed() : throttle < 0 ? reverseSpeed() : 0.0;
        // Without throttle the tank slows at its braking rate.
        speed = Mth.approach(
                (float) speed, (float) targetSpeed, throttle == 0 ? braking() : acceleration());
        // Hull rotation does not depend on speed, so the tank can turn in place.
        setYRot(Mth.wrapDegrees(getYRot() + steering * turnSpeed()));
        Vec3 forward = Vec3.directionFromRotation(0.0f, getYRot());
        double waterFactor = isInWater() ? 0.4 : 1.0;
        // Gravity applies only while airborne, capped at 0.8 blocks per tick.
        double vertical = onGround() || isNoGravity() ? 0.0
                : Math.max(-0.8, getDeltaMovement().y - 0.08);
        // Horizontal velocity is rebuilt from speed every tick, so outside pushes do not carry
        // over from one tick to the next.
        setDeltaMovement(forward.x * speed * waterFactor, vertical, forward.z * speed * waterFactor);
        move(MoverType.SELF, getDeltaMovement());
        // Running into a wall halves the speed.
        if (horizontalCollision) speed *= 0.5;
        // Drop any vertical motion once on the ground.
        if (onGround()) setDeltaMovement(getDeltaMovement().multiply(1.0, 0.0, 1.0));

        if (getFirstPassenger() instanceof Player driver) {
            if (Float.isFinite(driver.getYRot()) && Float.isFinite(driver.getXRot())) {
                // A fresh aim point from this same driver, sent within five ticks, is solved by
                // the variant; otherwise the turret follows the driver's own view yaw and pitch.
                TankBallistics.Aim aim = aimTarget != null && aimDriver == driver
                        && tickCount - lastAimTick <= 5
                        ? solveAim(aimTarget)
                        : new TankBallistics.Aim(driver.getYRot(), driver.getXRot());
                // The yaw moves along the shorter way round: at 170 with an aim of -170, the
                // wrapped difference is 20, so the turret steps to 173.5 across 180 instead of
                // sweeping 340 degrees back.
                setTurretYaw(turretYaw() + Mth.clamp(Mth.wrapDegrees(aim.yaw() - turretYaw()),
                        -turretSpeed(), turretSpeed()));
                // Pitch moves at most 2 degrees per tick toward the aim, after the aim is clamped
                // to the barrel limits.
                entityData.set(PITCH, Mth.approach(cannonPitch(),
                        Mth.clamp(aim.pitch(), minimumPitch(), maximumPitch()), 2.0f));
            }
            // fire is called on every tick that fireRequested holds; fire itself refuses while
            // reloading.
            if (fireRequested) fire(driver);
        }
        // Tap weapons consume the request every tick even while reloading; only
        // the vehicle's sustained-fire flag may intentionally survive release.
        if (!continuousFire()) fireRequested = false;

        // With the base 100 health, smoke appears every fifth tick below 50, and turns to large
        // smoke below 20.
        if (health() < maxHealth() / 2.0f && tickCount % 5 == 0) {
            server.sendParticles(health() < maxHealth() / 5.0f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    getX(), getY() + 1.5, getZ(), 2, 0.2, 0.2, 0.2, 0.01);
        }
        // Tread smoke while moving on the ground.
        if (onGround() && Math.abs(speed) > 0.04 && tickCount % 8 == 0) {
            server.sendParticles(ParticleTypes.SMOKE, getX(), getY() + 0.2, getZ(),
                    2, 1.1, 0.0, 1.0, 0.01);
        }
    }

    /** Spawns one shell from the cannon and applies recoil. */
    public boolean fire(@NotNull Player driver) {
        if (level().isClientSide() || driver != getFirstPassenger() || destroying()
                || !driver.isAlive() || driver.isSpectator() || reloadTicks() != 0) {
            return false;
        }
        // The shot follows the synced turret and barrel, which may lag the crosshair, not the
        // driver's view.
        Vec3 direction = Vec3.directionFromRotation(cannonPitch(), turretYaw());
        Vec3 breech = position().add(0.0, 1.7, 0.0);
        Vec3 muzzle = breech.add(direction.scale(TankBallistics.BARREL));
        TankShell shell = new TankShell(Tanks.SHELL.get(), level());
        shell.setOwner(driver);
        shell.setSourceTank(getUUID());
        shell.setPos(breech);
        shell.setDeltaMovement(direction.scale(TankBallistics.SPEED));
        // The reload and effects only happen after the level accepts the shell; if addFreshEntity
        // fails, nothing else changes.
        if (!level().addFreshEntity(shell)) return false;
        entityData.set(RELOAD, RELOAD_TICKS);
        shell.sweepToMuzzle(muzzle);
        ((ServerLevel) level()).sendParticles(ParticleTypes.EXPLOSION,
                muzzle.x, muzzle.y, muzzle.z, 1, 0.0, 0.0, 0.0, 0.0);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 1.0f, 0.8f);
        // Recoil takes 0.08 off speed within the base speed range: at 0.35 the tank drops to 0.27,
        // and from rest it starts rolling back at -0.08.
        speed = Mth.clamp(speed - 0.08, -0.15, 0.35);
        return true;
    }

    /** Starts the reload cooldown for this variant. */
    protected void startReload() { entityData.set(RELOAD, reloadDuration()); }

    @Override
    public boolean hurtServer(@NotNull ServerLevel server, @NotNull DamageSource source, float amount) {
        // Fire, fall, drowning and freezing damage, hits whose causing entity is the tank's own
        // rider, and non-finite or non-positive amounts leave the tank unhurt.
        if (destroying() || isInvulnerableToBase(source) || source.is(DamageTypeTags.IS_FIRE)
                || source.is(DamageTypes.FALL) || source.is(DamageTypes.DROWN)
                || source.is(DamageTypes.FREEZE)
                || source.getEntity() != null && source.getEntity() == getFirstPassenger()
                || !Float.isFinite(amount) || amount <= 0.0f) {
            return false;
        }
        // Health floors at zero; for example, a 50 hit on 30 health gives exactly 0, which starts
        // destruction.
        entityData.set(HEALTH, Math.max(0.0f, health() - amount));
        if (health() == 0.0f) {
            // Destruction halts the tank and ejects riders; canAddPassenger and interact refuse
            // new riders until the countdown ends.
            entityData.set(DESTRUCTION, 60);
            speed = 0.0;
            setDeltaMovement(Vec3.ZERO);
            ejectPassengers();
            playSound(SoundEvents.TNT_PRIMED, 1.0f, 0.7f);
        }
        return true;
    }

    @NotNull
    public InteractionResult interact(@NotNull Player player, @NotNull InteractionHand hand,
                                      @NotNull Vec3 location) {
        if (destroying() || player.isSpectator()) return InteractionResult.FAIL;
        // Holding an iron ingot always takes the repair path and reports SUCCESS on both sides,
        // whether or not the repair happens; repair reports refusals through an overlay message.
        if (player.getItemInHand(hand).is(Items.IRON_INGOT)) {
            if (!level().isClientSide()) repair(player, hand);
            return InteractionResult.SUCCESS;
        }
        // Sneaking, or a tank that already has a rider, passes the interaction on instead of
        // mounting.
        if (player.isSecondaryUseActive() || !getPassengers().isEmpty()) return InteractionResult.PASS;
        if (!level().isClientSide()) player.startRiding(this);
        return InteractionResult.SUCCESS;
    }

    /** Consumes at most one ingot to restore ten health after a safety cooldown. */
    public boolean repair(@NotNull Player player, @NotNull InteractionHand hand) {
        if (level().isClientSide() || destroying()
                || !player.getItemInHand(hand).is(Items.IRON_INGOT)) return false;
        // Reasons are checked in order (occupied, then moving, then full) and become keys such as
        // message.ixrorix_tanks.repair_moving; 0.0009 is 0.03 squared, the same threshold as the
        // speed check.
        String reason = !getPassengers().isEmpty() ? "occupied"
                : Math.abs(speed) > 0.03 || getDeltaMovement().lengthSqr() > 0.0009 ? "moving"
                : health() >= maxHealth() ? "full" : null;
        if (reason != null) {
            player.sendOverlayMessage(Component.translatable("message.ixrorix_tanks.repair_" + reason));
            return false;
        }
        // The cooldown refusal is silent. With 20 ticks between repairs, a tank at 55 of 100
        // health needs five ingots, the last one capped at 100, spread over at least 80 ticks.
        if (tickCount < repairReadyTick) return false;
        entityData.set(HEALTH, Math.min(maxHealth(), health() + 10.0f));
        player.getItemInHand(hand).consume(1, player);
        repairReadyTick = tickCount + 20;
        playSound(SoundEvents.ANVIL_USE, 0.5f, 1.3f);
        player.sendOverlayMessage(Component.translatable("message.ixrorix_tanks.repaired"));
        return true;
    }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public boolean isPushable() { return false; }

    public boolean canCollideWith(@NotNull Entity other) {
        // The tank is solid against entities that either accept collision with it or are pushable,
        // but never against anything riding the same vehicle.
        return !isPassengerOfSameVehicle(other) && (other.canBeCollidedWith(this) || other.isPushable());
    }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity other) {
        // A null entity asks about collision in general, which is allowed while the tank exists.
        return !isRemoved() && (other == null || !isPassengerOfSameVehicle(other));
    }

    /** Terrain one block high is smoothly climbed; taller blocks stop the tank. */
    public float maxUpStep() { return 1.0f; }

    @Override
    protected void removePassenger(@NotNull Entity passenger) {
        // Clearing all driving and aim intent here means the next rider starts with the tank idle.
        super.removePassenger(passenger);
        throttle = 0;
        steering = 0;
        fireRequested = false;
        inputDriver = null;
        aimDriver = null;
        aimTarget = null;
    }

    protected boolean canAddPassenger(@NotNull Entity passenger) {
        // One seat, for players only, and none while the tank is being destroyed.
        return passenger instanceof Player && getPassengers().isEmpty() && !destroying();
    }

    @NotNull
    protected Vec3 getPassengerAttachmentPoint(@NotNull Entity passenger, @NotNull EntityDimensions dimensions,
                                               float scale) {
        // The seat offset is added to the rider's own attachment point.
        return new Vec3(0.0, seatHeight(), 0.0).add(passenger.getVehicleAttachmentPoint(this));
    }

    /** Authoritative controls are accepted separately from vanilla rider packets. */
    @Nullable
    public LivingEntity getControllingPassenger() { return null; }

    protected void addAdditionalSaveData(@NotNull ValueOutput output) {
        output.putFloat("Health", health());
        output.putFloat("TurretYaw", turretYaw());
        output.putFloat("CannonPitch", cannonPitch());
        output.putInt("Reload", reloadTicks());
        output.putInt("Destruction", entityData.get(DESTRUCTION));
    }

    protected void readAdditionalSaveData(@NotNull ValueInput input) {
        // Missing keys fall back to defaults, and non-finite or out-of-range values are replaced
        // or clamped, so a damaged save cannot load impossible state.
        float savedHealth = input.getFloatOr("Health", maxHealth());
        float yaw = input.getFloatOr("TurretYaw", getYRot());
        float pitch = input.getFloatOr("CannonPitch", 0.0f);
        entityData.set(HEALTH, Float.isFinite(savedHealth)
                ? Mth.clamp(savedHealth, 0.0f, maxHealth()) : maxHealth());
        setTurretYaw(Float.isFinite(yaw) ? yaw : 0.0f);
        entityData.set(PITCH, Float.isFinite(pitch)
                ? Mth.clamp(pitch, minimumPitch(), maximumPitch()) : 0.0f);
        entityData.set(RELOAD, Mth.clamp(input.getIntOr("Reload", 0), 0, reloadDuration()));
        // When the key is missing but health is zero, the default of 60 restarts destruction, so a
        // tank is not left alive at zero health.
        entityData.set(DESTRUCTION, Mth.clamp(input.getIntOr("Destruction", health() == 0.0f ? 60 : 0), 0, 60));
        // The previous values are reset to the loaded ones, so the first tick does not blend from
        // stale values.
        previousTurretYaw = turretYaw();
        previousCannonPitch = cannonPitch();
    }
}
