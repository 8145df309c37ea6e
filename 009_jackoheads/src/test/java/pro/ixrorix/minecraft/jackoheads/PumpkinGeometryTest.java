/*
 * Builds one baked model and calls PumpkinGeometry.findHeads on it under three family names,
 * listing each hit's branch, geometry path and volume. Volumes are the cube sizes multiplied: hat
 * 10*10*10 = 1000, head 8*8*8 = 512, body 8*12*4 = 384, left_head 2*2*2 = 8, and the flat 18 by 18
 * cube has depth 0, so 0. The head branch is reported on its hat, the largest child cube.
 * SlimeModel also counts body, and SalmonModel counts only left_head.
 */
package pro.ixrorix.minecraft.jackoheads;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.jackoheads.client.PumpkinGeometry;

/** J3 is mixin-only; its head finding is called directly: one pumpkin per outermost head part, on its largest cube. */
class PumpkinGeometryTest {
    private static ModelPart model() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        head.addOrReplaceChild("hat", CubeListBuilder.create().addBox(-5, -9, -5, 10, 10, 10), PartPose.ZERO);
        // Wider than the hat but of zero depth, so its volume is 0 and it never wins.
        head.addOrReplaceChild("flat", CubeListBuilder.create().addBox(-9, -9, 0, 18, 18, 0), PartPose.ZERO);
        root.addOrReplaceChild("left_head", CubeListBuilder.create().addBox(0, 0, 0, 2, 2, 2), PartPose.ZERO);
        // The model is baked from a 64 by 32 texture layout.
        return LayerDefinition.create(mesh, 64, 32).bakeRoot();
    }

    private static List<String> heads(String family) {
        return PumpkinGeometry.findHeads(model(), family).stream().map(h -> h.branch() + " " + h.geometryPath() + " " + h.volume()).toList();
    }

    @Test
    void headsByFamily() {
        assertEquals(List.of("/head /head/hat 1000.0", "/left_head /left_head 8.0"), heads("ZombieModel"));
        assertEquals(List.of("/body /body 384.0", "/head /head/hat 1000.0", "/left_head /left_head 8.0"), heads("SlimeModel"));
        assertEquals(List.of("/left_head /left_head 8.0"), heads("SalmonModel"));
    }
}
