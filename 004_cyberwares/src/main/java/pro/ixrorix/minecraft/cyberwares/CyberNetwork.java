/*
 * Registers two packets and sends the player state between server and client. Status is a
 * server-to-client snapshot of CyberState that the client keeps in `clientStatus` for its display
 * and for seeding CyberMenu. Input carries the jump key and a request to open the body menu from
 * client to server. `init` must run before either packet is used, and each handler queues its work
 * through the packet context rather than acting at once.
 */
package pro.ixrorix.minecraft.cyberwares;

import dev.architectury.networking.NetworkManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

public final class CyberNetwork {
    /**
     * Holds all zeros until the first sync arrives; `volatile` makes a new snapshot visible to any
     * thread that reads it.
     */
    public static volatile Status clientStatus = new Status(0, 0, 0, 0, 0, 0, 0);

    private CyberNetwork() {}

    public static void init() {
        NetworkManager.registerS2C(Status.TYPE, Status.CODEC, (status, context) -> context.queue(() -> clientStatus = status));
        NetworkManager.registerC2S(Input.TYPE, Input.CODEC, (input, context) -> context.queue(() -> {
            Player player = context.getPlayer();
            if (player instanceof ServerPlayer serverPlayer) {
                // The body menu opens only when no other container is open, so the request never
                // replaces an open menu. Any other Input is read as jump state.
                if (input.openBody) {
                    if (serverPlayer.containerMenu == serverPlayer.inventoryMenu) CyberMenu.open(serverPlayer, null);
                } else CyberRuntime.jumpInput(serverPlayer, input.jumpDown);
            }
        }));
    }

    public static void sync(@NotNull ServerPlayer player) {
        // Reading the state here may also return pending claws before the snapshot is taken.
        CyberState s = CyberData.state(player);
        NetworkManager.sendToPlayer(player, new Status(
            s.energy, s.air, s.installed,
            s.radar[0], s.radar[1], s.radar[2], s.radar[3],
            s.hydraulicCharge, s.reflexCooldown, s.pumpCooldown,
            s.nightEnabled, s.consumption, s.regeneration, s.disabled,
            s.servoTicks, s.servoCooldown, s.clinging
        ));
    }

    /**
     * Two booleans, written and read in declaration order.
     */
    public record Input(boolean jumpDown, boolean openBody) implements CustomPacketPayload {
        public static final Type<Input> TYPE = new Type<>(Cyberwares.id("input"));
        public static final StreamCodec<FriendlyByteBuf, Input> CODEC = StreamCodec.of(
            (b, s) -> {
                b.writeBoolean(s.jumpDown);
                b.writeBoolean(s.openBody);
            },
            (b) -> new Input(b.readBoolean(), b.readBoolean())
        );
        @Override @NotNull public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Seventeen fields. The radar counts sit in hostile, neutral, peaceful, unknown order,
     * matching `radar[0..3]`.
     */
    public record Status(int energy, int air, int installed, int hostile, int neutral, int peaceful, int unknown, int hydraulicCharge, int reflexCooldown, int pumpCooldown, boolean nightEnabled, int consumption, int regeneration, int disabled, int servoTicks, int servoCooldown, boolean clinging) implements CustomPacketPayload {
        /**
         * Zeroes the ten trailing fields; it builds the initial `clientStatus`.
         */
        public Status(int energy, int air, int installed, int hostile, int neutral, int peaceful, int unknown) {
            this(energy, air, installed, hostile, neutral, peaceful, unknown, 0, 0, 0, false, 0, 0, 0, 0, 0, false);
        }
        public static final Type<Status> TYPE = new Type<>(Cyberwares.id("status"));
        /**
         * Ints go as varints and flags as booleans. The reader must follow the writer field for
         * field, so a new field has to be added to both.
         */
        public static final StreamCodec<FriendlyByteBuf, Status> CODEC = StreamCodec.of(
            (b, s) -> {
                b.writeVarInt(s.energy); b.writeVarInt(s.air); b.writeVarInt(s.installed);
                b.writeVarInt(s.hostile); b.writeVarInt(s.neutral); b.writeVarInt(s.peaceful); b.writeVarInt(s.unknown);
                b.writeVarInt(s.hydraulicCharge); b.writeVarInt(s.reflexCooldown); b.writeVarInt(s.pumpCooldown);
                b.writeBoolean(s.nightEnabled); b.writeVarInt(s.consumption); b.writeVarInt(s.regeneration);
                b.writeVarInt(s.disabled); b.writeVarInt(s.servoTicks); b.writeVarInt(s.servoCooldown);
                b.writeBoolean(s.clinging);
            },
            (b) -> new Status(b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(),
                b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readBoolean(),
                b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readBoolean())
        );
        @Override @NotNull public Type<? extends CustomPacketPayload> type() { return TYPE; }
        public int capacity() { return CyberState.capacity(installed); }
        public boolean enabled(Implant implant) { return has(implant) && (disabled & implant.bit()) == 0; }
        /**
         * Either of the two leg implants gives fall protection, and likewise the extra jump below.
         */
        public boolean protectsFall() { return has(Implant.SHOCK_ABSORBERS) || has(Implant.ADAPTIVE_LEGS); }
        public boolean extraJump() { return has(Implant.REINFORCED_TENDONS) || has(Implant.ADAPTIVE_LEGS); }
        public boolean has(Implant implant) { return (installed & implant.bit()) != 0; }
    }
}
