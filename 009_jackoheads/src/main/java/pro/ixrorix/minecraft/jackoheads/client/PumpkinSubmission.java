/*
 * Submits one model part with an explicit colour and outline colour. PumpkinGeometry uses it for
 * the main pumpkin cube, while its glow pass calls the collector directly.
 */
package pro.ixrorix.minecraft.jackoheads.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.jetbrains.annotations.NotNull;

final class PumpkinSubmission {
    private PumpkinSubmission() {
    }

    /**
     * color carries the alpha used for translucency. outline is the render state's outline colour,
     * passed through unchanged.
     */
    static void submitHead(
            @NotNull final ModelPart part,
            @NotNull final PoseStack poses,
            @NotNull final SubmitNodeCollector collector,
            @NotNull final RenderType type,
            final int light,
            final int overlay,
            final int color,
            final int outline
    ) {
        collector.submitModelPart(
                part,
                poses,
                type,
                light,
                overlay,
                null,
                color,
                outline
        );
    }
}
