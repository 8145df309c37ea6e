/*
 * Draws a lower-left heads-up panel for players with at least one implant, using the synced
 * CyberNetwork.clientStatus. Each client tick, tick passes energy and capacity to a shared
 * EnergyDisplay, and the draw code reads its percent and fraction from there. extract first works
 * out which rows will appear and sizes the panel to fit them. It then draws a header with charge,
 * a 20-segment energy bar and a drain and recovery line. Below those come an optional shield and
 * air row, then an optional radar row, then one line per installed ability implant.
 */
package pro.ixrorix.minecraft.cyberwares.client;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.cyberwares.CyberNetwork;
import pro.ixrorix.minecraft.cyberwares.CyberState;
import pro.ixrorix.minecraft.cyberwares.Cyberwares;
import pro.ixrorix.minecraft.cyberwares.Implant;
import pro.ixrorix.minecraft.cyberwares.presentation.EnergyDisplay;

@Environment(EnvType.CLIENT)
final class CyberHud {
    private static final EnergyDisplay ENERGY = new EnergyDisplay();
    private static final Identifier SHIELD = Cyberwares.id("textures/item/shock_absorbers.png");
    private static final Identifier LUNGS = Cyberwares.id("textures/item/artificial_lungs.png");
    private static final int CYAN = 0xFF60DCE7, MUTED = 0xFF91AAB8, GREEN = 0xFF71D8A6, RED = 0xFFED7B87;

    private CyberHud() {
    }

    static void tick(final @NotNull CyberNetwork.Status status) {
        ENERGY.update(status.energy(), status.capacity());
    }

    static void reset() {
        ENERGY.reset();
    }

    static void extract(final @NotNull GuiGraphicsExtractor g) {
        final Minecraft client = Minecraft.getInstance();
        final CyberNetwork.Status status = CyberNetwork.clientStatus;
        // Draws nothing without a player, while the HUD is hidden, while any screen is open, in
        // spectator mode, or with no implants installed.
        if (client.player == null || client.gui.hud.isHidden() || client.gui.screen() != null || client.player.isSpectator() || status.installed() == 0) {
            return;
        }
        final boolean shield = status.protectsFall();
        // The air row shows only with lungs, and only while the player is underwater or the
        // reserve is below full capacity.
        final boolean air = status.has(Implant.ARTIFICIAL_LUNGS) && (client.player.isUnderWater() || status.air() < CyberState.AIR_CAPACITY);
        final boolean radar = status.enabled(Implant.THREAT_OPTICS);
        final boolean utilityRow = shield || air;
        final int width = 132;
        // Each implant counted here gets its own if block below, which adds 12 to combatY, so this
        // count must match those blocks or the lines will spill past the panel.
        final int combatLines = (status.has(Implant.HYDRAULIC_ARMS) ? 1 : 0) + (status.has(Implant.REFLEX_ACCELERATOR) ? 1 : 0)
                + (status.has(Implant.ADRENALINE_PUMP) ? 1 : 0) + (status.has(Implant.NIGHT_OPTICS) ? 1 : 0)
                + (status.has(Implant.MINING_SERVOS) ? 1 : 0) + (status.has(Implant.CLIMBING_CLAWS) ? 1 : 0);
        // For example, two counted implants with both a utility row and radar give 44 + 24 + 14 +
        // 14 = 96 pixels.
        final int height = 44 + combatLines * 12 + (utilityRow ? 14 : 0) + (radar ? 14 : 0);
        final int x = 10;
        // Keeps the panel's bottom edge 54 scaled pixels above the bottom of the window, whatever
        // its height.
        final int y = client.getWindow().getGuiScaledHeight() - 54 - height;
        // At 24 percent or less, the header charge, the lit segments and the bar all turn red.
        final int energyColor = ENERGY.percent() < 25 ? RED : CYAN;

        // The fills draw the translucent background, a 2-pixel accent strip on the left and a
        // 1-pixel line along the bottom.
        g.fill(x, y, x + width, y + height, 0xC40B1720);
        g.fill(x, y, x + 2, y + height, 0xFF3D808D);
        g.fill(x + 2, y + height - 1, x + width, y + height, 0x80466A79);
        g.text(client.font, tr("title"), x + 8, y + 7, MUTED, false);
        final Component charge = tr("charge", ENERGY.percent());
        // Right-aligns the charge text by subtracting its rendered width from the inner right
        // margin.
        g.text(client.font, charge, x + width - 8 - client.font.width(charge), y + 7, energyColor, false);
        for (int segment = 0; segment < 20; segment++) {
            final int left = x + 8 + segment * 6;
            // The segments are 5 pixels wide at a 6-pixel stride, so they span 120 pixels. The lit
            // count is fraction × 20, rounded, so 0.43 lights 9 segments.
            g.fill(left, y + 21, left + 5, y + 25, segment < Math.round(ENERGY.fraction() * 20) ? energyColor : 0xFF263D49);
        }
        g.text(client.font, tr("consumption", rate(status.consumption())), x + 8, y + 31, RED, false);
        final Component recovery = tr("regeneration", rate(status.regeneration()));
        g.text(client.font, recovery, x + width - 8 - client.font.width(recovery), y + 31, GREEN, false);

        // Cooldowns are in ticks; (ticks + 19) / 20 rounds up to whole seconds.
        int combatY = y + 44 + (utilityRow ? 14 : 0) + (radar ? 14 : 0);
        if (status.has(Implant.HYDRAULIC_ARMS)) {
            // The charge is shown as a percentage in steps of 25, so 3 shows 75, and the line
            // turns green only at the full charge of 4.
            g.text(client.font, tr("hydraulic", status.hydraulicCharge() * 25), x + 8, combatY, status.hydraulicCharge() == 4 ? GREEN : MUTED, false);
            combatY += 12;
        }
        if (status.has(Implant.REFLEX_ACCELERATOR)) {
            g.text(client.font, tr("reflex", (status.reflexCooldown() + 19) / 20), x + 8, combatY, CYAN, false);
            combatY += 12;
        }
        if (status.has(Implant.ADRENALINE_PUMP)) {
            g.text(client.font, tr("pump", (status.pumpCooldown() + 19) / 20), x + 8, combatY, CYAN, false);
            combatY += 12;
        }
        if (status.has(Implant.NIGHT_OPTICS)) {
            g.text(client.font, tr(status.nightEnabled() ? "night_on" : "night_off"), x + 8, combatY, CYAN, false);
            combatY += 12;
        }
        if (status.has(Implant.MINING_SERVOS)) {
            // Shows the time left on the active phase if there is one, otherwise the cooldown. A
            // cooldown of 41 ticks shows (41 + 19) / 20 = 3 seconds, and with both at zero the
            // ready text gets 0.
            final int seconds = ((status.servoTicks() > 0 ? status.servoTicks() : status.servoCooldown()) + 19) / 20;
            g.text(client.font, tr(status.servoTicks() > 0 ? "servo_active" : status.servoCooldown() > 0 ? "servo_cooldown" : "servo_ready", seconds), x + 8, combatY, CYAN, false);
            combatY += 12;
        }
        // As the last line it does not move combatY.
        if (status.has(Implant.CLIMBING_CLAWS)) g.text(client.font, tr(!status.enabled(Implant.CLIMBING_CLAWS) ? "claws_off" : status.clinging() ? "claws_holding" : "claws_ready"), x + 8, combatY, CYAN, false);

        if (utilityRow) {
            if (shield) {
                icon(g, SHIELD, x + 8, y + 43);
                // Reads ready only while energy covers at least one FALL_COST.
                g.text(client.font, tr(status.energy() >= CyberState.FALL_COST ? "shield_ready" : "shield_empty"), x + 21, y + 44, status.energy() >= CyberState.FALL_COST ? GREEN : RED, false);
            }
            if (air) {
                // Shifts the lungs entry to the right half when the shield shares the row.
                final int left = x + (shield ? 74 : 8);
                icon(g, LUNGS, left, y + 43);
                // Integer division truncates, so 39 ticks of air shows as 1 second.
                g.text(client.font, tr("air_reserve", status.air() / 20), left + 13, y + 44, CYAN, false);
            }
        }
        if (radar) {
            final int row = y + (utilityRow ? 58 : 44);
            final int[] counts = {status.hostile(), status.neutral(), status.peaceful(), status.unknown()};
            final int[] colors = {RED, 0xFFE4C578, GREEN, MUTED};
            // Draws four counts 30 pixels apart, with translation keys radar.0 to radar.3 in the
            // order hostile, neutral, peaceful and unknown.
            for (int category = 0; category < 4; category++)
                g.text(client.font, tr("radar." + category, counts[category]), x + 8 + category * 30, row, colors[category], false);
        }
    }

    // Per-tick amount as per-second text, with one decimal when not whole.
    private static String rate(final int amount) {
        // Converts using 20 ticks per second, so 40 gives "2" and 30 gives "1.5". Locale.ROOT
        // keeps the decimal point as '.' in every locale.
        return amount % 20 == 0 ? Integer.toString(amount / 20) : String.format(Locale.ROOT, "%.1f", amount / 20.0);
    }

    private static Component tr(final String key, final Object... args) {
        return Component.translatable("hud.ixrorix_cyberwares." + key, args);
    }

    private static void icon(final GuiGraphicsExtractor g, final Identifier image, final int x, final int y) {
        // Draws the whole 10×10 texture at its native size, with no scaling or cropping.
        g.blit(RenderPipelines.GUI_TEXTURED, image, x, y, 0.0F, 0.0F, 10, 10, 10, 10);
    }
}
