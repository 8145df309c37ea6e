/*
 * Gives every Model its own PumpkinGeometry and, on the first renderToBuffer call, runs
 * maskOverlay on that model once. Later renders skip it because the per-instance flag stays set.
 */
package pro.ixrorix.minecraft.jackoheads.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pro.ixrorix.minecraft.jackoheads.client.PumpkinGeometry;

@Mixin(Model.class)
public abstract class ModelMixin {

    @Unique
    private final PumpkinGeometry jackOHeads$overlays = new PumpkinGeometry();

    @Unique
    private boolean jackOHeads$prepared;

    @Inject(
        method = "renderToBuffer",
        at = @At("HEAD")
    )
    private void jackOHeads$maskOverlay(
        PoseStack poses,
        VertexConsumer consumer,
        int light,
        int overlay,
        int color,
        CallbackInfo ci
    ) {
        // Setting the flag before the call means a throwing maskOverlay is not retried on later
        // frames.
        if (!jackOHeads$prepared) {
            jackOHeads$prepared = true;
            jackOHeads$overlays.maskOverlay((Model) (Object) this);
        }
    }

}
