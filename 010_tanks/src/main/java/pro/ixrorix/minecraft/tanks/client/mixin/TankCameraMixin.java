/*
 * Moves the client camera while the viewed entity rides a TankEntity, by hooking
 * Camera.alignWithEntity twice. In third person the camera is first lifted toward the tank's
 * third-person height, and the usual pull-back then starts from that point. In first person, after
 * alignment finishes, the camera is moved to the tank's first-person eye point. Each move raycasts
 * against visible blocks, ignoring fluids, so the camera stops before solid geometry.
 */
package pro.ixrorix.minecraft.tanks.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pro.ixrorix.minecraft.tanks.TankEntity;

@Environment(EnvType.CLIENT)
@Mixin(Camera.class)
public abstract class TankCameraMixin {
	@Shadow
	@Nullable
	public abstract Entity entity();

	@Shadow
	@NotNull
	public abstract Vec3 position();

	@Shadow
	public abstract boolean isDetached();

	@Shadow
	protected abstract void setPosition(@NotNull Vec3 pos);

	/**
	 * Runs just before the getMaxZoom call, so the zoom-out distance is measured from the already
	 * raised position.
	 */
	@Inject(
		method = "alignWithEntity",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/client/Camera;getMaxZoom(F)F"
		)
	)
	private void tanks$raiseDrivingCamera(final float partialTick, @NotNull final CallbackInfo callback) {
		Entity entity = entity();
		if (entity == null || !(entity.getVehicle() instanceof TankEntity tank)) {
			return;
		}

		Vec3 start = position();
		Vec3 end = tank.getPosition(partialTick).add(0.0, tank.thirdPersonCameraHeight(), 0.0);
		HitResult hit = entity.level().clip(new ClipContext(
			start,
			end,
			ClipContext.Block.VISUAL,
			ClipContext.Fluid.NONE,
			entity
		));

		// Raise only as far as the first block above, keeping a small gap below it
		double verticalOffset = hit.getType() == HitResult.Type.MISS
			? end.y - start.y
			: Math.max(0.0, hit.getLocation().y - start.y - 0.2);
		// Worked example with start y 64.0 and target y 66.5: a miss gives an offset of 2.5, a hit
		// at y 65.5 gives 1.3, and a hit at y 64.1 gives 0 because of the clamp.
		this.setPosition(start.add(0.0, verticalOffset, 0.0));
	}

	@Inject(method = "alignWithEntity", at = @At("TAIL"))
	private void tanks$raiseFirstPersonCamera(final float partialTick, @NotNull final CallbackInfo callback) {
		Entity entity = entity();
		// The detached check limits this to first person, since third person was handled before
		// the zoom.
		if (isDetached() || entity == null || !(entity.getVehicle() instanceof TankEntity tank)) {
			return;
		}

		Vec3 start = position();
		Vec3 end = tank.getPosition(partialTick).add(0.0, tank.firstPersonCameraHeight(), 0.0);
		HitResult hit = entity.level().clip(new ClipContext(
			start,
			end,
			ClipContext.Block.VISUAL,
			ClipContext.Fluid.NONE,
			entity
		));

		// Stop slightly short of any block in the way
		if (hit.getType() != HitResult.Type.MISS) {
			// Backs off 0.2 blocks along the ray toward the start, so the eye never sits exactly
			// on a block face.
			Vec3 direction = end.subtract(start).normalize();
			end = hit.getLocation().subtract(direction.scale(0.2));
		}
		this.setPosition(end);
	}
}
