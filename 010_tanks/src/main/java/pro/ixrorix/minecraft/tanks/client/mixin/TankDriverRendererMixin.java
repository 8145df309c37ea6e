/*
 * Hides players who ride a tank by forcing the renderer's visibility check to fail. The hook
 * cancels shouldRender at its start and returns false, so no frustum test runs for them. Every
 * other entity falls through to the normal check unchanged.
 */
package pro.ixrorix.minecraft.tanks.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pro.ixrorix.minecraft.tanks.TankEntity;

@Environment(EnvType.CLIENT)
@Mixin(EntityRenderer.class)
public abstract class TankDriverRendererMixin {
	@Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
	private void tanks$hideCabinDriver(
		@NotNull final Entity entity,
		@NotNull final Frustum frustum,
		final double cameraX,
		final double cameraY,
		final double cameraZ,
		final float partialTick,
		@NotNull final CallbackInfoReturnable<Boolean> callback
	) {
		// Only players are hidden; any other passenger of a tank still renders.
		if (entity instanceof Player && entity.getVehicle() instanceof TankEntity) {
			callback.setReturnValue(false);
		}
	}
}
