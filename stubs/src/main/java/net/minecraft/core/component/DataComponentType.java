// Stand-in for Minecraft's DataComponentType: a named item component with its codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public record DataComponentType<T>(String name, Codec<T> codec) {
    @Override
    public String toString() {
        return name;
    }
}
