/*
 * Immutable saved description of one grave: its id, owner, dimension, block position, creation
 * time and item count. It comes with a codec that turns it into the named fields that
 * GraveRegistry persists.
 */
package pro.ixrorix.minecraft.gravestone.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

public record GraveRecord(
        @NotNull UUID graveId,
        @NotNull UUID ownerUuid,
        @NotNull String ownerName,
        @NotNull Identifier dimension,
        @NotNull BlockPos position,
        long createdAtEpochMillis,
        int itemCount)
{
    /**
     * The field order in group must match the record's component order, because apply passes the
     * decoded values straight to the canonical constructor. UUIDs are stored as strings, and
     * createdAtEpochMillis is saved under the created_at key.
     */
    public static final Codec<GraveRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.STRING_CODEC.fieldOf("grave_id").forGetter(GraveRecord::graveId),
            UUIDUtil.STRING_CODEC.fieldOf("owner_uuid").forGetter(GraveRecord::ownerUuid),
            Codec.STRING.fieldOf("owner_name").forGetter(GraveRecord::ownerName),
            Identifier.CODEC.fieldOf("dimension").forGetter(GraveRecord::dimension),
            BlockPos.CODEC.fieldOf("position").forGetter(GraveRecord::position),
            Codec.LONG.fieldOf("created_at").forGetter(GraveRecord::createdAtEpochMillis),
            Codec.INT.fieldOf("item_count").forGetter(GraveRecord::itemCount)
    ).apply(instance, GraveRecord::new));

    /**
     * Returns a copy that differs only in item count and leaves the original record unchanged.
     */
    @NotNull
    public GraveRecord withItemCount(final int newItemCount)
    {
        return new GraveRecord(this.graveId, this.ownerUuid, this.ownerName, this.dimension, this.position, this.createdAtEpochMillis, newItemCount);
    }
}
