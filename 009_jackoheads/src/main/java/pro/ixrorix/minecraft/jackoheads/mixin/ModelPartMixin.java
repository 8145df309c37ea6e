/*
 * Lets each ModelPart be flagged through the PumpkinPart interface, then suppresses its drawing:
 * while flagged, compile is cancelled at its start whenever JackOHeadsClient.enabled accepts the
 * stored player flag. Nothing clears the flag, but the check runs on every call, so a change to
 * enabled applies on the next compile.
 */
package pro.ixrorix.minecraft.jackoheads.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pro.ixrorix.minecraft.jackoheads.client.JackOHeadsClient;
import pro.ixrorix.minecraft.jackoheads.client.PumpkinPart;

@Mixin(ModelPart.class)
public abstract class ModelPartMixin implements PumpkinPart {
    @Unique
    private boolean jackOHeads$masked;

    @Unique
    private boolean jackOHeads$player;

    @Override
    public void jackOHeads$mask(boolean player) {
        jackOHeads$masked = true;
        jackOHeads$player = player;
    }

    @Inject(
        method = "compile",
        at = @At("HEAD"),
        cancellable = true
    )
    private void jackOHeads$hideOriginal(
        PoseStack.Pose pose,
        VertexConsumer consumer,
        int light,
        int overlay,
        int color,
        CallbackInfo ci
    ) {
        if (jackOHeads$masked && JackOHeadsClient.enabled(jackOHeads$player)) {
            ci.cancel();
        }
    }

}
