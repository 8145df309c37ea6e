// Stand-in for Minecraft's WolfModel: a head in front of a body lying along z (plain cubes).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class WolfModel extends EntityModel<LivingEntityRenderState> {
    public WolfModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create().addBox(-2, -3, -2, 6, 6, 4), new PartPose(-1, 13.5F, -7, 0, 0, 0));
        // Minecraft's WolfModel also has ears, snout, mane, legs and tail; this stub builds only
        // the head and body.
        mesh.getRoot().addOrReplaceChild("body", CubeListBuilder.create().texOffs(18, 14).addBox(-3, -2, -3, 6, 9, 6), new PartPose(0, 14, 2, (float) Math.PI / 2, 0, 0));
        return LayerDefinition.create(mesh, 64, 32);
    }
}
