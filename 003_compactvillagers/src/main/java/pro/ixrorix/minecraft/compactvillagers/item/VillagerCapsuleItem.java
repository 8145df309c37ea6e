/*
 * Lets one item carry a single villager: used on a villager it saves the villager's data into the
 * stack and removes the villager, and used on a block it rebuilds that villager and spawns it
 * standing on the ground there. The actual work runs only on the server, and the client side just
 * reports success. All stored data goes through VillagerSnapshot, whose presence check also picks
 * the displayed name. When a release fails, the stack keeps its data, because the stack is emptied
 * only after the entity has been added to the level.
 */
package pro.ixrorix.minecraft.compactvillagers.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public final class VillagerCapsuleItem extends Item {

    public VillagerCapsuleItem(final @NotNull Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull Component getName(final @NotNull ItemStack stack) {
        // The translation key depends only on whether the stack holds a compound under the
        // snapshot key, so the name changes as soon as fill or empty runs.
        return Component.translatable(
                VillagerSnapshot.isFilled(stack) ? "item.ixrorix_compact_villagers.villager_capsule_filled" : "item.ixrorix_compact_villagers.villager_capsule");
    }

    @Override
    public @NotNull InteractionResult interactLivingEntity(final @NotNull ItemStack stack, final @NotNull Player player,
                                                           final @NotNull LivingEntity target, final @NotNull InteractionHand hand) {
        // Non-villager targets return PASS, so other interaction handling can still run.
        if (!(target instanceof final Villager villager)) return InteractionResult.PASS;
        // The client returns success without touching the stack, and the server performs the
        // capture.
        if (player.level().isClientSide()) return InteractionResult.SUCCESS;
        // An already filled capsule is refused, because fill would overwrite the stored villager.
        // Dead, baby, sleeping, leashed, ridden, riding or trading villagers and spectating
        // players are refused too.
        if (VillagerSnapshot.isFilled(stack) || !villager.isAlive() || villager.isBaby() || player.isSpectator() || villager.isSleeping() ||
                villager.isLeashed() || villager.isVehicle() || villager.isPassenger() || villager.isTrading())
            return InteractionResult.FAIL;
        // The data is captured while the entity still exists, and only then is the villager
        // removed.
        VillagerSnapshot.fill(stack, VillagerSnapshot.capture(villager, (ServerLevel) player.level()));
        villager.discard();
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public @NotNull InteractionResult useOn(final @NotNull UseOnContext context) {
        final Level level = context.getLevel();
        final ItemStack stack = context.getItemInHand();
        if (!VillagerSnapshot.isFilled(stack)) return InteractionResult.PASS;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        final BlockPos clicked = context.getClickedPos();
        // A replaceable clicked block such as tall grass is used as the spawn cell itself.
        // Otherwise the neighbour on the clicked face is used; for example, the top face of stone
        // at y=64 gives pos y=65 and ground y=64.
        final BlockPos pos = level.getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
        final BlockPos ground = pos.below();
        // Height of the ground block's collision shape under the block center; 0 if nothing to stand on
        final double surface = level.getBlockState(ground).getCollisionShape(level, ground).toAabbs().stream()
                .filter(box -> box.minX <= 0.5 && box.maxX >= 0.5 && box.minZ <= 0.5 && box.maxZ >= 0.5)
                .mapToDouble(box -> box.maxY).max().orElse(0.0);
        // The check needs a player who may build at pos. Both pos and the block above must be
        // inside the world height and free of fluid, pos must be replaceable and inside the world
        // border, and the ground must give a positive surface.
        if (context.getPlayer() == null ||
                !context.getPlayer().mayUseItemAt(pos, context.getClickedFace(), stack) ||
                !level.isInWorldBounds(pos) ||
                !level.isInWorldBounds(pos.above()) ||
                !level.getBlockState(pos).canBeReplaced() ||
                surface <= 0.0 ||
                !level.getFluidState(pos).isEmpty() ||
                !level.getFluidState(pos.above()).isEmpty() ||
                !level.getWorldBorder().isWithinBounds(pos))
            return InteractionResult.FAIL;

        // Returns null for empty data or when loading throws, and the stack then stays filled.
        final Villager villager = VillagerSnapshot.restore(VillagerSnapshot.data(stack), (ServerLevel) level);
        if (villager == null) return InteractionResult.FAIL;
        // Centres the villager in the block and sets its feet on the collision top; for example, a
        // bottom slab at y=64 gives surface 0.5 and y=64.5.
        villager.setPos(pos.getX() + 0.5, ground.getY() + surface, pos.getZ() + 0.5);
        // The collision test runs after setPos because it uses the villager's box at its new
        // position. If either step fails, the player is told and the stored data is kept.
        if (!level.noCollision(villager) || !((ServerLevel) level).addFreshEntity(villager)) {
            if (context.getPlayer() != null)
                context.getPlayer().sendSystemMessage(Component.translatable("message.ixrorix_compact_villagers.no_space"));
            return InteractionResult.FAIL;
        }
        VillagerSnapshot.empty(stack);
        return InteractionResult.SUCCESS_SERVER;
    }
}
