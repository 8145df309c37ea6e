// Stand-in for Minecraft's FoodProperties: only the members these mods call.
package net.minecraft.world.food;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** The food component: what eating the item gives. */
public record FoodProperties(int nutrition, float saturation) {
    public static final Codec<FoodProperties> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("nutrition").forGetter(FoodProperties::nutrition),
            Codec.FLOAT.fieldOf("saturation").forGetter(FoodProperties::saturation)).apply(i, FoodProperties::new));
}
