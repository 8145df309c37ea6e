// Stand-in for Minecraft's VillagerModel: a head over a robed body (plain cubes).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class VillagerModel extends EntityModel<LivingEntityRenderState> {
    public VillagerModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -10, -4, 8, 10, 8), PartPose.ZERO);
        // Minecraft's VillagerModel also has a nose, hat, crossed arms and legs; this stub builds
        // only the head and body.
        mesh.getRoot().addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 20).addBox(-4, 0, -3, 8, 12, 6), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64);
    }
}
