// Stand-in for Minecraft's LivingEntity: health, hurt and death, effects, attributes, equipment and walking.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import dev.architectury.event.events.common.EntityEvent;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Holds health, attributes, effects and equipment in plain fields and maps, where the game uses
 * synched data, an AttributeMap and a combat tracker.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    /** The hurt cooldown counted down each tick (a hit inside it only deals what exceeds the last one). */
    public int damageCooldownTime;
    public int hurtTime;
    public int deathTime;
    private float lastHurt;
    private DamageSource lastDamageSource;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Every living entity gets all attributes here; in the game a type has only those its
        // attribute supplier registers, and getAttribute can return null.
        for (Holder<Attribute> attribute : Attributes.ALL) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
        health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // ---- attributes

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance == null ? 0 : instance.getValue();
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance == null ? 0 : instance.getBaseValue();
    }

    public float getSpeed() {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    public int getArmorValue() {
        return Mth.floor(getAttributeValue(Attributes.ARMOR));
    }

    // ---- health

    public float getHealth() {
        return health;
    }

    public void setHealth(float value) {
        health = Mth.clamp(value, 0f, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Always false here; the game also asks enchantments whether they make the entity immune
        // to the damage.
        return false;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /** Armour cuts damage as in the game's simple formula (each point 4%, at most 80%). */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        // Toughness and the hit's size are ignored here, unlike the game's CombatRules formula.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) || source.is(DamageTypeTags.IS_FALL) || source.is(DamageTypeTags.IS_FIRE)) {
            return amount;
        }
        return amount * (1f - Math.min(20f, getArmorValue()) / 25f);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No shield blocking, resistance effect reduction, knockback or hurt sound follows here,
        // unlike the game.
        if (isInvulnerableToBase(source) || isInvulnerableTo(level, source) || isDeadOrDying()) {
            return false;
        }
        if (EntityEvent.LIVING_HURT.invoker().hurt(this, source, amount).isFalse()) {
            return false;
        }
        boolean cooling = damageCooldownTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN);
        if (cooling) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            damageCooldownTime = 20;
            hurtTime = 10;
            actuallyHurt(level, source, amount);
        }
        lastDamageSource = source;
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        setHealth(getHealth() - getDamageAfterArmorAbsorb(source, amount));
    }

    public void die(DamageSource source) {
        if (dead || isRemoved()) {
            return;
        }
        if (EntityEvent.LIVING_DEATH.invoker().die(this, source).isFalse()) {
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel server) {
            dropAllDeathLoot(server, source);
        }
    }

    /**
     * Empty in this stub; the game drops the loot table, equipment and experience.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
    }

    public void causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // A fixed three-block safe distance; the game reads the safe fall distance and fall damage
        // multiplier attributes.
        int damage = Mth.ceil((fallDistance - 3.0) * multiplier);
        if (damage > 0 && level() instanceof ServerLevel server) {
            hurtServer(server, source, damage);
        }
    }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE);
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength > 0) {
            Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
            setDeltaMovement(getDeltaMovement().x / 2 - push.x, onGround() ? Math.min(0.4, getDeltaMovement().y / 2 + strength) : getDeltaMovement().y, getDeltaMovement().z / 2 - push.z);
        }
    }

    // ---- effects

    public boolean addEffect(MobEffectInstance effect) {
        // A weaker effect is refused and any other replaces the old one outright, where the game
        // merges the two through MobEffectInstance.update.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public java.util.Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    // ---- equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;

    public boolean isUsingItem() {
        return useItemRemaining > 0;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand;
    }

    /** Uses the hand's item over its use duration, as if the use key were held. */
    public void startUsingItem(InteractionHand hand) {
        // Unlike the game, an empty hand or a use already under way is not refused here.
        usedItemHand = hand;
        useItem = getItemInHand(hand);
        useItemRemaining = useItem.getItem().getUseDuration(useItem, this);
    }

    public void stopUsingItem() {
        useItemRemaining = 0;
    }

    /** Each tick the use goes on while the hand holds the used stack (switching slots stops it); the last tick finishes it. */
    protected void updatingUsingItem() {
        if (isUsingItem() && getItemInHand(usedItemHand) != useItem) {
            stopUsingItem();
        } else if (isUsingItem() && --useItemRemaining == 0) {
            setItemInHand(usedItemHand, useItem.getItem().finishUsingItem(useItem, level(), this));
        }
    }

    // ---- movement

    public void setJumping(boolean value) {
        jumping = value;
    }

    protected float getJumpPower() {
        return 0.42f;
    }

    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, getJumpPower(), motion.z);
        if (isSprinting()) {
            float yaw = getYRot() * Mth.DEG_TO_RAD;
            addDeltaMovement(new Vec3(-Mth.sin(yaw) * 0.2, 0, Mth.cos(yaw) * 0.2));
        }
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public void tick() {
        super.tick();
        if (damageCooldownTime > 0) {
            damageCooldownTime--;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) {
                remove(RemovalReason.KILLED);
            }
            return;
        }
        updatingUsingItem();
        aiStep();
    }

    /** Jump, walk by the input (forward zza, strafe xxa) at the movement speed, gravity and drag. */
    public void aiStep() {
        if (isPassenger()) {
            return;
        }
        if (jumping && onGround()) {
            jumpFromGround();
        }
        travel(new Vec3(xxa, yya, zza));
    }

    public void travel(Vec3 input) {
        // Ground speed is not scaled by block friction as in the game, and every ground block
        // slows like one of friction 0.6.
        float speed = onGround() ? getSpeed() : 0.02f;
        if (input.lengthSqr() > 1.0E-7) {
            Vec3 dir = input.lengthSqr() > 1 ? input.normalize() : input;
            float sin = Mth.sin(getYRot() * Mth.DEG_TO_RAD), cos = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
            addDeltaMovement(new Vec3((dir.x * cos - dir.z * sin) * speed, 0, (dir.z * cos + dir.x * sin) * speed));
        }
        move(MoverType.SELF, getDeltaMovement());
        applyGravity();
        float friction = onGround() ? 0.6f * 0.91f : 0.91f;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x * friction, motion.y * 0.98, motion.z * friction);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Only health is stored; the game also writes effects, attributes and the hurt and death
        // timers.
        output.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getFloatOr("Health", getMaxHealth());
    }

    private net.minecraft.core.BlockPos sleepingPos;

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public void startSleeping(net.minecraft.core.BlockPos pos) {
        sleepingPos = pos.immutable();
    }

    public void stopSleeping() {
        sleepingPos = null;
    }

    /** The body's facing (the stand-in does not turn bodies, so it stays where it is set). */
    public float yBodyRot;
    public float yBodyRotO;

    /** The stand-in has no scale attribute: every living entity is full size. */
    public float getScale() {
        return 1.0F;
    }

    /** How far the arm swing has got; the stand-in swings no arms, so always 0. */
    public float getSwingAnimation(float partialTick) {
        return 0.0F;
    }

    /** Ladders, vines and the like: the stand-in's blocks have none. */
    public boolean onClimbable() {
        return false;
    }

    /** Elytra gliding: the stand-in has no elytra, so no one glides. */
    public boolean isFallFlying() {
        return false;
    }

    /** Absorption hearts: the stand-in gives none. */
    public float getAbsorptionAmount() {
        return 0.0F;
    }

    /** Whether the line from these eyes to the other's eyes passes no solid block. */
    public boolean hasLineOfSight(Entity other) {
        return other.level() == level() && level().clip(new net.minecraft.world.level.ClipContext(getEyePosition(), other.getEyePosition(),
                net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this)).getType()
                == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    /** A hit's knockback; the stand-in's push depends on the strength and direction only. */
    public void knockback(double strength, double x, double z, DamageSource source, float factor) {
        knockback(strength, x, z);
    }

    /** Air: one less each tick with the eyes under water (none lost with water breathing or as an invulnerable player), 2 drowning damage each time it reaches -20; 4 back per tick out of water. */
    @Override
    public void baseTick() {
        super.baseTick();
        if (!(level() instanceof ServerLevel server) || !isAlive()) {
            return;
        }
        if (isUnderWater()) {
            if (!hasEffect(net.minecraft.world.effect.MobEffects.WATER_BREATHING)
                    && !(this instanceof net.minecraft.world.entity.player.Player p && p.getAbilities().invulnerable)) {
                // The oxygen bonus attribute, which in the game can spare a tick's air loss, is
                // not consulted.
                setAirSupply(getAirSupply() - 1);
                if (getAirSupply() == -20) {
                    setAirSupply(0);
                    hurtServer(server, damageSources().drown(), 2.0f);
                }
            }
        } else if (getAirSupply() < getMaxAirSupply()) {
            setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
        }
    }

    /** Below the world a living entity is hurt by the void each tick instead of vanishing. */
    @Override
    protected void onBelowWorld(ServerLevel server) {
        hurtServer(server, damageSources().fellOutOfWorld(), 4.0F);
    }
}
