// Stand-in for Minecraft's PlayerModel: the humanoid head and body.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class PlayerModel extends HumanoidModel {
    public PlayerModel(ModelPart root) {
        super(root);
    }
}
