package pro.ixrorix.minecraft.gravestone.block;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * 救援平台方块
 * <p>
 * A full solid block that carries a grave built above the void. SafeGraveLocation accepts it as
 * support and reuses it for later platforms.
 * </p>
 */
public class RescuePlatformBlock extends Block {

    /**
     * Hardness and drops come from the given properties; only the explosion handling differs from
     * a plain block.
     */
    public RescuePlatformBlock(@NotNull BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Left empty on purpose, as on the grave, so explosions leave the platform in place.
     */
    @Override
    protected void onExplosionHit(
            @NotNull BlockState state,
            @NotNull ServerLevel level,
            @NotNull BlockPos pos,
            @NotNull Explosion explosion,
            @NotNull BiConsumer<ItemStack, BlockPos> dropConsumer) {
        // 不做处理：救援平台不会被爆炸破坏
    }

}
