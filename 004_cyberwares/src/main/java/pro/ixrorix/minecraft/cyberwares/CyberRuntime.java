/*
 * Runs the server-side effects of each player's implants: extra and wall jumps, fall absorption,
 * per-tick upkeep, utility toggles and reactions to damage. Every entry point loads the player's
 * CyberState through CyberData.state, gates each effect on installed or enabled implants and a
 * successful spend of energy, then mutates the state and marks it with CyberData.dirty. Changes
 * reach the client through CyberNetwork.sync, either at once for player actions or every 5 ticks
 * from tick. Stat boosts are transient attribute modifiers keyed by fixed identifiers, so
 * reapplying one replaces it rather than stacking.
 */
package pro.ixrorix.minecraft.cyberwares;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.NotNull;

public final class CyberRuntime {
    /**
     * Vanilla entity paths that category reports as 1; the check runs before the Enemy test, so a
     * listed mob that is also an Enemy still counts as neutral.
     */
    private static final Set<String> NEUTRAL = Set.of(
            "bee", "dolphin", "enderman", "goat", "iron_golem", "llama",
            "piglin", "polar_bear", "spider", "trader_llama", "wolf",
            "zombified_piglin", "panda");
    /**
     * Radius in blocks for radar; the box is inflated by 32 and then filtered by squared distance
     * 1024, so the scan covers a sphere.
     */
    private static final int THREAT_RANGE = 32;
    /**
     * Night vision is renewed every 20 ticks while on, so 600 ticks never runs out; the same bound
     * lets disableNight recognise the effect as its own.
     */
    private static final int NIGHT_VISION_DURATION = 600;
    /**
     * Indexed by category, so it needs one colour for each of the values 0 to 3.
     */
    private static final int[] COLORS = {0xFF485C, 0xFFCC52, 0x60E6A6, 0xA0A8B8};
    /**
     * Maps an item to the game tick it was last pulled, so two players cannot both pull one item
     * in the same tick; weak keys let discarded item entities be collected.
     */
    private static final Map<ItemEntity, Long> CLAIMS = new WeakHashMap<>();

    private CyberRuntime() {}

    public static void resetMovement(@NotNull CyberState state) {
        state.jumped = false;
        state.jumpReleased = false;
        state.airborneTicks = 0;
        state.clinging = false;
        state.wallCooldown = 0;
    }

    /**
     * States in which movement implants do nothing and tick clears the jump and cling state.
     */
    private static boolean blocked(ServerPlayer player) {
        return !player.isAlive() || player.isSpectator() || player.isInWater()
                || player.isInLava() || player.onClimbable() || player.isPassenger()
                || player.getAbilities().flying || player.isFallFlying();
    }

    /**
     * A release only counts once the player is airborne, so a jump held from the ground cannot
     * trigger a second jump without being let go first.
     */
    public static void jumpInput(@NotNull ServerPlayer player, boolean down) {
        CyberState s = CyberData.state(player);
        if (!down) {
            if (!player.onGround() && s.airborneTicks > 0) s.jumpReleased = true;
            return;
        }
        // Wall jump: needs an active cling, a fresh press, sneaking and a wall within reach; it
        // takes priority over the extra jump.
        if (!blocked(player) && !player.onGround() && s.clinging && s.jumpReleased
                && s.enabled(Implant.CLIMBING_CLAWS)
                && player.isShiftKeyDown() && wallDirection(player) != net.minecraft.world.phys.Vec3.ZERO) {
            // The press is used up before paying, so a failed payment still needs a new release
            // and press.
            s.jumpReleased = false;
            if (!s.spend(200, false)) return;
            player.setDeltaMovement(0.0, 0.65, 0.0);
            s.clinging = false;
            // Stops cling from grabbing the wall again for 8 ticks, so the player can rise away
            // from it.
            s.wallCooldown = 8;
            player.fallDistance = 0.0F;
            player.syncVelocity = true;
            CyberData.dirty(player);
            CyberNetwork.sync(player);
            return;
        }
        // Extra jump needs at least 2 airborne ticks, no earlier extra jump in this flight, a
        // release since leaving the ground, and no accessory taking over jumping.
        if (blocked(player) || player.onGround() || s.airborneTicks < 2 || s.jumped
                || !s.jumpReleased || !s.extraJump() || AccessoryCompat.overrides(player, true)) return;
        s.jumpReleased = false;
        if (!s.spend(CyberState.JUMP_COST, false)) return;
        s.jumped = true;
        var motion = player.getDeltaMovement();
        // Keeps horizontal motion and replaces vertical speed with 0.48.
        player.setDeltaMovement(motion.x, 0.48, motion.z);
        player.fallDistance = 0.0F;
        player.syncVelocity = true;
        CyberData.dirty(player);
        CyberNetwork.sync(player);
    }

    /**
     * Returns true only when the state protects against falls, no accessory overrides it and
     * FALL_COST is paid; the caller decides what the result cancels.
     */
    public static boolean absorbFall(@NotNull ServerPlayer player) {
        CyberState s = CyberData.state(player);
        if (!player.isAlive() || player.isSpectator() || !s.protectsFall()
                || AccessoryCompat.overrides(player, false)
                || !s.spend(CyberState.FALL_COST, false)) return false;
        CyberData.dirty(player);
        CyberNetwork.sync(player);
        return true;
    }

    public static void tick(@NotNull ServerPlayer player) {
        CyberState s = CyberData.state(player);
        // Landing or any blocking state (water, flight, riding, death) restarts the jump and
        // cling state.
        if (player.onGround() || blocked(player)) resetMovement(s);
        else s.airborneTicks++;
        // Energy flow and skeleton modifiers update before the alive and installed checks, so they
        // also run for dead or implant-free players.
        s.advanceEnergyFlow();
        updateSkeleton(player, s);
        if (s.servoCooldown > 0) {
            s.servoCooldown--;
            CyberData.dirty(player);
        }
        if (s.servoTicks > 0) s.servoTicks--;
        // Ends the servo boost at once if the implant is removed or the player dies.
        if (!player.isAlive() || player.isSpectator() || !s.has(Implant.MINING_SERVOS)) s.servoTicks = 0;
        // A multiplier of 0.5 on the total gives 50% faster breaking; an amount of 0 removes the
        // modifier.
        attribute(player, Attributes.BLOCK_BREAK_SPEED, SERVOS, s.servoTicks > 0 ? 0.5D : 0.0D,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        cling(player, s);
        if (s.reflexCooldown > 0) {
            s.reflexCooldown--;
            // Reflex sets the cooldown to 300, and the speed modifier is cleared when it falls to
            // 240, so the boost lasts 60 ticks and the remainder is cooldown only.
            if (s.reflexCooldown <= 240)
                attribute(player, Attributes.MOVEMENT_SPEED, REFLEX, 0.0D,
                        AttributeModifier.Operation.ADD_VALUE);
            CyberData.dirty(player);
        }
        if (s.pumpCooldown > 0) {
            s.pumpCooldown--;
            CyberData.dirty(player);
        }
        // Removes reflex speed if the implant was taken out or the player died during the boost.
        if (!s.has(Implant.REFLEX_ACCELERATOR) || !player.isAlive())
            attribute(player, Attributes.MOVEMENT_SPEED, REFLEX, 0.0D,
                    AttributeModifier.Operation.ADD_VALUE);
        if (!player.isAlive() || player.isSpectator() || !s.has(Implant.NIGHT_OPTICS))
            disableNight(player, s);
        // The remaining upkeep runs only when installed is nonzero and the player is alive and not
        // spectating.
        if (s.installed == 0 || !player.isAlive() || player.isSpectator()) return;
        if (s.nightEnabled && player.tickCount % 20 == 0) nightVision(player, s);

        // Snapshots taken so the state is marked dirty only when recharge, lungs, magnet or radar
        // actually changed a value.
        int energyBefore = s.energy, airBefore = s.air;
        // Recharge is 12 per tick while a CyberMenu bound to a station is open and valid, 4
        // otherwise, plus generatorBonus; a station with a working generator gives 14.
        s.recharge(player.containerMenu instanceof CyberMenu menu
                && menu.station != null && menu.stillValid(player)
                ? 12 + generatorBonus(player, s)
                : 4 + generatorBonus(player, s));
        if (s.has(Implant.ARTIFICIAL_LUNGS)) {
            // Outside water the lung reserve refills by 3 per tick up to AIR_CAPACITY; underwater,
            // once vanilla air drops to 1, each tick costs 1 energy and 1 reserve unit to hold air
            // at 1.
            if (!player.isUnderWater()) s.air = Math.min(CyberState.AIR_CAPACITY, s.air + 3);
            else if (!player.getAbilities().invulnerable && !player.hasEffect(MobEffects.WATER_BREATHING)
                    && player.getAirSupply() <= 1 && s.air > 0
                    && s.spend(1, true)) {
                s.air--;
                player.setAirSupply(1);
            }
        }
        if (player.tickCount % 5 == 0 && s.enabled(Implant.MAGNETIC_GRIP)) magnet(player, s);
        if (player.tickCount % 10 == 0) {
            // Counts are cleared every 10 ticks before rescanning, so disabled optics or a failed
            // payment leave the radar at zero.
            Arrays.fill(s.radar, 0);
            if (s.enabled(Implant.THREAT_OPTICS) && s.spend(10, true))
                radar(player, s);
        }
        if (s.energy != energyBefore || s.air != airBefore) CyberData.dirty(player);
        if (player.tickCount % 5 == 0) CyberNetwork.sync(player);
    }

    /**
     * Gives 2 only while the player breathes open air: not in water or lava, not suffocating in a
     * block and with air supply above 0.
     */
    public static int generatorBonus(@NotNull ServerPlayer player, @NotNull CyberState state) {
        return state.has(Implant.RESPIRATORY_GENERATOR) && !player.isInWater()
                && !player.isInLava() && !player.isUnderWater()
                && player.getAirSupply() > 0 && !player.isInWall()
                ? 2 : 0;
    }

    /**
     * Offsets the bounding box by 0.12 in the four horizontal directions in order +x, -x, +z, -z
     * and returns the first that collides; the box is shrunk by 0.02 so blocks only touched at the
     * edges, such as the floor, do not count.
     */
    private static net.minecraft.world.phys.Vec3 wallDirection(ServerPlayer player) {
        var directions = new net.minecraft.world.phys.Vec3[] {
                new net.minecraft.world.phys.Vec3(1.0D, 0.0D, 0.0D),
                new net.minecraft.world.phys.Vec3(-1.0D, 0.0D, 0.0D),
                new net.minecraft.world.phys.Vec3(0.0D, 0.0D, 1.0D),
                new net.minecraft.world.phys.Vec3(0.0D, 0.0D, -1.0D)};
        for (var direction : directions) {
            if (!player.level().noCollision(player,
                    player.getBoundingBox().deflate(0.02D).move(direction.scale(0.12D))))
                return direction;
        }
        // Callers compare against this same constant instance, so it must stay the value returned
        // when no wall is found.
        return net.minecraft.world.phys.Vec3.ZERO;
    }

    private static void cling(ServerPlayer player, CyberState state) {
        // Cleared every tick, so clinging lasts only as long as each tick's conditions and payment
        // succeed.
        state.clinging = false;
        if (state.wallCooldown > 0) {
            state.wallCooldown--;
            return;
        }
        // Cling needs sneaking, enabled claws, a wall, vertical speed no higher than 0.05 so a
        // rising jump is not caught, and 2 energy per tick.
        if (blocked(player) || player.onGround() || !state.enabled(Implant.CLIMBING_CLAWS)
                || !player.isShiftKeyDown() || player.getDeltaMovement().y > 0.05D
                || wallDirection(player) == net.minecraft.world.phys.Vec3.ZERO
                || !state.spend(2, true)) return;
        state.clinging = true;
        // Zeroing all motion holds the player in place on the wall and the reset fall distance
        // cancels fall damage collected so far.
        player.setDeltaMovement(0.0D, 0.0D, 0.0D);
        player.fallDistance = 0.0F;
        player.syncVelocity = true;
        CyberData.dirty(player);
    }

    public static boolean activateServos(@NotNull ServerPlayer player) {
        CyberState state = CyberData.state(player);
        // Costs 400 energy; boost lasts 200 ticks and the cooldown 400, so a new activation is
        // possible 200 ticks after the boost ends.
        if (!player.isAlive() || player.isSpectator() || !state.has(Implant.MINING_SERVOS)
                || state.servoCooldown > 0 || !state.spend(400, false)) return false;
        state.servoTicks = 200;
        state.servoCooldown = 400;
        CyberData.dirty(player);
        CyberNetwork.sync(player);
        return true;
    }

    public static boolean toggleUtility(@NotNull ServerPlayer player, @NotNull Implant implant) {
        CyberState state = CyberData.state(player);
        // Only magnetic grip, threat optics and climbing claws can be toggled; && binds tighter
        // than ||, so the implant test is one grouped clause.
        if (!player.isAlive() || player.isSpectator() || !state.has(implant)
                || implant != Implant.MAGNETIC_GRIP && implant != Implant.THREAT_OPTICS
                && implant != Implant.CLIMBING_CLAWS) return false;
        // XOR flips just this implant's bit, so the same call turns it off and on again.
        state.disabled ^= implant.bit();
        // Clears stale radar counts when optics change and drops an active cling when claws
        // change.
        if (implant == Implant.THREAT_OPTICS) Arrays.fill(state.radar, 0);
        if (implant == Implant.CLIMBING_CLAWS) state.clinging = false;
        CyberData.dirty(player);
        CyberNetwork.sync(player);
        return true;
    }

    /**
     * One identifier per effect, so attribute can find and replace its own modifier without
     * touching others.
     */
    private static final net.minecraft.resources.Identifier SERVOS = Cyberwares.id("servos");
    private static final net.minecraft.resources.Identifier FRAME = Cyberwares.id("skeleton");
    private static final net.minecraft.resources.Identifier REFLEX = Cyberwares.id("reflex");

    /**
     * Called every tick, giving 0.5 knockback resistance and 2 armor while the skeleton is
     * installed and removing both otherwise.
     */
    public static void updateSkeleton(@NotNull ServerPlayer player, @NotNull CyberState state) {
        attribute(player, Attributes.KNOCKBACK_RESISTANCE, FRAME,
                state.has(Implant.REINFORCED_SKELETON) ? 0.5D : 0.0D,
                AttributeModifier.Operation.ADD_VALUE);
        attribute(player, Attributes.ARMOR, FRAME,
                state.has(Implant.REINFORCED_SKELETON) ? 2.0D : 0.0D,
                AttributeModifier.Operation.ADD_VALUE);
    }

    private static void attribute(ServerPlayer player,
            net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> key,
            net.minecraft.resources.Identifier id, double amount, AttributeModifier.Operation op) {
        // Returns early when the amount already matches, so per-tick calls do not churn modifiers;
        // otherwise it replaces the modifier with a transient one or just removes it when the
        // amount is 0.
        var instance = player.getAttribute(key);
        if (instance == null) return;
        var current = instance.getModifier(id);
        if (current != null && current.amount() == amount) return;
        instance.removeModifier(id);
        if (amount != 0.0D)
            instance.addTransientModifier(new AttributeModifier(id, amount, op));
    }

    public static boolean toggleNight(@NotNull ServerPlayer player) {
        CyberState s = CyberData.state(player);
        if (!player.isAlive() || player.isSpectator() || !s.has(Implant.NIGHT_OPTICS)) return false;
        // Turning on grants the effect at once instead of waiting for the next 20-tick refresh.
        if (s.nightEnabled) disableNight(player, s);
        else {
            s.nightEnabled = true;
            nightVision(player, s);
        }
        CyberData.dirty(player);
        CyberNetwork.sync(player);
        return true;
    }

    public static void disableNight(@NotNull ServerPlayer player, @NotNull CyberState s) {
        if (s.nightEnabled) CyberData.dirty(player);
        s.nightEnabled = false;
        var effect = player.getEffect(MobEffects.NIGHT_VISION);
        // Removes night vision only if it matches what nightVision adds: owned, ambient, hidden,
        // no icon, amplifier 0 and at most 600 ticks; effects from potions or commands are kept.
        if (s.ownsNightVision && effect != null
                && effect.isAmbient() && !effect.isVisible() && !effect.showIcon()
                && effect.getAmplifier() == 0 && effect.getDuration() <= NIGHT_VISION_DURATION)
            player.removeEffect(MobEffects.NIGHT_VISION);
        s.ownsNightVision = false;
    }

    private static void nightVision(ServerPlayer player, CyberState s) {
        // Each renewal costs 20 energy; without it the optics switch off.
        if (!s.spend(20, true)) {
            disableNight(player, s);
            return;
        }
        CyberData.dirty(player);
        var effect = player.getEffect(MobEffects.NIGHT_VISION);
        // A longer or visible effect, or one not recorded as owned, comes from elsewhere; it is
        // left in place and ownership dropped so disableNight will not remove it.
        if (effect != null && (!s.ownsNightVision || effect.getDuration() > NIGHT_VISION_DURATION
                || !effect.isAmbient() || effect.isVisible() || effect.showIcon()))
            s.ownsNightVision = false;
        else {
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, NIGHT_VISION_DURATION, 0,
                    true, false, false));
            s.ownsNightVision = true;
        }
    }

    public static void afterDamage(@NotNull LivingEntity target, @NotNull DamageSource source,
            float lostVitality) {
        // Only damage that actually removed health triggers implant reactions.
        if (lostVitality <= 0.0F) return;
        if (target instanceof ServerPlayer player && player.isAlive() && !player.isSpectator()) {
            CyberState s = CyberData.state(player);
            // Reflex triggers only on damage whose source entity is a Mob, costs 300 energy and
            // adds 30% to total movement speed.
            if (source.getEntity() instanceof Mob && s.has(Implant.REFLEX_ACCELERATOR)
                    && s.reflexCooldown == 0
                    && s.spend(300, false)) {
                s.reflexCooldown = 300;
                attribute(player, Attributes.MOVEMENT_SPEED, REFLEX, 0.30D,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            }
            if (player.getHealth() < player.getMaxHealth() * 0.30F
                    && s.has(Implant.ADRENALINE_PUMP) && s.pumpCooldown == 0
                    && s.spend(600, false)) {
                s.pumpCooldown = 1200;
                player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 0));
                player.addEffect(new MobEffectInstance(MobEffects.SPEED, 100, 0));
            }
            CyberData.dirty(player);
            CyberNetwork.sync(player);
        }
        // Hydraulic arms react only to direct melee hits from a living, non-spectating player.
        if (source.getDirectEntity() instanceof ServerPlayer attacker
                && source.is(DamageTypes.PLAYER_ATTACK) && attacker.isAlive() && !attacker.isSpectator()) {
            CyberState s = CyberData.state(attacker);
            // The bonus hurtServer call below reenters afterDamage as a player attack; the flag
            // makes that nested call return before counting a charge.
            if (!s.has(Implant.HYDRAULIC_ARMS) || s.hydraulicDamage) return;
            // Charge runs 0 to 4, so hits one to four charge and the fifth pays 400 for a bonus
            // strike; if payment fails the charge stays at 4 and the next hit tries again.
            if (s.hydraulicCharge < 4) s.hydraulicCharge++;
            else if (target.isAlive() && s.spend(400, false)) {
                s.hydraulicCharge = 0;
                s.hydraulicDamage = true;
                // Invulnerability frames from the triggering hit are zeroed so the bonus 4 damage
                // lands, then restored with the flag in finally even if the hit throws.
                int invulnerable = target.damageCooldownTime;
                try {
                    target.damageCooldownTime = 0;
                    target.hurtServer(attacker.level(), attacker.damageSources().playerAttack(
                            attacker), 4.0F);
                    target.knockback(1.0D, attacker.getX() - target.getX(),
                            attacker.getZ() - target.getZ(), source, 1.0F);
                    target.syncVelocity = true;
                    attacker.level().sendParticles(ParticleTypes.CRIT, target.getX(),
                            target.getY() + 1.0D, target.getZ(), 12, 0.3D, 0.3D, 0.3D, 0.1D);
                } finally {
                    target.damageCooldownTime = invulnerable;
                    s.hydraulicDamage = false;
                }
            }
            CyberData.dirty(attacker);
            CyberNetwork.sync(attacker);
        }
    }

    private static void magnet(ServerPlayer player, CyberState s) {
        // Items within a 5-block sphere that can already be picked up; a pass examines at most 8,
        // and skipped items still count toward that limit.
        List<ItemEntity> items = player.level().getEntitiesOfClass(ItemEntity.class,
                player.getBoundingBox().inflate(5), item -> item.isAlive()
                        && !item.hasPickUpDelay() && item.distanceToSqr(player) <= 25D);
        int sampled = 0;
        boolean paid = false;
        for (ItemEntity entity : items) {
            if (sampled++ >= 8) break;
            var stack = entity.getItem();
            if (player.getInventory().getFreeSlot() < 0
                    && player.getInventory().getSlotWithRemainingSpace(stack) < 0) continue;
            // Skips items another player already pulled this tick.
            if (CLAIMS.getOrDefault(entity, -1L) == player.level().getGameTime()) continue;
            var target = player.position().add(0.0D, 0.8D, 0.0D);
            // Items are pulled only with a clear block path to a point 0.8 above the player's
            // feet.
            if (player.level().clip(new ClipContext(entity.position(), target,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity)).getType()
                    != HitResult.Type.MISS) continue;
            // Energy is charged once per pass, only when the first item is actually pulled;
            // failing to pay stops the pass.
            if (!paid) {
                if (!s.spend(10, true)) return;
                paid = true;
            }
            CLAIMS.put(entity, player.level().getGameTime());
            var delta = target.subtract(entity.position());
            entity.setDeltaMovement(delta.normalize().scale(0.35D));
            entity.syncVelocity = true;
        }
    }

    // 0 hostile, 1 neutral, 2 passive, 3 modded or unknown
    public static int category(@NotNull Mob mob) {
        // Order decides overlaps: any non-vanilla namespace gives 3, then the neutral list, then
        // Enemy, then passive kinds plus allay and snow golem as 2, with everything else 3.
        var key = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        if (!key.getNamespace().equals("minecraft")) return 3;
        if (NEUTRAL.contains(key.getPath())) return 1;
        if (mob instanceof Enemy) return 0;
        return mob instanceof net.minecraft.world.entity.animal.Animal
                || mob instanceof net.minecraft.world.entity.ambient.AmbientCreature
                || mob instanceof net.minecraft.world.entity.npc.villager.AbstractVillager
                || mob instanceof net.minecraft.world.entity.animal.fish.WaterAnimal
                || key.getPath().equals("allay") || key.getPath().equals("snow_golem") ? 2 : 3;
    }

    private static void radar(ServerPlayer player, CyberState s) {
        List<Mob> mobs = player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox()
                .inflate(THREAT_RANGE), mob -> mob.isAlive()
                        && mob.distanceToSqr(player) <= THREAT_RANGE * (double) THREAT_RANGE);
        // Sorted by category and then distance, so the nearest hostiles fill the 48-mob count and
        // the 12 markers first.
        mobs.sort(Comparator.comparingInt(CyberRuntime::category)
                .thenComparingDouble(mob -> mob.distanceToSqr(player)));
        int markers = 0, scanned = 0;
        for (Mob mob : mobs) {
            if (scanned++ >= 48) break;
            int category = category(mob);
            s.radar[category] = s.radar[category] + 1;
            if (markers < 12 && player.hasLineOfSight(mob)) {
                markers++;
                // The overload taking the player first sends these particles to that player alone,
                // so only the wearer sees the markers.
                player.level().sendParticles(player, new DustParticleOptions(COLORS[category], 1.2F),
                        true, true, mob.getX(), mob.getBoundingBox().maxY + 0.25D, mob.getZ(),
                        2, 0.08D, 0.08D, 0.08D, 0.0D);
            }
        }
    }
}
