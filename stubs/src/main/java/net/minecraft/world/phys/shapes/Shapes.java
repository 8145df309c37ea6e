// Stand-in for Minecraft's Shapes: the full block and unions of boxes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        // Boxes are only concatenated here; Minecraft's or merges the union into voxels.
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        for (VoxelShape other : others) {
            boxes.addAll(other.toAabbs());
        }
        return new VoxelShape(List.copyOf(boxes));
    }
}
