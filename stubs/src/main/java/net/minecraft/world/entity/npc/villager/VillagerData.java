// Stand-in for Minecraft's VillagerData: only the members these mods call (the profession level).
package net.minecraft.world.entity.npc.villager;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record VillagerData(int level) {
    public static final Codec<VillagerData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("level").forGetter(VillagerData::level)).apply(i, VillagerData::new));
}
