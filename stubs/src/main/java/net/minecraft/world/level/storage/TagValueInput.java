// Stand-in for Minecraft's TagValueInput: a ValueInput reading from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public final class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final CompoundTag tag;

    private TagValueInput(ProblemReporter reporter, CompoundTag tag) {
        this.reporter = reporter;
        this.tag = tag;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        // The registries are ignored, so read parses with plain NbtOps, unlike Minecraft, which
        // builds registry-aware ops from them for codecs that refer to registry entries.
        return new TagValueInput(reporter, tag);
    }

    public int getIntOr(String key, int def) { return tag.getIntOr(key, def); }

    public long getLongOr(String key, long def) { return tag.getLongOr(key, def); }

    public float getFloatOr(String key, float def) { return tag.getFloatOr(key, def); }

    public double getDoubleOr(String key, double def) { return tag.getDoubleOr(key, def); }

    public boolean getBooleanOr(String key, boolean def) { return tag.getBooleanOr(key, def); }

    public String getStringOr(String key, String def) { return tag.getStringOr(key, def); }

    public Optional<String> getString(String key) { return tag.getString(key); }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag t = tag.get(key);
        return t == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, t).resultOrPartial(e -> reporter.report(key + ": " + e));
    }
}
