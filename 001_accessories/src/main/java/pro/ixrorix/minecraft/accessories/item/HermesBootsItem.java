/*
 * While equipped, adds a temporary movement speed modifier to a sprinting player and removes it
 * when they stop sprinting or unequip. Every other tick of sprinting it also sends cloud particles
 * at the player's feet. PlayerAccessoryData clears the modifier too if the boots vanish without
 * onUnequip.
 */
package pro.ixrorix.minecraft.accessories.item;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.Accessories;

/**
 * Hermes Boots - 40% speed boost while sprinting.
 */
public class HermesBootsItem extends AccessoryItem {

    public static final Identifier SPEED_MODIFIER_ID = Accessories.id("hermes_boots_speed");
    /**
     * ADD_MULTIPLIED_BASE with 0.4 adds 40% of the base value: a player base speed of 0.1 gains
     * 0.04, giving 0.14 before other modifiers.
     */
    private static final AttributeModifier SPEED_MODIFIER = new AttributeModifier(
            SPEED_MODIFIER_ID,
            0.4,
            AttributeModifier.Operation.ADD_MULTIPLIED_BASE
    );

    public HermesBootsItem(@NotNull Item.Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(@NotNull ServerPlayer player, @NotNull ItemStack stack) {
        AttributeInstance speedAttribute = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttribute == null) return;

        if (player.isSprinting()) {
            // The check keeps the modifier from being added a second time on each sprinting tick.
            if (!speedAttribute.hasModifier(SPEED_MODIFIER_ID)) {
                // A transient modifier is not saved with the player, so the boost does not outlive
                // a logout.
                speedAttribute.addTransientModifier(SPEED_MODIFIER);
            }

            if (player.level() instanceof ServerLevel serverLevel) {
                // Sends two particles on even ticks only, spread 0.15 horizontally and 0.05
                // vertically, just above the feet.
                if (player.tickCount % 2 == 0) {
                    serverLevel.sendParticles(
                            ParticleTypes.CLOUD,
                            player.getX(), player.getY() + 0.1, player.getZ(),
                            2,
                            0.15, 0.05, 0.15,
                            0.02
                    );
                }
            }
        } else {
            // Dropping the modifier as soon as sprinting stops limits the boost to sprinting.
            if (speedAttribute.hasModifier(SPEED_MODIFIER_ID)) {
                speedAttribute.removeModifier(SPEED_MODIFIER_ID);
            }
        }
    }

    @Override
    public void onUnequip(@NotNull ServerPlayer player, @NotNull ItemStack stack) {
        AttributeInstance speedAttribute = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttribute != null && speedAttribute.hasModifier(SPEED_MODIFIER_ID)) {
            speedAttribute.removeModifier(SPEED_MODIFIER_ID);
        }
    }

}
