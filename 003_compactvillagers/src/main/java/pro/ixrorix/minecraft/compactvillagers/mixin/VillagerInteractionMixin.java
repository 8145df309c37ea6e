/*
 * Runs at the start of Villager.mobInteract. When the hand used holds a capsule, it forwards to
 * the capsule's interactLivingEntity and returns that result, which cancels the rest of the
 * villager's own interaction handling. The cast through Object is needed because the mixin class
 * is not a Villager subtype at compile time.
 */
package pro.ixrorix.minecraft.compactvillagers.mixin;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pro.ixrorix.minecraft.compactvillagers.CompactVillagers;

@Mixin(Villager.class)
public abstract class VillagerInteractionMixin {

    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void compactVillagers$capture(final @NotNull Player player, final @NotNull InteractionHand hand,
                                          final @NotNull CallbackInfoReturnable<InteractionResult> callback) {
        final ItemStack stack = player.getItemInHand(hand);
        if (stack.is(CompactVillagers.VILLAGER_CAPSULE.get()))
            callback.setReturnValue(CompactVillagers.VILLAGER_CAPSULE.get().interactLivingEntity(stack, player, (Villager) (Object) this, hand));
    }
}
