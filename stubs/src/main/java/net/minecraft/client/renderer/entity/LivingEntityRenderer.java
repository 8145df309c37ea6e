// Stand-in for Minecraft's LivingEntityRenderer: a model, its layers and the hurt overlay.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    @Override
    public M getModel() {
        return model;
    }

    protected final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    public abstract Identifier getTextureLocation(S state);

    /** The model, upside down in model space (y down, feet at 24/16), then each layer over it. */
    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        // Submitted even when state.isInvisible or isInvisibleToPlayer is set, and with no
        // body-yaw rotation; Minecraft's renderer turns the model by the body's yaw and skips or
        // fades invisible bodies.
        collector.submitModel(model, state, poseStack, RenderTypes.entityCutout(getTextureLocation(state)), state.lightCoords, getOverlayCoords(state, 0.0F), state.outlineColor);
        for (RenderLayer<S, M> layer : layers) {
            // Layers get 0 for yaw and pitch, where Minecraft passes the state's head angles.
            layer.submit(poseStack, collector, state.lightCoords, state, 0.0F, 0.0F);
        }
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    /** The white flash (0..1) and the red hurt tint, as overlay texture coordinates. */
    public static int getOverlayCoords(LivingEntityRenderState state, float whiteOverlayProgress) {
        return OverlayTexture.pack((int) (whiteOverlayProgress * 15), state.hasRedOverlay ? 3 : 10);
    }
}
