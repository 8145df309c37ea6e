/*
 * Measures how much health plus absorption a living entity really lost in one actuallyHurt call
 * and hands that amount to CyberRuntime.afterDamage. The HEAD hook stores the combined total in a
 * field on the entity, and the RETURN hook subtracts the total left afterwards, so the two hooks
 * must run as a pair on the same call.
 */
package pro.ixrorix.minecraft.cyberwares.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pro.ixrorix.minecraft.cyberwares.CyberRuntime;

@Mixin(LivingEntity.class)
abstract class LivingDamageMixin {
	@Unique
	private float cyberwares$vitality;

	@Inject(method = "actuallyHurt", at = @At("HEAD"))
	private void cyberwares$before(ServerLevel level, DamageSource source, float amount, CallbackInfo callback) {
		LivingEntity entity = (LivingEntity)(Object)this;
		this.cyberwares$vitality = entity.getHealth() + entity.getAbsorptionAmount();
	}

	@Inject(method = "actuallyHurt", at = @At("RETURN"))
	private void cyberwares$after(ServerLevel level, DamageSource source, float amount, CallbackInfo callback) {
		LivingEntity entity = (LivingEntity)(Object)this;
		// Example: 20 health and 4 absorption before, 18 and 0 after, gives 6. That counts what
		// absorption soaked up, not the requested amount, and it is passed on even when it is
		// zero.
		CyberRuntime.afterDamage(entity, source, this.cyberwares$vitality - entity.getHealth() - entity.getAbsorptionAmount());
	}
}
