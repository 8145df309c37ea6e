/*
 * Turns a player's death into a queued snapshot and then into a placed grave. recordSafePosition
 * keeps each server player's latest position where a grave could stand. onDeath takes that
 * position out again, captures the items into a GraveBlockEntity that is never placed, queues its
 * serialized contents in PendingGraves and calls placePending at once. retryPending calls
 * placePending again for queued entries every 100 ticks. placePending removes an entry from the
 * queue only after it finds or builds a grave that holds it and the item count checks out, so a
 * failed or interrupted placement leaves the snapshot queued.
 */
package pro.ixrorix.minecraft.gravestone.util;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.TagValueInput;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pro.ixrorix.minecraft.gravestone.Gravestone;
import pro.ixrorix.minecraft.gravestone.block.entity.GraveBlockEntity;
import pro.ixrorix.minecraft.gravestone.data.GraveRecord;
import pro.ixrorix.minecraft.gravestone.data.GraveRegistry;
import pro.ixrorix.minecraft.gravestone.data.PendingGraves;
import pro.ixrorix.minecraft.gravestone.message.GraveMessages;
import pro.ixrorix.minecraft.zerolib.display.TextDisplayHelper;

/** Owns transactional death capture, deterministic fallback selection, and restart recovery. */
public final class GraveRecovery {
    /**
     * Keeps the dimension with the position so that a remembered spot from another dimension can
     * be rejected on death.
     */
    private record SafePosition(@NotNull Identifier dimension, @NotNull BlockPos position) {}

    /**
     * Keys are held weakly, so an entry does not keep a player object reachable once nothing else
     * refers to it.
     */
    private static final Map<ServerPlayer, SafePosition> LAST_SAFE = new WeakHashMap<>();

    private GraveRecovery() {}

    /** Remembers a player's current position as their last-known-good location when a grave could stand there. */
    public static void recordSafePosition(@NotNull Player player) {
        // Client-side players and spectators never update the remembered spot.
        if (!(player instanceof ServerPlayer serverPlayer) || player.isSpectator()) {
            return;
        }
        var pos = player.blockPosition();
        // Only positions that pass the grave check are stored, so the map holds the latest
        // qualifying spot rather than the latest position.
        if (SafeGraveLocation.isSafeGravePosition(player.level(), pos)) {
            LAST_SAFE.put(
                    serverPlayer, new SafePosition(player.level().dimension().identifier(), pos.immutable()));
        }
    }

    /**
     * Captures inventory once, writes a pending snapshot, then performs placement.
     * If placement fails anywhere, the snapshot remains available to the retry loop.
     */
    public static void onDeath(@NotNull ServerPlayer player) {
        var level = player.level();
        var deathPos = player.blockPosition().immutable();
        // Removing the spot means each remembered position serves one death only.
        var rememberedSafe = LAST_SAFE.remove(player);
        // A death below the minimum build height plus 2 counts as a void death; with a minimum of
        // -64, a death at y -63 qualifies, and only then is a same-dimension remembered spot
        // preferred over the death position.
        var voidDeath = deathPos.getY() < level.getMinY() + 2;
        var preferred =
                voidDeath && rememberedSafe != null && rememberedSafe.dimension().equals(level.dimension().identifier())
                        ? rememberedSafe.position()
                        : deathPos;

        // The block entity only gathers the items, owner and serialized contents; placePending
        // builds the real block.
        var grave = new GraveBlockEntity(deathPos, Gravestone.GRAVE_BLOCK.get().defaultBlockState());
        grave.setOwner(player);
        var capturedItems = grave.storeItems(player);
        var entry = new PendingGraves.Entry(
                UUID.randomUUID(),
                level.dimension().identifier(),
                deathPos,
                preferred,
                capturedItems,
                grave.saveCustomOnly(level.registryAccess()));
        var pending = PendingGraves.get(level);
        // The entry is queued before placement, so a failure or a stop during placement still
        // leaves the snapshot for the retry loop.
        pending.add(entry);
        if (!placePending(level, pending, entry) && player.connection != null) {
            player.sendSystemMessage(
                    Component.translatable("chat.ixrorix_gravestone.pending").withStyle(ChatFormatting.YELLOW));
        }
    }

    /** Retry exactly queued snapshots on a slow cadence, rotating through the queue in fair batches. */
    public static void retryPending(@NotNull MinecraftServer server) {
        // Runs once every 100 ticks, which is every 5 seconds at the normal 20 ticks per second.
        if (server.getTickCount() % 100 != 0) {
            return;
        }
        var pending = PendingGraves.get(server.overworld());
        int attempts = 0;
        for (var entry : pending.entries()) {
            var level = server.getLevel(ResourceKey.create(Registries.DIMENSION, entry.dimension()));
            // An unloaded dimension or a failed placement moves the entry to the back of the
            // queue; a success has already been removed by placePending.
            if (level == null || !placePending(level, pending, entry)) {
                pending.remove(entry.id());
                pending.add(entry);
            }
            // At most 4 entries are tried per run, counting successes and failures alike.
            if (++attempts >= 4) {
                break;
            }
        }
    }

    /**
     * Reconciles a tagged grave before queue removal, preserving delivery across crashes after placement.
     * Otherwise tries remembered, then nearest, each column, then bounded vertical platforms.
     */
    public static boolean placePending(
            @NotNull ServerLevel level, @NotNull PendingGraves pending, @NotNull PendingGraves.Entry entry) {
        // An id that is no longer queued means the entry was already placed, so a second call does
        // not build a second grave.
        if (pending.entries().stream().noneMatch(candidate -> candidate.id().equals(entry.id()))) {
            return true; // The snapshot was already handled and removed from the queue.
        }

        // A GraveId in the contents points to a registered grave; the checks below accept it only
        // when its block entity still carries that same id, which is the case after a crash
        // between placement and queue removal.
        var graveId = entry.contents().getString("GraveId").map(UUID::fromString).orElse(null);
        var existingRecord = graveId == null ? null : GraveRegistry.get(level).findById(graveId);
        if (existingRecord != null
                && existingRecord.dimension().equals(level.dimension().identifier())
                && level.getBlockEntity(existingRecord.position()) instanceof GraveBlockEntity existingGrave
                && existingGrave.saveCustomOnly(level.registryAccess())
                        .getString("GraveId")
                        .filter(id -> id.equals(graveId.toString()))
                        .isPresent()) {
            pending.remove(entry.id());
            return true;
        }

        // Passing null when the preferred spot equals the origin stops placeGrave from searching
        // the same area twice.
        var preferred = entry.preferred().equals(entry.origin()) ? null : entry.preferred();
        var grave = SafeGraveLocation.placeGrave(level, entry.origin(), preferred);
        if (grave == null) {
            return false;
        }

        // The discarding reporter drops any problems raised while loading the contents without
        // reporting them.
        grave.loadCustomOnly(
                TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), entry.contents()));
        int restored = 0;
        // Sums stack sizes, so three full stacks of 64 plus one of 10 give 202, which must equal
        // the captured count.
        for (int i = 0; i < grave.getContainerSize(); i++) {
            restored += grave.getItem(i).getCount();
        }
        // A missing owner or a count mismatch removes the new block and keeps the entry queued for
        // a later retry.
        if (grave.getOwnerUuid() == null || restored != entry.itemCount()) {
            level.removeBlock(grave.getBlockPos(), false);
            Gravestone.LOGGER.error("Pending grave {} could not restore all items; retaining its saved contents", entry.id());
            return false;
        }

        // Registration comes before queue removal so that the reconciliation above can find this
        // grave if the server stops in between.
        var record = grave.registerInRegistry();
        grave.setChanged();
        pending.remove(entry.id());
        addLabel(level, grave);

        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(record.ownerUuid());
        if (owner != null && owner.connection != null) {
            owner.sendSystemMessage(GraveMessages.placed(record, entry.itemCount()));
        }
        return true;
    }

    private static void addLabel(ServerLevel level, GraveBlockEntity grave) {
        Component title = Component.translatable("gui.ixrorix_gravestone.title", grave.getOwnerName())
                .withStyle(ChatFormatting.GOLD);
        // The offsets centre the floating label over the block and lift it above the grave; its id
        // is stored only when spawning succeeds.
        var label = TextDisplayHelper.spawn3DTag(level, grave.getBlockPos(), 0.5, 1.25, 0.5, title);
        if (label != null) {
            grave.setTextDisplayUuid(label);
        }
    }
}
