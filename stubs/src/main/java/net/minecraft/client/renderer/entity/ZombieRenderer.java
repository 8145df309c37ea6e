// Stand-in for Minecraft's ZombieRenderer: the plain ZombieModel with its texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;

public class ZombieRenderer extends LivingEntityRenderer<Zombie, LivingEntityRenderState, ZombieModel> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/zombie/zombie.png");

    public ZombieRenderer(EntityRendererProvider.Context context) {
        // Adds no armour or held-item layers and no baby model, unlike Minecraft's zombie
        // renderer.
        super(context, new ZombieModel(ZombieModel.createBodyLayer().bakeRoot()), 0.5F);
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return TEXTURE;
    }
}
