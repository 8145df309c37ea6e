// Stand-in for Minecraft's VoxelShape: a block's boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    /**
     * Returns the list it was given; the game's toAabbs builds a new list each call.
     */
    public List<AABB> toAabbs() {
        return boxes;
    }
}
