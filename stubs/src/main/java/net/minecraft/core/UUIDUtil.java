// Stand-in for Minecraft's UUIDUtil: only the members these mods call.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.UUID;

public final class UUIDUtil {
    /** Four ints, most significant first. */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().xmap(l -> {
        // A wrong length throws in this stub instead of giving a decoding error as Minecraft's
        // codec does.
        if (l.size() != 4) throw new IllegalArgumentException("A UUID needs 4 ints, got " + l);
        return new UUID((long) l.get(0) << 32 | l.get(1) & 0xFFFFFFFFL, (long) l.get(2) << 32 | l.get(3) & 0xFFFFFFFFL);
    }, u -> {
        long m = u.getMostSignificantBits(), n = u.getLeastSignificantBits();
        return List.of((int) (m >> 32), (int) m, (int) (n >> 32), (int) n);
    });
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);

    private UUIDUtil() {}
}
