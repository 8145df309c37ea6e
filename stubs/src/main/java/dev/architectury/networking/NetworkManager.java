// Stand-in for Architectury's NetworkManager: payloads are encoded, decoded and handed over in-process.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    private record Channel<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
    }

    private static final Map<Side, Map<Identifier, Channel<?>>> CHANNELS = new HashMap<>();

    private NetworkManager() {
    }

    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        CHANNELS.computeIfAbsent(side, s -> new HashMap<>()).put(type.id(), new Channel<>(codec, receiver));
    }

    public static <T extends CustomPacketPayload> void registerS2C(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        registerReceiver(Side.S2C, type, codec, receiver);
    }

    public static <T extends CustomPacketPayload> void registerC2S(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        registerReceiver(Side.C2S, type, codec, receiver);
    }

    /** From the client's player to its server player. */
    public static void sendToServer(CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        deliver(Side.C2S, payload, standin.Host.current().server.getPlayerList().getPlayer(client.getUUID()));
    }

    /** From the server to the client (the host has one client: the local player's). */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        // Any player but the local client's gets nothing, where Architectury sends to that
        // player's connection.
        if (client != null && client.getUUID().equals(player.getUUID())) {
            deliver(Side.S2C, payload, client);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Side side, CustomPacketPayload payload, Player player) {
        Channel<T> channel = (Channel<T>) CHANNELS.getOrDefault(side, Map.of()).get(payload.type().id());
        if (channel == null) {
            throw new IllegalStateException("No " + side + " receiver for " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        channel.codec().encode(buf, (T) payload);
        T decoded = channel.codec().decode(buf);
        channel.receiver().receive(decoded, new PacketContext() {
            @Override
            public Player getPlayer() {
                return player;
            }

            @Override
            public void queue(Runnable task) {
                // Runs the task at once on the calling thread, where Architectury queues it for
                // the game thread.
                task.run();
            }
        });
    }

    public enum Side {
        S2C, C2S
    }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();

        void queue(Runnable task);
    }
}
