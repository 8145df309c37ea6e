package pro.ixrorix.minecraft.compactvillagers.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pro.ixrorix.minecraft.compactvillagers.CompactVillagers;
import pro.ixrorix.minecraft.compactvillagers.item.VillagerSnapshot;

/**
 * The trading booth: holds one villager in its block entity, takes it from and gives it back to
 * capsules, and opens its trades to an empty hand.
 */
public final class TradingBoothBlock extends BaseEntityBlock {

    /**
     * simpleCodec builds the block only from its properties; codec() hands back this instance.
     */
    public static final MapCodec<TradingBoothBlock> CODEC = simpleCodec(TradingBoothBlock::new);

    public TradingBoothBlock(final @NotNull Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<TradingBoothBlock> codec() {
        return CODEC;
    }

    @Override
    public @NotNull BlockEntity newBlockEntity(final @NotNull BlockPos pos, final @NotNull BlockState state) {
        return new TradingBoothBlockEntity(pos, state);
    }

    /** Only the server ticks the booth; its tick is the only start of the restock. */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(final @NotNull Level level, final @NotNull BlockState state,
                                                                            final @NotNull BlockEntityType<T> type) {
        // The client gets no ticker, so the restock never runs there.
        if (level.isClientSide()) return null;
        // createTickerHelper yields null unless the type is the booth's. The ServerLevel cast
        // holds because the client returned above.
        return createTickerHelper(type, CompactVillagers.TRADING_BOOTH_ENTITY.get(),
                (tickLevel, pos, tickState, booth) -> TradingBoothBlockEntity.serverTick((ServerLevel) tickLevel, pos, tickState, booth));
    }

    @Override
    protected @NotNull InteractionResult useItemOn(final @NotNull ItemStack stack, final @NotNull BlockState state, final @NotNull Level level,
                                                   final @NotNull BlockPos pos, final @NotNull Player player, final @NotNull InteractionHand hand,
                                                   final @NotNull BlockHitResult hit) {
        // Any other item falls through to useWithoutItem, so it opens the trades like an empty
        // hand.
        if (!stack.is(CompactVillagers.VILLAGER_CAPSULE.get())) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // The client only reports success; the server moves the villager.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // A filled capsule moves its villager in, an empty one takes the booth's villager out.
        if (level.getBlockEntity(pos) instanceof final TradingBoothBlockEntity booth) {
            if (VillagerSnapshot.isFilled(stack)) booth.insert(stack);
            else booth.extract(stack);
        }
        // Consumed either way, so the capsule's own useOn does not release the villager on top of
        // the booth.
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos,
                                                        final @NotNull Player player, final @NotNull BlockHitResult hit) {
        // The ServerPlayer cast holds because this point is server-side only.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof final TradingBoothBlockEntity booth) booth.openTrade((ServerPlayer) player);
        return InteractionResult.SUCCESS_SERVER;
    }
}
