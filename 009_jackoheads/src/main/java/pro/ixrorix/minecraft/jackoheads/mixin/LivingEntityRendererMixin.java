/*
 * Appends a PumpkinHeadLayer to each living-entity renderer as its constructor returns, using the
 * renderer's own protected addLayer through a shadow declaration. The renderer is passed as the
 * layer's parent, which type-checks because the mixin implements RenderLayerParent.
 */
package pro.ixrorix.minecraft.jackoheads.mixin;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pro.ixrorix.minecraft.jackoheads.client.PumpkinHeadLayer;

@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin<S extends LivingEntityRenderState, M extends EntityModel<? super S>>
    implements RenderLayerParent<S, M> {

    @Shadow
    protected abstract boolean addLayer(@NotNull RenderLayer<S, M> layer);

    @Inject(method = "<init>", at = @At("RETURN"))
    private void jackOHeads$addLayer(CallbackInfo ci) {
        // Only the built-in renderers get the pumpkin head layer
        if (getClass().getName().startsWith("net.minecraft.client.renderer.entity.")) {
            addLayer(new PumpkinHeadLayer<>(this));
        }
    }

}
