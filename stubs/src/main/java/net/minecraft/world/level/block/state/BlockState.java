// Stand-in for Minecraft's BlockState: a block's single state (the mods read no state properties).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        // Minecraft also counts cave air as air; this stub checks only these two blocks.
        return block == Blocks.AIR || block == Blocks.VOID_AIR;
    }

    public boolean canBeReplaced() {
        return block.properties().isReplaceable();
    }

    public boolean liquid() {
        return block.properties().isLiquid();
    }

    /** Solid: it has a full collision box. */
    public boolean isSolid() {
        // This stub takes solidity from the block's collision setting alone, whereas Minecraft
        // works it out from the block's shape.
        return block.properties().hasCollision();
    }

    public boolean blocksMotion() {
        return isSolid();
    }

    public float getDestroySpeed() {
        return block.properties().destroyTime();
    }

    public net.minecraft.world.InteractionResult useItemOn(net.minecraft.world.item.ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public net.minecraft.world.InteractionResult useWithoutItem(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }

    /** A full cube for blocks with collision, nothing otherwise (the mods' blocks are full cubes). */
    public net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) {
        return new net.minecraft.world.phys.shapes.VoxelShape(isSolid() ? java.util.List.of(new net.minecraft.world.phys.AABB(0, 0, 0, 1, 1, 1)) : java.util.List.of());
    }

    public void onExplosionHit(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.Explosion explosion, java.util.function.BiConsumer<net.minecraft.world.item.ItemStack, net.minecraft.core.BlockPos> dropConsumer) {
        block.onExplosionHit(this, level, pos, explosion, dropConsumer);
    }

    /** Solid with a full-block shape (what other blocks can stand on and hide behind). */
    public boolean isSolidRender() {
        // The shape is compared by reference, so a full cube built as a separate shape object does
        // not count here, unlike Minecraft, which tests the shape itself.
        return isSolid() && block.getShape(this, null, net.minecraft.core.BlockPos.ZERO, net.minecraft.world.phys.shapes.CollisionContext.empty()) == net.minecraft.world.phys.shapes.Shapes.block();
    }

    public net.minecraft.world.level.material.FluidState getFluidState() {
        return new net.minecraft.world.level.material.FluidState(liquid() ? block : null);
    }
}
