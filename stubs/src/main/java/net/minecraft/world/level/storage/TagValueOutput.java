// Stand-in for Minecraft's TagValueOutput: a ValueOutput writing into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput(ProblemReporter reporter) { this.reporter = reporter; }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        // The registries are unused, so store encodes with plain NbtOps rather than the
        // registry-aware ops Minecraft makes from them.
        return new TagValueOutput(reporter);
    }

    public CompoundTag buildResult() { return tag; }

    public void putInt(String key, int v) { tag.putInt(key, v); }

    public void putLong(String key, long v) { tag.putLong(key, v); }

    public void putFloat(String key, float v) { tag.putFloat(key, v); }

    public void putDouble(String key, double v) { tag.putDouble(key, v); }

    public void putBoolean(String key, boolean v) { tag.putBoolean(key, v); }

    public void putString(String key, String v) { tag.putString(key, v); }

    public <T> void store(String key, Codec<T> codec, T value) {
        codec.encodeStart(NbtOps.INSTANCE, value).resultOrPartial(e -> reporter.report(key + ": " + e)).ifPresent(t -> tag.put(key, t));
    }
}
