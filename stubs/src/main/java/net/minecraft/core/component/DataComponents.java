// Stand-in for Minecraft's DataComponents: only the components these mods call.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final Map<String, DataComponentType<?>> BY_NAME = new LinkedHashMap<>();
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.INT);
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.CODEC);

    private DataComponents() {
    }

    public static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        DataComponentType<T> type = new DataComponentType<>("minecraft:" + name, codec);
        BY_NAME.put(type.name(), type);
        return type;
    }

    public static final DataComponentType<net.minecraft.world.food.FoodProperties> FOOD = register("food", net.minecraft.world.food.FoodProperties.CODEC);
    public static final DataComponentType<net.minecraft.world.item.equipment.Equippable> EQUIPPABLE = register("equippable", net.minecraft.world.item.equipment.Equippable.CODEC);
}
