// Stand-in for Minecraft's FluidState: only the members these mods call.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;

public final class FluidState {
    private final Block liquid;

    /** The fluid of a liquid block, or no fluid for null. */
    public FluidState(Block liquid) {
        this.liquid = liquid;
    }

    public boolean isEmpty() {
        return liquid == null;
    }
}
