/*
 * Defines the client-to-server control packet and registers its server handler. Controls carries
 * throttle, steering, a fire flag and a world-space aim point. The codec writes two bytes, a
 * boolean and three doubles, and reads them back in that same order. The handler hands the payload
 * to the tank the sending player is riding.
 */
package pro.ixrorix.minecraft.tanks;

import dev.architectury.networking.NetworkManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public final class TankNetwork {
    private TankNetwork() {
    }

    public record Controls(byte throttle, byte steering, boolean fire, @NotNull Vec3 target) implements CustomPacketPayload {
        public static final Type<Controls> TYPE = new Type<>(Tanks.id("controls"));
        /**
         * Writer and reader must keep the same field order; reordering one side misreads every
         * later field.
         */
        public static final StreamCodec<FriendlyByteBuf, Controls> CODEC = StreamCodec.of(
                (buf, value) -> {
                    buf.writeByte(value.throttle);
                    buf.writeByte(value.steering);
                    buf.writeBoolean(value.fire);
                    buf.writeDouble(value.target.x);
                    buf.writeDouble(value.target.y);
                    buf.writeDouble(value.target.z);
                },
                buf -> new Controls(buf.readByte(), buf.readByte(), buf.readBoolean(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()))
        );

        @Override
        public @NotNull Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        @Override
        public @NotNull Vec3 target() {
            return target;
        }
    }

    public static void init() {
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, Controls.TYPE, Controls.CODEC,
                (payload, context) -> context.queue(() -> {
                    // Packets from players who are not riding a TankEntity are dropped without
                    // effect.
                    if (context.getPlayer() instanceof ServerPlayer player
                            && player.getVehicle() instanceof TankEntity tank) {
                        // Driving and firing input is applied before the aim point from the same
                        // packet.
                        tank.acceptControls(player, payload.throttle(), payload.steering(), payload.fire());
                        tank.acceptAimTarget(player, payload.target());
                    }
                }));
    }
}
