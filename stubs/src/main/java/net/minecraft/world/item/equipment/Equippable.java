// Stand-in for Minecraft's Equippable: the equipment slot an item is worn in.
package net.minecraft.world.item.equipment;

import com.mojang.serialization.Codec;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot) {
    /**
     * Just the slot constant name here; Minecraft codes an object.
     */
    public static final Codec<Equippable> CODEC = Codec.STRING.xmap(name -> new Equippable(EquipmentSlot.valueOf(name)), e -> e.slot().name());
}
