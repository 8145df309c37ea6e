// Stand-in for Minecraft's Entity: position, motion with block collision, riding, fire, save and load.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public int tickCount;
    public double fallDistance;
    public boolean noPhysics;
    private boolean noGravity;
    private RemovalReason removalReason;
    private Component customName;
    private boolean customNameVisible;
    private int remainingFireTicks;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invisible;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    protected final SynchedEntityData entityData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    // ---- identity

    public int getId() {
        return id;
    }

    public void setId(int newId) {
        id = newId;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID newUuid) {
        uuid = newUuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level newLevel) {
        level = newLevel;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // ---- names

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    public Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    // ---- position and rotation

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = type.getDimensions().makeBoundingBox(position);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void snapTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yaw);
        setXRot(pitch);
        yRotO = yaw;
        xRotO = pitch;
    }

    public void snapTo(Vec3 pos, float yaw, float pitch) {
        snapTo(pos.x, pos.y, pos.z, yaw, pitch);
    }

    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        snapTo(x, y, z, yaw, pitch);
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public float getEyeHeight() {
        return type.getDimensions().eyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(getX(), getY(), getZ());
    }

    public BlockPos getOnPos() {
        return BlockPos.containing(getX(), getY() - 0.2, getZ());
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yaw) {
        yRot = yaw;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float pitch) {
        xRot = Mth.clamp(pitch, -90f, 90f);
    }

    public float getYHeadRot() {
        return yRot;
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public Vec3 getViewVector(float partialTick) {
        // Ignores partialTick and uses the current rotation; Minecraft blends from the previous
        // tick's rotation.
        return getLookAngle();
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public double distanceToSqr(Vec3 pos) {
        return position.distanceToSqr(pos);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // ---- motion

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 add) {
        setDeltaMovement(deltaMovement.add(add));
    }

    public void push(double x, double y, double z) {
        addDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean ground) {
        onGround = ground;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean value) {
        noGravity = value;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    protected void applyGravity() {
        double gravity = getGravity();
        if (gravity != 0.0) {
            setDeltaMovement(deltaMovement.add(0.0, -gravity, 0.0));
        }
    }

    /** Moves by the vector, stopping at solid blocks axis by axis (Y first, then X and Z). */
    public void move(MoverType mover, Vec3 movement) {
        if (noPhysics) {
            setPos(position.add(movement));
            return;
        }
        AABB box = bb;
        double dy = clip(box, 1, movement.y);
        box = box.move(0, dy, 0);
        double dx = clip(box, 0, movement.x);
        box = box.move(dx, 0, 0);
        double dz = clip(box, 2, movement.z);
        double[] stepped = stepUp(movement, dx, dy, dz);
        dx = stepped[0];
        dy = stepped[1];
        dz = stepped[2];
        horizontalCollision = dx != movement.x || dz != movement.z;
        verticalCollision = dy != movement.y;
        boolean landed = verticalCollision && movement.y < 0;
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        if (landed) {
            checkFallDamage();
        } else if (dy < 0) {
            fallDistance -= dy;
        }
        onGround = landed;
        if (verticalCollision) {
            deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        }
        if (dx != movement.x) {
            deltaMovement = new Vec3(0, deltaMovement.y, deltaMovement.z);
        }
        if (dz != movement.z) {
            deltaMovement = new Vec3(deltaMovement.x, deltaMovement.y, 0);
        }
    }

    private double clipAxis(AABB box, int axis, double delta) {
        if (delta == 0) {
            return 0;
        }
        // Moves in steps of at most 0.25 and stops at the last free step, so a sideways hit can
        // leave a gap of up to 0.25, and the Y snap below lands on the edge of the whole block
        // cell as if the block were a full cube; Minecraft clips against each block's real shape
        // and moves flush.
        double step = Math.signum(delta) * Math.min(Math.abs(delta), 0.25);
        double moved = 0;
        while (Math.abs(moved) < Math.abs(delta)) {
            double next = Math.abs(moved + step) > Math.abs(delta) ? delta : moved + step;
            AABB moving = axis == 0 ? box.move(next, 0, 0) : axis == 1 ? box.move(0, next, 0) : box.move(0, 0, next);
            if (level.collidesWithBlocks(moving.deflate(1.0E-7))) {
                if (axis == 1 && delta < 0) {
                    return Math.floor(box.minY + next) + 1 - box.minY;
                }
                if (axis == 1) {
                    return Math.ceil(box.maxY + next) - 1 - box.maxY;
                }
                return moved;
            }
            moved = next;
        }
        return delta;
    }

    private void checkFallDamage() {
        if (fallDistance > 0 && this instanceof LivingEntity living) {
            living.causeFallDamage(fallDistance, 1.0f, damageSources().fall());
        }
        fallDistance = 0;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    // ---- ticking

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        // Water neither puts out fire nor clears fallDistance in this stub; Minecraft does both.
        if (isInLava()) {
            lavaHurt();
        }
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel server && !type.fireImmune()) {
                hurtServer(server, damageSources().onFire(), 1.0f);
            }
            remainingFireTicks--;
        }
        if (getY() < level.getMinY() - 64 && level instanceof ServerLevel server) {
            onBelowWorld(server);
        }
    }

    protected void onBelowWorld(ServerLevel server) {
        discard();
    }

    public boolean isInLava() {
        // Tests one block just above the feet, here and in isInWater; Minecraft measures fluid
        // height across the whole bounding box.
        return level.getBlockState(BlockPos.containing(getX(), getY() + 0.1, getZ())).is(Blocks.LAVA);
    }

    public boolean isInWater() {
        return level.getBlockState(BlockPos.containing(getX(), getY() + 0.1, getZ())).is(Blocks.WATER);
    }

    public boolean isUnderWater() {
        return level.getBlockState(BlockPos.containing(getX(), getEyeY(), getZ())).is(Blocks.WATER);
    }

    public boolean isInWaterOrRain() {
        // Rain and bubble columns are not counted, unlike Minecraft.
        return isInWater();
    }

    protected void lavaHurt() {
        if (!type.fireImmune() && level instanceof ServerLevel server) {
            igniteForSeconds(15);
            hurtServer(server, damageSources().lava(), 4.0f);
        }
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !type.fireImmune();
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    // ---- state flags

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean value) {
        sprinting = value;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean value) {
        shiftKeyDown = value;
    }

    public boolean isCrouching() {
        // Follows the shift flag; Minecraft's isCrouching checks for the crouching pose instead.
        return shiftKeyDown;
    }

    public boolean isSteppingCarefully() {
        return shiftKeyDown;
    }

    public boolean isDiscrete() {
        return shiftKeyDown;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean value) {
        invisible = value;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean canBeCollidedWith(Entity other) {
        return false;
    }

    /** Right-click on this entity by a player; PASS lets the held item try. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    // ---- removal

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            ejectPassengers();
            stopRiding();
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    // ---- riding

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean hasPassenger(Entity e) {
        return passengers.contains(e);
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    public boolean startRiding(Entity target) {
        return startRiding(target, false, true);
    }

    public boolean startRiding(Entity target, boolean force, boolean sendEventAndTriggers) {
        // Riding itself or an entity that already rides it is not refused here; Minecraft's
        // startRiding refuses it by walking up the vehicle chain.
        if (target == vehicle || !force && !target.canAddPassenger(this)) {
            return false;
        }
        stopRiding();
        vehicle = target;
        target.addPassenger(this);
        return true;
    }

    protected void addPassenger(Entity passenger) {
        passengers.add(passenger);
    }

    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.stopRiding();
        }
    }

    /** Places a passenger on top of this entity. */
    public void positionRider(Entity passenger) {
        // The passenger's getVehicleAttachmentPoint is not subtracted, as Minecraft does, and the
        // scale is fixed at 1.
        passenger.setPos(position().add(getPassengerAttachmentPoint(passenger, type.getDimensions(), 1.0f)));
    }

    // ---- save and load

    public void saveWithoutId(ValueOutput output) {
        output.store("Pos", Vec3.CODEC, position);
        output.store("Motion", Vec3.CODEC, deltaMovement);
        // Rotation is stored as separate Yaw and Pitch and the UUID as a string; Minecraft writes
        // a two-float Rotation list and a four-int UUID array.
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        output.putString("UUID", uuid.toString());
        output.putInt("Fire", remainingFireTicks);
        output.putBoolean("NoGravity", noGravity);
        addAdditionalSaveData(output);
    }

    public boolean save(ValueOutput output) {
        output.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        saveWithoutId(output);
        // Always true; Minecraft returns false for passengers, for removed entities that should
        // not be saved and for types that are not saved.
        return true;
    }

    public void load(ValueInput input) {
        // The previous-tick position and rotation are left as they were; Minecraft's load sets
        // them to the loaded values.
        setPos(input.read("Pos", Vec3.CODEC).orElse(Vec3.ZERO));
        setDeltaMovement(input.read("Motion", Vec3.CODEC).orElse(Vec3.ZERO));
        setYRot(input.getFloatOr("Yaw", 0));
        setXRot(input.getFloatOr("Pitch", 0));
        input.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        remainingFireTicks = input.getIntOr("Fire", 0);
        noGravity = input.getBooleanOr("NoGravity", false);
        readAdditionalSaveData(input);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " #" + id + " " + String.format("%.2f, %.2f, %.2f", getX(), getY(), getZ()) + "]";
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;

        public boolean shouldDestroy() {
            return this == KILLED || this == DISCARDED;
        }
    }

    /** Set when the server changed the motion and the client must be told (the client mirror copies motion anyway). */
    public boolean syncVelocity;

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0, getEyeHeight(), 0);
    }

    private int airSupply = getMaxAirSupply();

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int value) {
        airSupply = value;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    /** Whether the eyes are inside a solid block. */
    public boolean isInWall() {
        // Tests the one block at the eyes for isSolid; Minecraft checks a small box around the
        // eyes against blocks that suffocate.
        return !noPhysics && level.getBlockState(BlockPos.containing(getX(), getEyeY(), getZ())).isSolid();
    }

    /** Entities that keep blocks from being placed where they stand. */
    public boolean blocksBuilding;
    protected final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();

    /** Right-click on this entity at a point relative to its position; by default the two-argument form. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, Vec3 location) {
        return interact(player, hand);
    }

    /** The checks every entity makes before taking damage: removed, or fire against a fire-immune type. */
    protected boolean isInvulnerableToBase(DamageSource source) {
        return isRemoved() || fireImmune() && source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE);
    }

    public void playSound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        // Always uses the NEUTRAL source and plays with no silent check; Minecraft takes the
        // entity's own sound source and skips silent entities.
        level.playSound(null, getX(), getY(), getZ(), sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
    }

    /** Whether both ride (or are) the same bottom-most vehicle. */
    public boolean isPassengerOfSameVehicle(Entity other) {
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        Entity otherRoot = other;
        while (otherRoot.vehicle != null) {
            otherRoot = otherRoot.vehicle;
        }
        return root == otherRoot;
    }

    /** Whether the other entity is solid to this one's movement. */
    public boolean canCollideWith(Entity other) {
        return other.canBeCollidedWith(this) && !isPassengerOfSameVehicle(other);
    }

    /** How high a block this entity walks up without jumping. */
    public float maxUpStep() {
        return 0.0f;
    }

    /** Where a passenger sits, relative to this entity's position: on top by default. */
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0, dimensions.height() * scale, 0);
    }

    /** The point of this entity that sits on a vehicle's seat, relative to its position. */
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        return Vec3.ZERO;
    }

    /** The client's smoothing toward the server's positions; the stand-in's mirror copies positions, so it is kept, not run. */
    protected InterpolationHandler createInterpolationHandler() {
        return new InterpolationHandler(this, 3);
    }

    /** A move along one axis (0 x, 1 y, 2 z), stopped by solid blocks, then by the boxes of solid entities ahead. */
    private double clip(AABB box, int axis, double delta) {
        delta = clipAxis(box, axis, delta);
        AABB path = box.expandTowards(axis == 0 ? delta : 0, axis == 1 ? delta : 0, axis == 2 ? delta : 0);
        double[] low = {box.minX, box.minY, box.minZ};
        double[] high = {box.maxX, box.maxY, box.maxZ};
        for (Entity other : level.getEntities(this, path, this::canCollideWith)) {
            AABB o = other.getBoundingBox();
            double[] otherLow = {o.minX, o.minY, o.minZ};
            double[] otherHigh = {o.maxX, o.maxY, o.maxZ};
            boolean across = true;
            for (int a = 0; a < 3; a++) {
                across &= a == axis || high[a] > otherLow[a] + 1.0E-7 && low[a] < otherHigh[a] - 1.0E-7;
            }
            if (across && delta > 0 && high[axis] <= otherLow[axis] + 1.0E-7) {
                delta = Math.min(delta, Math.max(0, otherLow[axis] - high[axis]));
            } else if (across && delta < 0 && low[axis] >= otherHigh[axis] - 1.0E-7) {
                delta = Math.max(delta, Math.min(0, otherHigh[axis] - low[axis]));
            }
        }
        return delta;
    }

    /** Blocked sideways while on the ground: the move is tried again raised by maxUpStep and set back down, kept if it gets further. */
    private double[] stepUp(Vec3 movement, double dx, double dy, double dz) {
        if (dx == movement.x && dz == movement.z || maxUpStep() <= 0 || !onGround && !(dy != movement.y && movement.y < 0)) {
            return new double[] {dx, dy, dz};
        }
        AABB box = bb;
        double up = clip(box, 1, maxUpStep());
        box = box.move(0, up, 0);
        double sx = clip(box, 0, movement.x);
        box = box.move(sx, 0, 0);
        double sz = clip(box, 2, movement.z);
        box = box.move(0, 0, sz);
        double down = clip(box, 1, Math.min(0, movement.y) - up);
        return sx * sx + sz * sz > dx * dx + dz * dz ? new double[] {sx, up + down, sz} : new double[] {dx, dy, dz};
    }
}
