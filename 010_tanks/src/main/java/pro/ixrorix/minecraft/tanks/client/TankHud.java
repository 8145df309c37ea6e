/*
 * Builds the mounted tank's HUD for one frame: it asks TankAim for the turret angles the crosshair
 * needs, turns alignment, reload, heat and armor into colors and translated messages, and packs
 * them into a VehicleHud.Frame that the shared VehicleHud renderer draws. Nothing is kept between
 * calls, so every value is recomputed from the tank each frame.
 */
package pro.ixrorix.minecraft.tanks.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.tanks.AbstractTankEntity;
import pro.ixrorix.minecraft.tanks.PiranhaEntity;
import pro.ixrorix.minecraft.tanks.TankEntity;
import pro.ixrorix.minecraft.zerolib.client.hud.VehicleHud;

/** Tank-specific instruments drawn onto the shared vehicle-HUD frame. Local-only. */
@Environment(EnvType.CLIENT)
final class TankHud {
    /**
     * Opaque ARGB colors: red marks destroying, overheating or low armor, amber a pending reload,
     * heat or traverse, and green a ready state.
     */
    private static final int GREEN = 0xFF9ED6A5;
    private static final int AMBER = 0xFFE9BB70;
    private static final int RED = 0xFFEE7770;

    private TankHud() {
    }

    static void render(@NotNull GuiGraphicsExtractor graphics, @NotNull Minecraft client, @NotNull TankEntity tank, @NotNull KeyMapping fire) {
        var driver = client.player;
        if (driver == null) return;
        var aim = TankAim.desired(client, tank);
        var aligned = TankAim.aligned(tank, aim);
        // True when the solved pitch lies outside the cannon's range, so the turret cannot reach
        // the crosshair; in the state message this outranks aligned but not overheated.
        var limited = aim.pitch() < tank.minimumPitch() || aim.pitch() > tank.maximumPitch();
        // Only a PiranhaEntity has heat; for any other tank this stays null, and the weapon bar
        // shows reload progress instead.
        var machineGun = tank instanceof PiranhaEntity piranha ? piranha : null;
        var hot = machineGun != null && machineGun.overheated();
        // Priority is red, then amber, then green: a tank that is aligned but still reloading
        // shows amber.
        var color = tank.destroying() || hot ? RED : (tank.reloadTicks() > 0 || !aligned ? AMBER : GREEN);
        var state = Component.translatable(hot ? "hud.ixrorix_tanks.overheated"
                : limited ? "hud.ixrorix_tanks.pitch_limit"
                : aligned ? "hud.ixrorix_tanks.aligned" : "hud.ixrorix_tanks.traversing");
        var armor = Component.translatable("hud.ixrorix_tanks.armor", (int) tank.health(), (int) tank.maxHealth());
        var controls = Component.translatable(machineGun != null ? "hud.ixrorix_tanks.machine_gun_controls" : "hud.ixrorix_tanks.controls",
                client.options.keyUp.getTranslatedKeyMessage(), client.options.keyDown.getTranslatedKeyMessage(),
                client.options.keyLeft.getTranslatedKeyMessage(), client.options.keyRight.getTranslatedKeyMessage(),
                fire.getTranslatedKeyMessage());
        // Armor turns red at or below a quarter of max health, for example at 25 of 100.
        var armorColor = tank.health() <= tank.maxHealth() / 4 ? RED : GREEN;
        var reloadColor = tank.destroying() ? RED : (tank.reloadTicks() > 0 ? AMBER : GREEN);
        // The reload bar fills as reloadTicks counts down: with reloadTicks equal to RELOAD_TICKS
        // it reads 0, and at 0 it reads 1; the heat bar instead fills with heat and turns amber
        // from 60 upward.
        var weapon = machineGun == null
                ? new VehicleHud.Progress(1 - tank.reloadTicks() / (float) AbstractTankEntity.RELOAD_TICKS, reloadColor, null)
                : new VehicleHud.Progress(machineGun.heat() / (float) PiranhaEntity.MAX_HEAT,
                hot ? RED : (machineGun.heat() >= 60 ? AMBER : GREEN),
                Component.translatable("hud.ixrorix_tanks.heat", machineGun.heat()));
        var gauges = List.of(new VehicleHud.Gauge(armor, tank.health() / tank.maxHealth(), armorColor));
        // Offsets are current minus desired, with yaw wrapped into -180..180: a turret at 350
        // aiming for 10 gives wrapDegrees(340) = -20.
        var frame = new VehicleHud.Frame(new VehicleHud.Aim(Mth.wrapDegrees(tank.turretYaw() - aim.yaw()),
                tank.cannonPitch() - aim.pitch(), client.options.fov().get(), color),
                new VehicleHud.Message(state, color),
                tank.destroying() ? new VehicleHud.Message(Component.translatable("hud.ixrorix_tanks.destroying"), RED) : null,
                controls, gauges, List.of(weapon));
        VehicleHud.render(graphics, client.font, frame);
    }
}
