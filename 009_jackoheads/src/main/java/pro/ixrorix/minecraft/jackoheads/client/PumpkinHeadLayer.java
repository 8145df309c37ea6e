/*
 * Render layer that passes its parent renderer's model and state to a PumpkinGeometry on every
 * frame. Each layer instance keeps its own geometry and, with it, its own per-model cache.
 */
package pro.ixrorix.minecraft.jackoheads.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.jetbrains.annotations.NotNull;

public final class PumpkinHeadLayer<
        S extends LivingEntityRenderState,
        M extends EntityModel<? super S>
> extends RenderLayer<S, M> {
    private final PumpkinGeometry geometry = new PumpkinGeometry();

    public PumpkinHeadLayer(@NotNull final RenderLayerParent<S, M> parent) {
        super(parent);
    }

    @Override
    public void submit(
            @NotNull final PoseStack poses,
            @NotNull final SubmitNodeCollector collector,
            final int light,
            @NotNull final S state,
            final float yaw,
            final float pitch
    ) {
        final M model = getParentModel();

        // Only models whose class sits in Minecraft's net.minecraft.client.model package or a
        // subpackage get a pumpkin. Any other model class is skipped.
        if (model.getClass().getName().startsWith("net.minecraft.client.model.")) {
            geometry.submit(model, poses, collector, light, state);
        }
    }
}
