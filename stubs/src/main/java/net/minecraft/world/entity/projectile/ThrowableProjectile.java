// Stand-in for Minecraft's ThrowableProjectile: flies by its motion, checks for hits along it, then drag and gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    /** Sweeps this tick's motion: stops at the first block or entity hit and reports it, else moves the whole way. */
    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        setPos(hit.getType() == HitResult.Type.MISS ? position().add(getDeltaMovement()) : hit.getLocation());
        if (hit.getType() != HitResult.Type.MISS && !isRemoved()) {
            onHit(hit);
        }
        setDeltaMovement(getDeltaMovement().scale(isInWater() ? 0.8F : getAirDrag()));
        applyGravity();
    }

    protected float getAirDrag() {
        return 0.99F;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }
}
