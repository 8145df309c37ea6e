/*
 * Sets up the client side of the tanks: init registers renderers for the two tank types and the
 * shell and hooks a post-tick and a HUD handler, once only. Each tick updates engine sounds,
 * notices mounting, dismounting or switching tanks to swap the camera, and while mounted sends a
 * Controls packet with throttle, turn, fire and the aim point. The HUD handler passes to TankHud
 * only while mounted, with the HUD shown and no screen open. The camera and mounted tank are kept
 * in static fields between ticks.
 */
package pro.ixrorix.minecraft.tanks.client;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.architectury.registry.client.level.entity.EntityRendererRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pro.ixrorix.minecraft.tanks.TankEntity;
import pro.ixrorix.minecraft.tanks.TankNetwork;
import pro.ixrorix.minecraft.tanks.Tanks;

/** Switches to the third-person camera while mounted, sends tank controls each tick, and draws the HUD; local-only. */
@Environment(EnvType.CLIENT)
public final class TanksClient {
    /**
     * Created when the class loads; registerKeyMapping must still be called for players to see and
     * rebind it.
     */
    private static final KeyMapping FIRE = TankKeys.createFireKey();
    /**
     * The camera mode from before mounting, restored on the next vehicle change.
     */
    private static @Nullable CameraType savedCamera;
    private static @Nullable TankEntity mountedTank;
    private static boolean initialized;
    private TanksClient() {
    }

    public static @NotNull KeyMapping fireKey() { return FIRE; }

    public static void registerKeyMapping() {
        KeyMappingRegistry.register(FIRE);
    }

    /** Registers renderers and client events; later calls do nothing. */
    public static void init() {
        if (initialized) return;
        initialized = true;
        EntityRendererRegistry.register(Tanks.TANK, context -> new TankRenderer<>(context, "tank"));
        EntityRendererRegistry.register(Tanks.PIRANHA, context -> new TankRenderer<>(context, "piranha"));
        EntityRendererRegistry.register(Tanks.SHELL, context -> new ThrownItemRenderer<>(context, 0.7F, true));
        ClientTickEvent.CLIENT_POST.register(TanksClient::tick);
        ClientGuiEvent.RENDER_HUD.register(TanksClient::renderHud);
    }

    private static void tick(@NotNull Minecraft client) {
        VehicleEngineSound.update(client);
        var tank = client.player != null && client.player.getVehicle() instanceof TankEntity mounted
                ? mounted : null;
        // On any change, including switching straight from one tank to another, the old camera is
        // restored first, so the value saved for the new tank is still the pre-mount mode.
        if (tank != mountedTank) {
            if (savedCamera != null) client.options.setCameraType(savedCamera);
            savedCamera = null;
            if (tank != null) {
                savedCamera = client.options.getCameraType();
                client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            }
            mountedTank = tank;
        }
        // Clicks are drained every tick, even when not mounted, so presses made before mounting do
        // not fire later; edge is true if at least one click arrived.
        var edge = false;
        while (FIRE.consumeClick()) edge = true;
        if (tank == null || client.getConnection() == null) return;
        // With a screen open, throttle, turn and fire are zero, but the packet is still sent with
        // the aim point.
        var active = client.gui.screen() == null;
        // Up minus down gives -1, 0 or 1; holding both gives 0, and turn works the same with right
        // minus left.
        var throttle = (byte) (active ? (client.options.keyUp.isDown() ? 1 : 0)
                - (client.options.keyDown.isDown() ? 1 : 0) : 0);
        var turn = (byte) (active ? (client.options.keyRight.isDown() ? 1 : 0)
                - (client.options.keyLeft.isDown() ? 1 : 0) : 0);
        NetworkManager.sendToServer(new TankNetwork.Controls(throttle, turn,
                !active ? false : tank.continuousFire() ? FIRE.isDown() : edge, TankAim.target(client, tank)));
    }

    private static void renderHud(@NotNull GuiGraphicsExtractor graphics, @NotNull DeltaTracker delta) {
        var client = Minecraft.getInstance();
        if (client.player == null || !(client.player.getVehicle() instanceof TankEntity tank)
                || client.gui.hud.isHidden()) return;
        if (client.gui.screen() != null) return;
        TankHud.render(graphics, client, tank, FIRE);
    }
}
