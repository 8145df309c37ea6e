/*
 * Does the same before-and-after health plus absorption measurement for players, hooked into the
 * actuallyHurt that Player declares itself, and reports the loss to CyberRuntime.afterDamage. The
 * HEAD hook records the total and the RETURN hook subtracts what is left, so the two depend on
 * each other.
 */
package pro.ixrorix.minecraft.cyberwares.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pro.ixrorix.minecraft.cyberwares.CyberRuntime;

@Mixin(Player.class)
abstract class PlayerDamageMixin {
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
		// Loss covers both health and absorption, for example 10 plus 2 before and 7 plus 0 after
		// gives 5.
		CyberRuntime.afterDamage(entity, source, this.cyberwares$vitality - entity.getHealth() - entity.getAbsorptionAmount());
	}
}
