// Stand-in for Minecraft's BlockItem: places its block against the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.getBlockState(pos).canBeReplaced()) {
            pos = pos.relative(context.getClickedFace());
        }
        if (!level.getBlockState(pos).canBeReplaced() || !level.isInWorldBounds(pos) || level.hasEntityInside(pos)) {
            return InteractionResult.FAIL;
        }
        // Unlike the game, the block is placed without checking that it can survive there, and no
        // place sound is played.
        BlockState state = block.getStateForPlacement(context);
        if (!level.isClientSide()) {
            level.setBlock(pos, state, Block.UPDATE_ALL);
            Player player = context.getPlayer();
            block.setPlacedBy(level, pos, state, player, context.getItemInHand());
            if (player == null || !player.hasInfiniteMaterials()) {
                context.getItemInHand().shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
