// Stand-in for Minecraft's SubmitNodeCollector: what a renderer submits for drawing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemStack;

public interface SubmitNodeCollector {
    void submitModelPart(ModelPart part, PoseStack poseStack, RenderType type, int light, int overlay, Object sprite);

    <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType type, int light, int overlay, int outlineColor);

    void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer);

    void submitItem(PoseStack poseStack, ItemStack stack, int light, int overlay);

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    /** With a tint and an outline colour; recorded as the plain submission. */
    default void submitModelPart(ModelPart part, PoseStack poseStack, RenderType type, int light, int overlay, Object sprite, int color, int outlineColor) {
        submitModelPart(part, poseStack, type, light, overlay, sprite);
    }
}
