package pro.ixrorix.minecraft.dynamite.item;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.dynamite.entity.DynamiteProjectile;

/**
 * Thrown like a snowball: each use lights one stick and throws it where the player looks.
 */
public final class DynamiteItem extends Item {
    /**
     * The speed and spread used for a thrown snowball.
     */
    private static final float THROW_SPEED = 1.5F;
    private static final float THROW_INACCURACY = 1.0F;

    public DynamiteItem(@NotNull final Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResult use(@NotNull final Level level, @NotNull final Player player, @NotNull final InteractionHand hand) {
        // The fuse pitch varies between 0.9 and 1.1 on each throw.
        final ItemStack stack = player.getItemInHand(hand);
        // The fuse sound plays for everyone nearby, the thrower included.
        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.TNT_PRIMED,
                SoundSource.PLAYERS,
                0.5F,
                0.9F + level.getRandom().nextFloat() * 0.2F
        );

        // The projectile exists only on the server; the client only plays the sound.
        if (!level.isClientSide()) {
            final DynamiteProjectile projectile = new DynamiteProjectile(player, level, stack);
            // A zero offset aims along the look, with nothing added to the pitch.
            projectile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, THROW_SPEED, THROW_INACCURACY);
            level.addFreshEntity(projectile);

            // Creative players keep their stack.
            if (!player.hasInfiniteMaterials()) {
                // The count drops only on the server; the client sees it when the inventory syncs.
                stack.shrink(1);
            }
        }

        // Each side reports its own kind of success for the same use.
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
}
