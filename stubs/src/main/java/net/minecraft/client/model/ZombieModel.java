// Stand-in for Minecraft's ZombieModel: the humanoid head and body.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class ZombieModel extends HumanoidModel {
    public ZombieModel(ModelPart root) {
        super(root);
    }
}
