package pro.ixrorix.minecraft.dynamite.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.dynamite.Dynamite;

/**
 * A lit stick of dynamite: it explodes on the first block or entity it hits.
 */
public final class DynamiteProjectile extends ThrowableItemProjectile {
    /**
     * Weaker than TNT (4), but enough to break the stone it lands on.
     */
    private static final float EXPLOSION_POWER = 3.0F;

    /**
     * Used by the entity type, for example when a stick is summoned by command.
     */
    public DynamiteProjectile(@NotNull EntityType<? extends DynamiteProjectile> type, @NotNull Level level) {
        super(type, level);
    }

    /**
     * Used when a player throws one; the owner is kept for the blast and for hit checks.
     */
    public DynamiteProjectile(@NotNull LivingEntity owner, @NotNull Level level, @NotNull ItemStack stack) {
        super(Dynamite.DYNAMITE_PROJECTILE.get(), owner, level, stack);
    }

    @Override
    protected void onHit(@NotNull HitResult hitResult) {
        // The base hit handling runs first, then the blast.
        super.onHit(hitResult);
        // The explosion and removal happen only on the server, which tells the clients.
        if (!level().isClientSide()) {
            // The stick is the blast's source, and TNT interaction makes it break blocks as TNT
            // does.
            level().explode(this, getX(), getY(), getZ(), EXPLOSION_POWER, Level.ExplosionInteraction.TNT);
            // Removed straight after, so one hit makes one explosion.
            discard();
        }
    }

    @NotNull
    @Override
    protected Item getDefaultItem() {
        // The item drawn when no stack was given, as with a summoned stick.
        return Dynamite.DYNAMITE.get();
    }
}
