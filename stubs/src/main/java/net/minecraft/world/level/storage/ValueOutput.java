// Stand-in for Minecraft's ValueOutput: only the members these mods call.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putInt(String key, int v);

    void putLong(String key, long v);

    void putFloat(String key, float v);

    void putDouble(String key, double v);

    void putBoolean(String key, boolean v);

    void putString(String key, String v);

    <T> void store(String key, Codec<T> codec, T value);

    /** Writes nothing when {@code value} is null. */
    default <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) store(key, codec, value);
    }
}
