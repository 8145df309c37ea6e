package pro.ixrorix.minecraft.accessories.network;

import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.menu.ExtendedMenuDataProvider;
import dev.architectury.registry.menu.MenuRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.Accessories;
import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;
import pro.ixrorix.minecraft.accessories.inventory.AccessoriesMenu;
import pro.ixrorix.minecraft.accessories.item.CloudInABottleItem;
import pro.ixrorix.minecraft.accessories.item.LavaCharmItem;

/**
 * Registers the accessory packets and holds the server-side double jump state, which is keyed by
 * player UUID.
 */
public final class NetworkHandler {
    /** Players whose double jump is spent until they next touch ground, water or a climbable. */
    private static final Set<UUID> DOUBLE_JUMPED = ConcurrentHashMap.newKeySet();

    private NetworkHandler() {}

    public static void init() {
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, CloudJumpPayload.TYPE, CloudJumpPayload.CODEC, (payload, context) -> {
            // C2S receiver
            Player p = context.getPlayer();
            // The add comes last, so a packet that fails an earlier check does not spend the jump.
            // The finite checks keep NaN and infinite inputs out of the velocity. A repeat packet
            // finds the UUID already present and does nothing until tickDoubleJump clears it.
            if (p instanceof ServerPlayer serverPlayer
                    && Float.isFinite(payload.forward()) && Float.isFinite(payload.strafe())
                    && PlayerAccessoryData.hasAccessoryEquipped(serverPlayer, CloudInABottleItem.class)
                    && DOUBLE_JUMPED.add(serverPlayer.getUUID())) {
                // Velocity is set first, so the effects below are only cosmetic.
                applyDoubleJump(serverPlayer, payload.forward(), payload.strafe());
                if (serverPlayer.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.CLOUD, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), 12, 0.2, 0.1, 0.2, 0.05);
                    sl.playSound(null, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), SoundEvents.BREEZE_JUMP, SoundSource.PLAYERS, 0.7f, 1.3f);
                }
            }
        });

        NetworkManager.registerReceiver(NetworkManager.Side.C2S, OpenMenuPayload.TYPE, OpenMenuPayload.CODEC, (payload, context) -> {
            // C2S receiver: Server opens the menu
            Player p = context.getPlayer();
            if (p instanceof ServerPlayer serverPlayer) {
                openAccessoriesMenu(serverPlayer);
            }
        });

        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SyncAccessoriesPayload.TYPE, SyncAccessoriesPayload.CODEC, (payload, context) -> {
            // S2C receiver
            Player p = context.getPlayer();
            // Skips the cache update when there is no client player to key it by.
            if (p != null) {
                PlayerAccessoryData.updateClientCache(p.getUUID(), payload.items());
            }
        });

        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SyncLavaProtectionPayload.TYPE, SyncLavaProtectionPayload.CODEC, (payload, context) -> {
            // S2C receiver
            LavaCharmItem.setClientProtectionTicks(payload.ticks());
        });
    }

    /** Touching ground, water or a climbable gives the double jump back, on the client and the server alike. */
    public static boolean regainsDoubleJump(@NotNull Player player) {
        // The client and the server both use this test, so they agree on when the jump comes back.
        return player.onGround() || player.isInWater() || player.onClimbable();
    }

    /**
     * This must run every server tick. Otherwise a player who lands keeps the spent state and
     * cannot double jump again.
     */
    public static void tickDoubleJump(@NotNull ServerPlayer player) {
        if (regainsDoubleJump(player)) {
            DOUBLE_JUMPED.remove(player.getUUID());
        }
    }

    public static void openAccessoriesMenu(@NotNull ServerPlayer player) {
        MenuRegistry.openExtendedMenu(player, new ExtendedMenuDataProvider<>() {
            @Override
            public @NotNull Boolean getExtraData(@NotNull ServerPlayer player) {
                return true;
            }

            @Override
            public @NotNull StreamCodec<? super RegistryFriendlyByteBuf, Boolean> getExtraDataCodec() {
                // The unit codec writes no bytes. The true in getExtraData is the value the client
                // side decodes.
                return StreamCodec.unit(true);
            }

            @Override
            public @NotNull Component getDisplayName() {
                return Component.translatable("gui.ixrorix_accessories.title");
            }

            @Override
            public @NotNull AbstractContainerMenu createMenu(int containerId, @NotNull Inventory inventory, @NotNull Player player) {
                return new AccessoriesMenu(containerId, inventory);
            }
        });
    }

    /**
     * Sent from the client to the server when a double-jump is triggered.
     * forward/strafe are the client's movement inputs.
     */
    public record CloudJumpPayload(float forward, float strafe) implements CustomPacketPayload {
        public static final Type<CloudJumpPayload> TYPE = new Type<>(Accessories.id("cloud_jump"));
        public static final StreamCodec<FriendlyByteBuf, CloudJumpPayload> CODEC =
            StreamCodec.of(
                (buf, msg) -> { buf.writeFloat(msg.forward()); buf.writeFloat(msg.strafe()); },
                buf -> new CloudJumpPayload(buf.readFloat(), buf.readFloat())
            );

        @Override
        public @NotNull Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Sent from the client to the server to open the accessories menu.
     */
    public record OpenMenuPayload() implements CustomPacketPayload {
        public static final Type<OpenMenuPayload> TYPE = new Type<>(Accessories.id("open_menu"));
        public static final StreamCodec<FriendlyByteBuf, OpenMenuPayload> CODEC =
                StreamCodec.of((buf, msg) -> {}, buf -> new OpenMenuPayload());

        @Override
        public @NotNull Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Sent from the server to the client to sync accessory slots.
     */
    public record SyncAccessoriesPayload(List<ItemStack> items) implements CustomPacketPayload {
        public static final Type<SyncAccessoriesPayload> TYPE = new Type<>(Accessories.id("sync_accessories"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncAccessoriesPayload> CODEC =
            StreamCodec.of(
                (buf, msg) -> {
                    // The count is written first, then each stack. The decoder reads in the same
                    // order.
                    buf.writeVarInt(msg.items().size());
                    // The optional codec also carries empty stacks, so slot positions survive the
                    // round trip.
                    for (ItemStack is : msg.items()) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, is);
                },
                buf -> {
                    int size = buf.readVarInt();
                    List<ItemStack> items = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
                    return new SyncAccessoriesPayload(items);
                }
            );

        @Override
        public @NotNull Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Sent from the server to the client to sync lava protection duration.
     */
    public record SyncLavaProtectionPayload(int ticks) implements CustomPacketPayload {
        public static final Type<SyncLavaProtectionPayload> TYPE = new Type<>(Accessories.id("sync_lava_protection"));
        /**
         * Written as a fixed four-byte int, not a varint.
         */
        public static final StreamCodec<FriendlyByteBuf, SyncLavaProtectionPayload> CODEC =
            StreamCodec.of((buf, msg) -> buf.writeInt(msg.ticks()), buf -> new SyncLavaProtectionPayload(buf.readInt()));

        @Override
        public @NotNull Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public static void applyDoubleJump(@NotNull Player player, float forward, float strafe) {
        // Impulse-style double jump for Cloud in a Bottle.
        //
        // Rules:
        //  - Always give a fixed vertical jump.
        //  - Horizontally:
        //      * With movement input: push in the input direction relative to facing (360-degree aware).
        //      * Without input: keep the current horizontal velocity (no amplification), or none if barely moving.
        double curVX = player.getDeltaMovement().x;
        double curVZ = player.getDeltaMovement().z;
        double horizontalSpeed = Math.sqrt(curVX * curVX + curVZ * curVZ);

        double dirX = 0.0;
        double dirZ = 0.0;

        // Build a direction from input only (forward/strafe).
        if (forward != 0 || strafe != 0) {
            // At yaw 0 the forward vector is (0, 1) along +Z and the left vector is (1, 0) along
            // +X. At yaw 90 forward becomes (-1, 0).
            float yaw = player.getYRot();
            double rad = Math.toRadians(yaw);
            // Forward vector in Minecraft
            double fwdX = -Math.sin(rad);
            double fwdZ = Math.cos(rad);
            // Left vector in Minecraft
            double leftX = Math.cos(rad);
            double leftZ = Math.sin(rad);

            dirX += fwdX * forward;
            dirZ += fwdZ * forward;
            dirX += leftX * strafe;
            dirZ += leftZ * strafe;
        }

        // Opposite inputs cancel, for example forward 1 and forward -1 with no strafe give length
        // 0. That case falls into the no-input branch.
        double dirLen = Math.sqrt(dirX * dirX + dirZ * dirZ);

        // Moderation: scale horizontal impulse instead of always forcing it to some absolute speed.
        double newVX;
        double newVZ;

        if (dirLen > 1e-3) {
            // After normalising, only the direction of the input matters. Forward 1 with strafe 1
            // has length about 1.414 and ends at the same speed as forward alone.
            dirX /= dirLen;
            dirZ /= dirLen;

            // Base horizontal velocity on the CURRENT speed, but clamp it so it doesn't instantly rocket you.
            double minForward = 0.42;
            double maxForward = 0.85;
            // Worked numbers: a current speed of 0.3 gives 0.345, which is raised to 0.42. A speed
            // of 0.8 gives 0.92, which is capped at 0.85. So the result always lies in [0.42,
            // 0.85].
            double forwardSpeed = horizontalSpeed * 1.15; // small boost instead of "set speed"
            forwardSpeed = Math.max(forwardSpeed, minForward);
            forwardSpeed = Math.min(forwardSpeed, maxForward);

            newVX = dirX * forwardSpeed;
            newVZ = dirZ * forwardSpeed;
        } else {
            // No movement input: keep horizontal speed, but don't amplify it.
            // If basically stationary, keep it fully vertical (standing double jump).
            if (horizontalSpeed > 0.01) {
                newVX = curVX;
                newVZ = curVZ;
            } else {
                newVX = 0.0;
                newVZ = 0.0;
            }
        }

        // Vertical impulse.
        // Note: these are deltaMovement units per tick-ish.
        double newVY = 0.48;

        // The vertical velocity is replaced, not added to. A jump while falling fast still gives
        // the same 0.48 upward.
        player.setDeltaMovement(newVX, newVY, newVZ);
        // Resetting fall distance means fall damage is counted from this jump, not from the
        // earlier height.
        player.fallDistance = 0.0;
        // Mark the velocity as changed so it gets synced to the client.
        player.syncVelocity = true;
    }
}
