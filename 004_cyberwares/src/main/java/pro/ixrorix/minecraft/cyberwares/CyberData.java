/*
 * Stores each player's CyberState in one world-saved map keyed by UUID, in the overworld's data
 * storage, so a single map serves every dimension. `state` fetches or creates a player's entry.
 * `dirty` marks the map so that changes made directly to a CyberState get saved.
 */
package pro.ixrorix.minecraft.cyberwares;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.NotNull;

public final class CyberData extends SavedData {
    private final Map<UUID, CyberState> players = new HashMap<>();
    /**
     * UUIDs are saved as strings, and loading copies the decoded map into a fresh instance.
     */
    public static final Codec<CyberData> CODEC = Codec.unboundedMap(
        Codec.STRING.xmap(UUID::fromString, UUID::toString), CyberState.CODEC
    ).xmap(map -> {
        CyberData data = new CyberData();
        data.players.putAll(map);
        return data;
    }, data -> data.players);
    public static final SavedDataType<CyberData> TYPE =
        new SavedDataType<>(Cyberwares.id("implants"), CyberData::new, CODEC, null);

    @NotNull public static CyberData data(@NotNull ServerPlayer player) {
        // `computeIfAbsent` loads the saved map or creates an empty one on first use.
        return player.level().getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    @NotNull public static CyberState state(@NotNull ServerPlayer player) {
        CyberData data = data(player);
        CyberState state = data.players.computeIfAbsent(player.getUUID(), ignored -> new CyberState());
        // A pending claw return is retried on every call. The flag clears only once the inventory
        // accepts the item, so a full inventory keeps it set for a later call.
        if (state.returnClaws && player.getInventory().add(new ItemStack(Implant.CLIMBING_CLAWS.item()))) {
            state.returnClaws = false;
            data.setDirty();
        }
        return state;
    }

    public static void dirty(@NotNull ServerPlayer player) { data(player).setDirty(); }
}
