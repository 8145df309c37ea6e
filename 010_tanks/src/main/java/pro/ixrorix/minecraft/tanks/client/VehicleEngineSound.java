package pro.ixrorix.minecraft.tanks.client;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.tanks.TankEntity;
import pro.ixrorix.minecraft.tanks.Tanks;

/**
 * Plays one looping engine voice per tank while that tank moves; local-only.
 *
 * <p>The voice follows the entity, so each vehicle receives its own sound. Its volume and pitch
 * follow the vehicle's motion.</p>
 */
@Environment(EnvType.CLIENT)
final class VehicleEngineSound extends AbstractTickableSoundInstance {
    /** The active voice of each vehicle. */
    private static final Map<TankEntity, VehicleEngineSound> ACTIVE = new HashMap<>();

    private final TankEntity vehicle;
    private int idleTicks;
    private int unconfirmedTicks;

    private VehicleEngineSound(@NotNull TankEntity vehicle) {
        super(Tanks.ENGINE.get(), SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
        this.vehicle = vehicle;
        looping = true;
        delay = 0;
        volume = 0;
        pitch = 0.8F;
        x = vehicle.getX();
        y = vehicle.getY();
        z = vehicle.getZ();
    }

    /** Reaps voices whose vehicle is gone, destroyed or in another level, and starts one for each moving tank. */
    static void update(@NotNull Minecraft client) {
        var manager = client.getSoundManager();
        ACTIVE.entrySet().removeIf(entry -> {
            var sound = entry.getValue();
            // Voices are stopped and removed when the tank is gone, dying or in another level than
            // the client.
            if (sound.vehicle.isRemoved() || sound.vehicle.destroying() || client.level != sound.vehicle.level()) {
                manager.stop(sound);
                return true;
            }
            // Drop voices the sound manager has not reported as playing for more than ten ticks.
            sound.unconfirmedTicks = manager.isActive(sound) ? 0 : sound.unconfirmedTicks + 1;
            return sound.isStopped() || sound.unconfirmedTicks > 10;
        });
        if (client.level == null) return;
        for (var entity : client.level.entitiesForRendering()) {
            // A voice starts only once a tank moves; a stopped voice was removed above, so the
            // tank can get a new one.
            if (entity instanceof TankEntity vehicle && !vehicle.destroying() && motion(vehicle) > 0.01F
                    && !ACTIVE.containsKey(vehicle)) {
                var sound = new VehicleEngineSound(vehicle);
                ACTIVE.put(vehicle, sound);
                manager.play(sound);
            }
        }
    }

    /** Horizontal speed, or a fixed minimum while the hull is turning. */
    private static float motion(TankEntity vehicle) {
        var travel = (float) vehicle.getDeltaMovement().horizontalDistance();
        var traverse = Math.abs(Mth.wrapDegrees(vehicle.getYRot() - vehicle.yRotO));
        // Turning in place counts as 0.08 so pivoting still produces engine sound.
        return Math.max(travel, traverse > 0.2F ? 0.08F : 0);
    }

    @Override
    public boolean canStartSilent() {
        // The voice starts at zero volume and fades in.
        return true;
    }

    @Override
    public void tick() {
        if (vehicle.isRemoved() || vehicle.destroying() || Minecraft.getInstance().level != vehicle.level()) {
            stop();
            return;
        }
        x = vehicle.getX();
        y = vehicle.getY();
        z = vehicle.getZ();
        var speed = motion(vehicle);
        // Load is speed as a fraction of forward speed, clamped to 0 to 1.
        var load = Mth.clamp(speed / (float) vehicle.forwardSpeed(), 0, 1);
        // Volume moves at most 0.025 per tick toward 0.16 to 0.31 while moving, or to zero when
        // idle.
        volume = Mth.approach(volume, speed > 0.01F ? 0.16F + load * 0.15F : 0, 0.025F);
        pitch = Mth.approach(pitch, 0.75F + load * 0.4F, 0.015F);
        idleTicks = speed > 0.01F ? 0 : idleTicks + 1;
        // The voice stops only after more than 20 idle ticks and a full fade to silence.
        if (idleTicks > 20 && volume == 0) stop();
    }
}
