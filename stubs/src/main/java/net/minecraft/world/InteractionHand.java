// Stand-in for Minecraft's InteractionHand: only the members these mods call.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND;

    public net.minecraft.world.entity.EquipmentSlot asEquipmentSlot() {
        return this == MAIN_HAND ? net.minecraft.world.entity.EquipmentSlot.MAINHAND : net.minecraft.world.entity.EquipmentSlot.OFFHAND;
    }
}
