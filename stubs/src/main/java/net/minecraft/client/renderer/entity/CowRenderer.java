// Stand-in for Minecraft's CowRenderer: the plain CowModel with its texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.cow.Cow;

public class CowRenderer extends LivingEntityRenderer<Cow, LivingEntityRenderState, CowModel> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/cow/cow.png");

    public CowRenderer(EntityRendererProvider.Context context) {
        super(context, new CowModel(CowModel.createBodyLayer().bakeRoot()), 0.7F);
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        // Every cow gets this one texture, where Minecraft's renderer picks it by the cow's
        // variant.
        return TEXTURE;
    }
}
