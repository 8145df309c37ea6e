/*
 * Persisted collection of grave entries keyed by id. Each entry carries a dimension, an origin and
 * a preferred block position, an item count, and its contents as an NBT compound. Like
 * GraveRegistry, it lives in the overworld's data storage, marks itself dirty on each change and
 * saves as a list in insertion order.
 */
package pro.ixrorix.minecraft.gravestone.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.NotNull;

public final class PendingGraves extends SavedData
{
    public record Entry(
            @NotNull UUID id,
            @NotNull Identifier dimension,
            @NotNull BlockPos origin,
            @NotNull BlockPos preferred,
            int itemCount,
            @NotNull CompoundTag contents)
    {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(Entry::id),
                Identifier.CODEC.fieldOf("dimension").forGetter(Entry::dimension),
                BlockPos.CODEC.fieldOf("origin").forGetter(Entry::origin),
                BlockPos.CODEC.fieldOf("preferred").forGetter(Entry::preferred),
                Codec.INT.fieldOf("item_count").forGetter(Entry::itemCount),
                CompoundTag.CODEC.fieldOf("contents").forGetter(Entry::contents)
        ).apply(instance, Entry::new));
    }

    /**
     * Encoding calls entries(), so the saved order follows insertion order; on decode, a repeated
     * id keeps the last entry.
     */
    public static final Codec<PendingGraves> CODEC = Entry.CODEC.listOf().xmap(PendingGraves::new, PendingGraves::entries);
    public static final SavedDataType<PendingGraves> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("ixrorix_gravestone", "pending_graves"),
            PendingGraves::new,
            CODEC,
            null);

    private final Map<UUID, Entry> pending = new LinkedHashMap<>();

    public PendingGraves()
    {
    }

    private PendingGraves(@NotNull final List<Entry> entries)
    {
        entries.forEach(entry -> this.pending.put(entry.id(), entry));
    }

    @NotNull
    public static PendingGraves get(@NotNull final ServerLevel level)
    {
        // Resolves through the overworld regardless of the level given, and creates an empty
        // instance on first access.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public void add(@NotNull final Entry entry)
    {
        // An entry with the same id replaces the earlier one.
        this.pending.put(entry.id(), entry);
        this.setDirty();
    }

    public void remove(@NotNull final UUID id)
    {
        // The data is marked dirty only when something was actually removed, so removing an
        // unknown id causes no save.
        if (this.pending.remove(id) != null)
        {
            this.setDirty();
        }
    }

    @NotNull
    public List<Entry> entries()
    {
        // Returns an unmodifiable snapshot, so a caller can loop over it and call remove without
        // disturbing the iteration.
        return List.copyOf(this.pending.values());
    }
}
