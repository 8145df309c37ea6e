/*
 * Server-side behavior of the thrown hook: it flies under light gravity until it hits a block,
 * then anchors there and pulls its living owner toward it every tick. The hook is removed if it
 * flies for 40 ticks without a hit, or if it hits any entity other than its owner. Once anchored
 * it holds still, and lets go when the owner dies, sneaks, comes too close, goes too far, or after
 * 80 anchored ticks. onHitBlock sets the anchored flag and tick then acts on it, along with the
 * anchored tick count.
 */
package pro.ixrorix.minecraft.grapplinghook.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.grapplinghook.GrapplingHook;

public final class GrapplingHookProjectile extends ThrowableItemProjectile {
    public static final int MAX_FLIGHT_TICKS = 40;
    public static final int MAX_ANCHORED_TICKS = 80;

    private static final double MIN_RELEASE_DISTANCE = 1.6;
    private static final double MAX_ROPE_LENGTH = 32.0;

    /**
     * Set once by onHitBlock and never cleared; the hook is discarded instead.
     */
    private boolean anchored;
    private int anchoredTicks;

    public GrapplingHookProjectile(
            @NotNull EntityType<? extends GrapplingHookProjectile> type,
            @NotNull Level level
    ) {
        super(type, level);
    }

    public GrapplingHookProjectile(
            @NotNull LivingEntity owner,
            @NotNull Level level,
            @NotNull ItemStack stack
    ) {
        super(GrapplingHook.GRAPPLING_HOOK_PROJECTILE.get(), owner, level, stack);
    }

    public boolean isOwnedBy(@NotNull Entity entity) {
        return getOwner() == entity;
    }

    @Override
    public void tick() {
        // super.tick moves the hook and runs hit detection, which can call onHitBlock before the
        // checks below.
        super.tick();

        // All anchoring and pulling happens only on the server.
        if (level().isClientSide()) {
            return;
        }

        if (!anchored) {
            // tickCount counts from spawn; this limit only applies while the hook is still
            // unanchored.
            if (tickCount >= MAX_FLIGHT_TICKS) {
                discard();
            }
            return;
        }

        // Anchoring turned gravity off, so zero motion keeps the hook fixed at the hit point.
        setDeltaMovement(Vec3.ZERO);
        anchoredTicks++;

        Entity owner = getOwner();
        if (!(owner instanceof LivingEntity livingOwner)
                || !livingOwner.isAlive()
                || livingOwner.isShiftKeyDown()
                || anchoredTicks >= MAX_ANCHORED_TICKS) {
            discard();
            return;
        }

        // The rope runs from the owner's mid-body, at half the eye height above the feet, to the
        // hook.
        Vec3 rope = position().subtract(livingOwner.position().add(0.0, livingOwner.getEyeHeight() * 0.5, 0.0));
        double distance = rope.length();
        // Releases within 1.6 blocks, which is how an arrival ends, or beyond 32.
        if (distance < MIN_RELEASE_DISTANCE || distance > MAX_ROPE_LENGTH) {
            discard();
            return;
        }

        livingOwner.setDeltaMovement(
                GrapplingHookPhysics.nextVelocity(livingOwner.getDeltaMovement(), rope)
        );
        livingOwner.resetFallDistance();
        // Flags the owner's changed motion for syncing to clients.
        livingOwner.syncVelocity = true;

        // One crit particle every 4 anchored ticks; the ServerLevel cast holds because tick has
        // already returned on the client.
        if (anchoredTicks % 4 == 0) {
            ((ServerLevel) level()).sendParticles(
                    ParticleTypes.CRIT,
                    getX(),
                    getY(),
                    getZ(),
                    1,
                    0.0,
                    0.0,
                    0.0,
                    0.0
            );
        }
    }

    @Override
    protected void onHitBlock(@NotNull BlockHitResult hitResult) {
        // Ignores any later block hits once anchored.
        if (level().isClientSide() || anchored) {
            return;
        }

        anchored = true;
        setNoGravity(true);
        setDeltaMovement(Vec3.ZERO);

        // Moves the hook 0.08 out from the struck face, so it sits just outside the block.
        Vec3 normal = hitResult.getDirection().getUnitVec3().scale(0.08);
        setPos(hitResult.getLocation().add(normal));
        level().playSound(null, blockPosition(), SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 0.8F, 1.25F);
    }

    @Override
    protected void onHitEntity(@NotNull EntityHitResult hitResult) {
        // Passing through its owner does nothing; hitting any other entity ends the throw.
        if (!level().isClientSide() && hitResult.getEntity() != getOwner()) {
            discard();
        }
    }

    @NotNull
    @Override
    protected Item getDefaultItem() {
        return GrapplingHook.GRAPPLING_HOOK.get();
    }

    /**
     * Gravity applied per tick while flying; anchoring switches gravity off.
     */
    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }
}
