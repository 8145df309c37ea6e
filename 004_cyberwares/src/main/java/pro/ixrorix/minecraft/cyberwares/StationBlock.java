package pro.ixrorix.minecraft.cyberwares;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

/** The cyberware station: using it opens the station menu for its position. */
public final class StationBlock extends Block {
    public StationBlock(@NotNull Properties properties) {
        super(properties);
    }

    /**
     * Reached with an empty hand, and with an item that does not use the block. The client only
     * reports success; the server opens the menu.
     */
    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                                        @NotNull Player player, @NotNull BlockHitResult hit) {
        // The client returns here before the player check, so the menu is only ever opened server
        // side.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // Only a ServerPlayer can be sent a menu; any other player still gets the success result.
        // The position passed in becomes the menu's station.
        if (player instanceof ServerPlayer serverPlayer) CyberMenu.open(serverPlayer, pos);
        return InteractionResult.SUCCESS_SERVER;
    }
}
