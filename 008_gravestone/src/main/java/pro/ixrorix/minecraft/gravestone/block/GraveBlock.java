/*
 * Defines the gravestone block, which uses a custom multi-box outline and creates a
 * GraveBlockEntity for each placement. Explosions leave it untouched. On the server, a right-click
 * first checks owner-or-op access through the block entity. Sneaking then quick-loots into the
 * player's inventory and removes the block only once it is empty; otherwise the block entity is
 * opened as an extended menu. playerWillDestroy recovers items for an allowed breaker, matching
 * the break hook in Gravestone.
 */
package pro.ixrorix.minecraft.gravestone.block;

import com.mojang.serialization.MapCodec;

import dev.architectury.registry.menu.MenuRegistry;

import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pro.ixrorix.minecraft.gravestone.block.entity.GraveBlockEntity;

/**
 * 墓碑方块
 * <p>
 * 一个低矮的"石碑"形状，在游戏世界中作为墓碑方块存在。
 * 所有者或 op 右键可打开墓碑 GUI，Shift+右键可快速回收物品。
 * </p>
 */
public class GraveBlock extends BaseEntityBlock {

    /**
     * Boxes are in sixteenths of a block. The main body reaches y=18, so the outline pokes 2
     * pixels into the block above. The crown (y 10 to 14) overlaps the body and widens it back to
     * the base's x 2 to 14.
     */
    private static final VoxelShape GRAVE_SHAPE = Shapes.or(
            // 基座
            Block.box(2, 0, 6, 14, 2, 10),
            // 底部小碑
            Block.box(4, 2, 6.5, 12, 4, 9.5),
            // 主碑身
            Block.box(6, 4, 7, 10, 18, 9),
            // 顶部碑冠
            Block.box(2, 10, 7, 14, 14, 9)
    );

    /**
     * simpleCodec rebuilds the block from its properties alone; codec() returns this instance.
     */
    public static final MapCodec<GraveBlock> CODEC = simpleCodec(GraveBlock::new);

    public GraveBlock(@NotNull BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<GraveBlock> codec() {
        return CODEC;
    }

    @Override
    @NotNull
    public VoxelShape getShape(
            @NotNull BlockState state,
            @NotNull BlockGetter level,
            @NotNull BlockPos pos,
            @NotNull CollisionContext context) {
        // The same outline is returned for every state and context.
        return GRAVE_SHAPE;
    }

    @Override
    @NotNull
    public RenderShape getRenderShape(@NotNull BlockState state) {
        // Drawn from its block model rather than left invisible.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Each placed gravestone gets its own block entity, which holds the owner, the stored
        // items and the text display.
        return new GraveBlockEntity(pos, state);
    }

    /**
     * With an empty body, an explosion neither removes the block nor drops anything from it.
     */
    @Override
    protected void onExplosionHit(
            @NotNull BlockState state,
            @NotNull ServerLevel level,
            @NotNull BlockPos pos,
            @NotNull Explosion explosion,
            @NotNull BiConsumer<ItemStack, BlockPos> dropConsumer) {
        // 不做处理：墓碑不会被爆炸破坏
    }

    @Override
    @NotNull
    public InteractionResult useWithoutItem(
            @NotNull BlockState state,
            @NotNull Level level,
            @NotNull BlockPos pos,
            @NotNull Player player,
            @NotNull BlockHitResult hitResult) {

        if (level.isClientSide()) {
            // The client only reports success; all access checks and item movement happen on the
            // server.
            return InteractionResult.SUCCESS;
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            // A Player on the server that is not a ServerPlayer is consumed without any action.
            return InteractionResult.SUCCESS_SERVER;
        }

        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof GraveBlockEntity graveBe) {
            // 仅所有者或 op 可打开/回收
            if (!graveBe.isOwnerOrAdmin(serverPlayer)) {
                player.sendSystemMessage(Component.translatable(
                        "chat.ixrorix_gravestone.access_denied",
                        graveBe.getOwnerName()
                ).withStyle(ChatFormatting.RED));
                // A null player sends the sound to everyone nearby, including the player who was
                // denied.
                level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_GENERIC.value(),
                        SoundSource.BLOCKS, 0.8f, 0.5f);
                return InteractionResult.FAIL;
            }
            // isSecondaryUseActive is true while sneaking, which selects quick loot instead of the
            // GUI.
            if (serverPlayer.isSecondaryUseActive()) {
                // Shift+右键：快速回收物品，全部取回后移除墓碑
                int recovered = graveBe.recoverItems(serverPlayer);
                // Example: recoverItems moves 12 items but some are left over; isEmpty is false,
                // the partial message shows 12 and the block stays.
                if (graveBe.isEmpty()) {
                    // 墓碑清空后才移除方块和文字显示
                    graveBe.removeTextDisplay();
                    // The text display was cleared just before this, while the block entity still
                    // existed; removeBlock itself drops nothing.
                    level.removeBlock(pos, false);
                    // 播放石头破碎音效
                    level.playSound(null, pos, SoundEvents.STONE_BREAK,
                            SoundSource.BLOCKS, 1.0f, 0.9f);
                    // The message shows the count that recoverItems returned for this click.
                    player.sendSystemMessage(Component.translatable(
                            "chat.ixrorix_gravestone.quick_loot_success", recovered
                    ).withStyle(ChatFormatting.GREEN));
                } else {
                    player.sendSystemMessage(Component.translatable(
                            "chat.ixrorix_gravestone.quick_loot_partial", recovered
                    ).withStyle(ChatFormatting.YELLOW));
                    // 回收不完整时不移除墓碑
                }
            } else {
                // 打开墓碑 GUI
                MenuRegistry.openExtendedMenu(serverPlayer, graveBe);
            }
        }
        // Also returned when no grave block entity is present, so the click is consumed either
        // way.
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * 玩家破坏墓碑时，若其为所有者或 op，则回收物品并移除文字显示。
     */
    @Override
    @NotNull
    public BlockState playerWillDestroy(
            @NotNull Level level,
            @NotNull BlockPos pos,
            @NotNull BlockState state,
            @NotNull Player player) {
        // Recovery only runs on the server for a ServerPlayer; on the client only the superclass
        // call runs.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            BlockEntity be = level.getBlockEntity(pos);
            // A breaker who is not the owner or an op skips recovery, so the contents are not
            // moved to them.
            if (be instanceof GraveBlockEntity graveBe && graveBe.isOwnerOrAdmin(serverPlayer)) {
                graveBe.recoverItems(serverPlayer);
                graveBe.removeTextDisplay();
            }
        }
        // The superclass still performs the normal pre-destroy handling and supplies the returned
        // state.
        return super.playerWillDestroy(level, pos, state, player);
    }

}
