/*
 * Finds a natural spot for a grave block near a position, or builds a small rescue platform for
 * one, and places the block there. placeGrave tries four stages in order: a nearest-first natural
 * search around the remembered position, the same search around the origin clamped to the world,
 * the surface of each column within 4 blocks, and then platform building. Platforms are tried
 * first around a centre height and then along each column up and down the build range. All stages
 * share one budget of 64 commit calls, so no more than 64 placements are ever attempted. commit
 * writes the support blocks and then the grave, and undoes every write if any of them does not
 * stick.
 */
package pro.ixrorix.minecraft.gravestone.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pro.ixrorix.minecraft.gravestone.Gravestone;
import pro.ixrorix.minecraft.gravestone.block.RescuePlatformBlock;
import pro.ixrorix.minecraft.gravestone.block.entity.GraveBlockEntity;

/** Finds or constructs a fluid-free landing for a grave inside the world bounds. */
public final class SafeGraveLocation {
    private SafeGraveLocation() {}

    /**
     * The squared distance is stored so that offsets can be sorted nearest-first without
     * recomputing it.
     */
    public record Offset(int x, int y, int z, int distanceSquared) {}

    /**
     * A radius of 4 across and 8 up and down gives 9 × 9 × 17 = 1377 offsets.
     */
    private static final List<Offset> SEARCH_OFFSETS = generateSearchOffsets(4, 8);

    /**
     * Each y above 0 is added both up and down, so y 0 appears once. Sorting by distance, then
     * |y|, then horizontal steps puts (1,0,0) before (0,1,0), because both have distance 1 and the
     * horizontal one has |y| 0. List.sort is stable, so any remaining ties keep x-then-z order.
     * With a vertical radius of 0 this yields the 81 column offsets.
     */
    public static List<Offset> generateSearchOffsets(int horizontalRadius, int verticalRadius) {
        var offsets = new ArrayList<Offset>();
        for (int x = -horizontalRadius; x <= horizontalRadius; x++) {
            for (int z = -horizontalRadius; z <= horizontalRadius; z++) {
                for (int y = 0; y <= verticalRadius; y++) {
                    offsets.add(new Offset(x, y, z, x * x + y * y + z * z));
                    if (y > 0) {
                        offsets.add(new Offset(x, -y, z, x * x + y * y + z * z));
                    }
                }
            }
        }
        offsets.sort(Comparator.comparingInt(Offset::distanceSquared)
                .thenComparingInt(o -> Math.abs(o.y))
                .thenComparingInt(o -> Math.abs(o.x) + Math.abs(o.z)));
        return offsets;
    }

    /** A naturally safe spot supports the single inserted grave block from below. */
    public static boolean isSafeGravePosition(@NotNull Level level, @NotNull BlockPos pos) {
        // A spot is safe when it is inside the world, has stable support below, and has clear
        // space in the grave cell and the cell above it.
        return inBounds(level, pos, 0)
                && stableSupport(level.getBlockState(pos.below()))
                && isClear(level.getBlockState(pos))
                && isClear(level.getBlockState(pos.above()));
    }

    /**
     * Tries natural spots near the remembered position, then near the origin and on nearby surfaces,
     * then a bounded nearest-first platform construction search.
     */
    @Nullable
    public static GraveBlockEntity placeGrave(
            @NotNull ServerLevel level, @NotNull BlockPos origin, @Nullable BlockPos lastSafe) {
        // Built platforms stay at least two blocks inside the vertical build limits.
        int minCreatedY = level.getMinY() + 2;
        int maxCreatedY = level.getMaxY() - 2;
        var clampedOrigin = clampToWorld(level, origin, minCreatedY, maxCreatedY);
        // A one-element array lets every helper decrement the same shared budget.
        int[] attempts = {64};

        if (lastSafe != null) {
            var remembered = searchNatural(level, lastSafe, attempts);
            if (remembered != null) {
                return remembered;
            }
        }
        // Natural spots around the death position.
        var nearNatural = searchNatural(level, clampedOrigin, attempts);
        if (nearNatural != null) {
            return nearNatural;
        }

        // Probe the surface of nearby columns.
        var columns = generateSearchOffsets(4, 0);
        for (var offset : columns) {
            int x = clampedOrigin.getX() + offset.x(), z = clampedOrigin.getZ() + offset.z();
            // The motion-blocking heightmap gives the first cell above each column's top, so every
            // candidate stands on the surface; if the top holds fluid, the candidate fails the
            // support check.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            var grave = tryNatural(level, new BlockPos(x, y, z), attempts);
            if (grave != null) {
                return grave;
            }
        }

        // A remembered safe floor only contributes its height; platforms are tried around that height,
        // then along each nearby column, expanding upward then downward.
        int center = lastSafe != null
                ? Math.clamp(lastSafe.getY(), minCreatedY, maxCreatedY)
                : origin.getY() < minCreatedY ? Math.clamp(64, minCreatedY, maxCreatedY) : clampedOrigin.getY();
        var centerBase = new BlockPos(clampedOrigin.getX(), center, clampedOrigin.getZ());
        // Radius 1 asks for a 3×3 floor of supports around each candidate.
        for (var offset : SEARCH_OFFSETS) {
            var grave = tryPlatform(level, centerBase.offset(offset.x(), offset.y(), offset.z()), 1, attempts);
            if (grave != null) {
                return grave;
            }
        }
        // Tries 3×3 platforms on every column before single-block ones. Heights are visited as
        // centre, centre+1, centre-1, centre+2 and so on, skipping those outside the created
        // range, until the budget is spent.
        for (int radius : new int[] {1, 0}) {
            for (var offset : columns) {
                for (int dy = 0; dy <= maxCreatedY - minCreatedY; dy++) {
                    for (int direction : new int[] {1, -1}) {
                        if (dy == 0 && direction < 0) continue;
                        int y = center + dy * direction;
                        if (y < minCreatedY || y > maxCreatedY) continue;
                        var platformBase = new BlockPos(clampedOrigin.getX() + offset.x(), y, clampedOrigin.getZ() + offset.z());
                        var grave = tryPlatform(level, platformBase, radius, attempts);
                        if (grave != null) {
                            return grave;
                        }
                        if (attempts[0] <= 0) {
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rounding inward and subtracting 1 keeps the whole block inside the border: bounds -10.5 and
     * 10.5 give x from -10 to 9. Math.max keeps the range valid when the border is narrower than
     * one block.
     */
    private static BlockPos clampToWorld(ServerLevel level, BlockPos pos, int minY, int maxY) {
        var border = level.getWorldBorder();
        int minX = (int) Math.ceil(border.getMinX());
        int maxX = (int) Math.floor(border.getMaxX()) - 1;
        int minZ = (int) Math.ceil(border.getMinZ());
        int maxZ = (int) Math.floor(border.getMaxZ()) - 1;
        return new BlockPos(
                Math.clamp(pos.getX(), minX, Math.max(minX, maxX)),
                Math.clamp(pos.getY(), minY, maxY),
                Math.clamp(pos.getZ(), minZ, Math.max(minZ, maxZ)));
    }

    @Nullable
    private static GraveBlockEntity searchNatural(ServerLevel level, BlockPos origin, int[] attempts) {
        for (var offset : SEARCH_OFFSETS) {
            var grave =
                    tryNatural(level, origin.offset(offset.x(), offset.y(), offset.z()), attempts);
            if (grave != null) {
                return grave;
            }
            if (attempts[0] <= 0) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    private static GraveBlockEntity tryNatural(ServerLevel level, BlockPos pos, int[] attempts) {
        // A natural spot needs no support blocks, so commit gets an empty map.
        return isSafeGravePosition(level, pos) ? commit(level, pos, Map.of(), attempts) : null;
    }

    private static boolean inBounds(@NotNull Level level, @NotNull BlockPos pos, int horizontalRadius) {
        // The y range matches the created range (upper limit max-2). The box covers the support
        // cell, the grave cell and its headroom, widened by the platform radius.
        return pos.getY() >= level.getMinY() + 2
                && pos.getY() < level.getMaxY() - 1
                && level.getWorldBorder()
                        .isWithinBounds(new AABB(
                                pos.getX() - horizontalRadius,
                                pos.getY() - 1,
                                pos.getZ() - horizontalRadius,
                                pos.getX() + horizontalRadius + 1,
                                pos.getY() + 2,
                                pos.getZ() + horizontalRadius + 1));
    }

    private static boolean isClear(@NotNull BlockState state) {
        // Clear means air or replaceable, with no fluid and no fire of either kind.
        return (state.isAir() || state.canBeReplaced())
                && state.getFluidState().isEmpty()
                && !state.is(Blocks.FIRE)
                && !state.is(Blocks.SOUL_FIRE);
    }

    private static boolean stableSupport(@NotNull BlockState state) {
        // Support must be a full solid block with no fluid that neither falls nor melts and is not
        // magma or cactus.
        return state.isSolidRender()
                && state.getFluidState().isEmpty()
                && !(state.getBlock() instanceof FallingBlock)
                && !state.is(Blocks.MAGMA_BLOCK)
                && !state.is(Blocks.CACTUS)
                && !state.is(Blocks.ICE)
                && !state.is(Blocks.FROSTED_ICE);
    }

    @Nullable
    private static GraveBlockEntity tryPlatform(ServerLevel level, BlockPos pos, int radius, int[] attempts) {
        // Every cell of the (2r+1)² square needs a clear floor and headroom. A clear cell below
        // gets a support; an existing rescue platform block is reused; any other block below
        // rejects the spot.
        if (!inBounds(level, pos, radius) || attempts[0] <= 0) {
            return null;
        }
        // Insertion order fixes the order in which commit places supports and rollback restores
        // them.
        var supports = new LinkedHashMap<BlockPos, BlockState>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                var floor = pos.offset(dx, 0, dz);
                if (!isClear(level.getBlockState(floor)) || !isClear(level.getBlockState(floor.above()))) {
                    return null;
                }
                var support = floor.below();
                var state = level.getBlockState(support);
                if (isClear(state)) {
                    supports.put(support, state);
                } else if (!(state.getBlock() instanceof RescuePlatformBlock)) {
                    return null;
                }
            }
        }
        return commit(level, pos, supports, attempts);
    }

    @Nullable
    private static GraveBlockEntity commit(
            ServerLevel level,
            BlockPos pos,
            Map<BlockPos, BlockState> supports,
            int[] attempts) {
        // The check reads the count before decrementing it, so with a budget of 64 exactly 64
        // calls go ahead, and failed calls use up budget too.
        if (attempts[0]-- <= 0) {
            return null;
        }

        // The End gets the end-stone platform variant; every other dimension gets the regular one.
        var platform = level.dimension().equals(Level.END)
                ? Gravestone.RESCUE_END_STONE
                : Gravestone.RESCUE_STONE;
        var platformState = platform.get().defaultBlockState();
        // Each original state is recorded before its write, so rollback can restore even the write
        // that failed.
        var applied = new LinkedHashMap<BlockPos, BlockState>();
        for (var entry : supports.entrySet()) {
            applied.put(entry.getKey(), entry.getValue());
            // A write counts only if setBlock reports success and the block state read back equals
            // the platform state.
            if (!level.setBlock(entry.getKey(), platformState, Block.UPDATE_ALL)
                    || !level.getBlockState(entry.getKey()).equals(platformState)) {
                rollback(level, applied);
                return null;
            }
        }

        var replacedAir = level.getBlockState(pos);
        // The spot is checked again now that the new supports are in place, and nearby updates may
        // have changed it.
        if (!isSafeGravePosition(level, pos)) {
            rollback(level, applied);
            return null;
        }

        applied.put(pos, replacedAir);
        // After the grave is set, its block entity must be a GraveBlockEntity and the support
        // below must still be stable; otherwise everything written here is undone.
        if (!level.setBlock(pos, Gravestone.GRAVE_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL)
                || !(level.getBlockEntity(pos) instanceof GraveBlockEntity grave)
                || !stableSupport(level.getBlockState(pos.below()))) {
            rollback(level, applied);
            return null;
        }
        return grave;
    }

    private static void rollback(ServerLevel level, Map<BlockPos, BlockState> applied) {
        // Restores in reverse order, so the grave cell reverts first and the supports follow in
        // reverse order of placement.
        var positions = new ArrayList<>(applied.keySet());
        Collections.reverse(positions);
        for (var pos : positions) {
            level.setBlock(pos, applied.get(pos), Block.UPDATE_ALL);
        }
    }
}
