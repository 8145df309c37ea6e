/*
 * Handles a right-click with the grappling hook. Every use plays a throw sound on both client and
 * server. Only the server then discards the player's earlier hooks within 64 blocks, spawns one
 * new projectile aimed along the player's view, and applies the cooldown and the durability cost.
 */
package pro.ixrorix.minecraft.grapplinghook.item;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.grapplinghook.entity.GrapplingHookProjectile;

public final class GrapplingHookItem extends Item {
    /**
     * This many game ticks must pass between throws; at 20 ticks per second, 12 ticks is 0.6
     * seconds.
     */
    public static final int COOLDOWN_TICKS = 12;
    public static final int MAX_DURABILITY = 384;
    /**
     * Speed and spread passed to shoot; the small inaccuracy keeps throws very close to the exact
     * view direction.
     */
    private static final float THROW_SPEED = 2.25F;
    private static final float THROW_INACCURACY = 0.01F;

    public GrapplingHookItem(@NotNull final Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResult use(@NotNull final Level level, @NotNull final Player player, @NotNull final InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        // The pitch varies randomly between 0.9 and 1.1, so repeated throws don't sound identical.
        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.FISHING_BOBBER_THROW,
                SoundSource.PLAYERS,
                0.7F,
                0.9F + level.getRandom().nextFloat() * 0.2F
        );

        if (!level.isClientSide()) {
            // Only one hook per player: remove any previously thrown hooks nearby
            level.getEntitiesOfClass(
                    GrapplingHookProjectile.class,
                    player.getBoundingBox().inflate(64),
                    hook -> hook.isOwnedBy(player)
            ).forEach(Entity::discard);

            // The projectile gets its own one-item copy of the stack, so it is separate from the
            // held stack that loses durability below.
            final GrapplingHookProjectile projectile = new GrapplingHookProjectile(player, level, stack.copyWithCount(1));
            final Vec3 direction = player.getViewVector(1.0F);
            projectile.shoot(direction.x, direction.y, direction.z, THROW_SPEED, THROW_INACCURACY);
            level.addFreshEntity(projectile);

            player.getCooldowns().addCooldown(stack, COOLDOWN_TICKS);
            // Players with infinite materials throw without wearing the hook; otherwise each throw
            // costs 1 durability, and hurtAndBreak breaks the stack once it is worn out.
            if (!player.hasInfiniteMaterials()) {
                stack.hurtAndBreak(1, player, hand.asEquipmentSlot());
            }
        }

        // The client returns SUCCESS and the server SUCCESS_SERVER, so both sides treat the use as
        // handled.
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
}
