// Stand-in for Minecraft's ValueInput: only the members these mods call.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    int getIntOr(String key, int def);

    long getLongOr(String key, long def);

    float getFloatOr(String key, float def);

    double getDoubleOr(String key, double def);

    boolean getBooleanOr(String key, boolean def);

    String getStringOr(String key, String def);

    Optional<String> getString(String key);

    /** Empty when the key is missing or its value does not decode. */
    <T> Optional<T> read(String key, Codec<T> codec);
}
