// Stand-in for Minecraft's Block: only the members these mods call.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    private final BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        if (properties.id() == null) {
            throw new NullPointerException("Block id not set");
        }
        // Each block here has this single state and no state properties, unlike Minecraft's state
        // definitions.
        defaultState = new BlockState(this);
    }

    /** The codec that block subclasses override with their own. */
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockState getStateForPlacement(UseOnContext context) {
        return defaultState;
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** Called before a player removes the block; returns the state that is being broken. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    public float getExplosionResistance() {
        return properties.explosionResistance();
    }

    public String getDescriptionId() {
        return properties.id().identifier().toLanguageKey("block");
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public Item asItem() {
        // The item is found here by the block's own id, whereas Minecraft maps each block to its
        // registered block item.
        Item item = BuiltInRegistries.ITEM.getValue(properties.id().identifier());
        return item != null ? item : net.minecraft.world.item.Items.AIR;
    }

    @Override
    public String toString() {
        return properties.id().identifier().toString();
    }

    /** Drops the stack as an item entity at the block (server side only). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // The drop is placed at a fixed point with no gamerule check, unlike Minecraft, which
        // checks block drops and scatters the spawn point.
        if (!level.isClientSide() && !stack.isEmpty()) {
            level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5, stack));
        }
    }

    /** A box in sixteenths of a block. */
    public static net.minecraft.world.phys.shapes.VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new net.minecraft.world.phys.shapes.VoxelShape(java.util.List.of(new net.minecraft.world.phys.AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16)));
    }
}
