/*
 * World-saved index of graves keyed by grave id, kept in the overworld's data storage so every
 * dimension shares one instance. Each change to the map marks the data dirty so the game writes it
 * on the next save. The codec stores the records as a plain list in insertion order.
 */
package pro.ixrorix.minecraft.gravestone.data;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GraveRegistry extends SavedData
{
    private static final Identifier DATA_ID = Identifier.fromNamespaceAndPath("ixrorix_gravestone", "grave_registry");
    /**
     * Decoding rebuilds the map from the list; if two records share a grave id, the later one
     * wins.
     */
    private static final Codec<GraveRegistry> CODEC = GraveRecord.CODEC.listOf().xmap(GraveRegistry::new, registry -> List.copyOf(registry.graves.values()));
    public static final SavedDataType<GraveRegistry> TYPE = new SavedDataType<>(DATA_ID, GraveRegistry::new, CODEC, null);

    private final Map<UUID, GraveRecord> graves = new LinkedHashMap<>();

    public GraveRegistry()
    {
    }

    private GraveRegistry(@NotNull final List<GraveRecord> records)
    {
        records.forEach(record -> this.graves.put(record.graveId(), record));
    }

    @NotNull
    public static GraveRegistry get(@NotNull final ServerLevel level)
    {
        // Always resolves through the overworld, whatever level is passed in. On first access,
        // computeIfAbsent creates an empty registry with the public constructor.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public void register(
            @NotNull final UUID graveId,
            @NotNull final UUID ownerUuid,
            @NotNull final String ownerName,
            @NotNull final Identifier dimension,
            @NotNull final BlockPos position,
            final long createdAtEpochMillis,
            final int itemCount)
    {
        // A record with the same grave id is replaced. immutable() stops a mutable BlockPos passed
        // by the caller from changing the stored position later.
        this.graves.put(graveId, new GraveRecord(graveId, ownerUuid, ownerName, dimension, position.immutable(), createdAtEpochMillis, itemCount));
        this.setDirty();
    }

    public void updateItemCount(@NotNull final UUID graveId, final int itemCount)
    {
        final GraveRecord record = this.graves.get(graveId);
        // Unknown ids are ignored and do not mark the data dirty.
        if (record == null)
        {
            return;
        }
        this.graves.put(graveId, record.withItemCount(itemCount));
        this.setDirty();
    }

    public void remove(@NotNull final UUID graveId)
    {
        if (this.graves.remove(graveId) != null)
        {
            this.setDirty();
        }
    }

    @Nullable
    public GraveRecord findById(@NotNull final UUID graveId)
    {
        return this.graves.get(graveId);
    }

    @NotNull
    public List<GraveRecord> findByOwner(@NotNull final UUID ownerUuid)
    {
        final List<GraveRecord> result = new ArrayList<>();
        for (GraveRecord record : this.graves.values())
        {
            if (record.ownerUuid().equals(ownerUuid))
            {
                result.add(record);
            }
        }
        // Sorts newest first. List.sort is stable, so graves with equal timestamps keep their
        // insertion order. The returned copy is unmodifiable.
        result.sort(Comparator.comparingLong(GraveRecord::createdAtEpochMillis).reversed());
        return List.copyOf(result);
    }
}
