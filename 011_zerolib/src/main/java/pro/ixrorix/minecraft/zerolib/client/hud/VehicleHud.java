/*
 * Client-only renderer for a vehicle heads-up display. A caller builds a Frame snapshot: an
 * optional aim, status, notice and controls line, plus lists of gauges and progress bars. render
 * draws that Frame with a Theme for colours and a Layout for sizes. The aim sights sit around the
 * screen centre. Gauge panels stack upward from bottomInset, and progress bars stack upward from
 * the bottom edge, with their labels above the gauge stack. bar and sight are the public drawing
 * primitives that render uses.
 */
package pro.ixrorix.minecraft.zerolib.client.hud;

import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pro.ixrorix.minecraft.zerolib.hud.HudGeometry;

@Environment(EnvType.CLIENT)
public final class VehicleHud {

    /**
     * Each field is a packed colour int, passed straight to fill or centeredText.
     */
    public record Theme(int text, int controls, int requestedSight, int panel, int barTrack) {
    }

    public record Layout(
            int bottomInset, int panelHalfWidth, int panelHeight, int panelSpacing,
            int progressWidth, int barHeight, int sightMargin, int sightBottomInset,
            int requestedRadius, int actualRadius, int statusOffset, int noticeOffset
    ) {
        /**
         * The checks keep drawing sane, for example panelSpacing of at least panelHeight so
         * stacked gauge panels never overlap. With the defaults, 32 spacing against 27 height
         * leaves a 5 pixel gap. statusOffset and noticeOffset are not checked.
         */
        public Layout {
            if (bottomInset < 0 || panelHalfWidth < 12 || panelHeight < 24
                    || panelSpacing < panelHeight || progressWidth < 1
                    || barHeight < 1 || sightMargin < 0 || sightBottomInset < 0
                    || requestedRadius < 4 || actualRadius < 4) {
                throw new IllegalArgumentException("Invalid vehicle HUD layout");
            }
        }
    }

    public static final Theme DEFAULT_THEME = new Theme(
            0xFFE5ECE6, 0xFFB5C2C8, 0xAAE5ECE6, 0xD0182126, 0xFF35434A
    );
    public static final Layout DEFAULT_LAYOUT = new Layout(
            70, 68, 27, 32, 182, 3, 12, 80, 13, 6, 25, 40
    );

    private VehicleHud() {
    }

    /**
     * The yaw and pitch errors are turned into pixel offsets by HudGeometry.aimOffset using
     * fieldOfView. color is used only for the moving sight.
     */
    public record Aim(float yawError, float pitchError, double fieldOfView, int color) {
    }

    public record Message(@NotNull Component text, int color) {
        public Message {
            Objects.requireNonNull(text);
        }
    }

    public record Gauge(@NotNull Component label, float fraction, int color) {
        public Gauge {
            Objects.requireNonNull(label);
        }
    }

    /**
     * The label is optional; when it is present, render draws it above the gauge stack in the
     * bar's colour.
     */
    public record Progress(float fraction, int color, @Nullable Component label) {
    }

    public record Frame(
            @Nullable Aim aim,
            @Nullable Message status,
            @Nullable Message notice,
            @Nullable Component controls,
            @NotNull List<Gauge> gauges,
            @NotNull List<Progress> progress
    ) {
        /**
         * List.copyOf makes both lists immutable snapshots, and it throws if a list or any element
         * is null.
         */
        public Frame {
            gauges = List.copyOf(gauges);
            progress = List.copyOf(progress);
        }
    }

    public static void render(@NotNull GuiGraphicsExtractor graphics, @NotNull Font font, @NotNull Frame frame) {
        render(graphics, font, frame, DEFAULT_THEME, DEFAULT_LAYOUT);
    }

    public static void render(
            @NotNull GuiGraphicsExtractor graphics, @NotNull Font font,
            @NotNull Frame frame, @NotNull Theme theme, @NotNull Layout layout
    ) {
        int cx = graphics.guiWidth() / 2;
        int cy = graphics.guiHeight() / 2;
        Aim aim = frame.aim();
        if (aim != null) {
            // Both axes scale by guiHeight rather than width, so one unit of error maps to the
            // same pixel distance horizontally and vertically. The horizontal axis passes a bottom
            // inset of 0, while the vertical one passes sightBottomInset.
            int x = HudGeometry.sightPosition(
                    cx + HudGeometry.aimOffset(aim.yawError(), graphics.guiHeight(), aim.fieldOfView()),
                    graphics.guiWidth(), layout.sightMargin(), 0
            );
            int y = HudGeometry.sightPosition(
                    cy + HudGeometry.aimOffset(aim.pitchError(), graphics.guiHeight(), aim.fieldOfView()),
                    graphics.guiHeight(), layout.sightMargin(), layout.sightBottomInset()
            );
            // The 3 by 3 centre dot is drawn from cx-1 up to, but not including, cx+2.
            graphics.fill(cx - 1, cy - 1, cx + 2, cy + 2, theme.text());
            // The requested sight stays fixed at the centre, and the actual sight is drawn at the
            // aim-adjusted x and y.
            sight(graphics, cx, cy, layout.requestedRadius(), theme.requestedSight());
            sight(graphics, x, y, layout.actualRadius(), aim.color());
        }
        if (frame.status() != null) {
            graphics.centeredText(font, frame.status().text(), cx, cy + layout.statusOffset(), frame.status().color());
        }
        if (frame.notice() != null) {
            graphics.centeredText(font, frame.notice().text(), cx, cy + layout.noticeOffset(), frame.notice().color());
        }
        // Gauge i has its panel at top minus i times panelSpacing. For a GUI 240 high with the
        // defaults, top is 170, so the panels sit at 170 and 138.
        int top = graphics.guiHeight() - layout.bottomInset();
        for (int i = 0; i < frame.gauges().size(); i++) {
            Gauge gauge = frame.gauges().get(i);
            // A panel widens past panelHalfWidth only when the label needs it. With the default of
            // 68, the inner bar is 68*2-24 = 112 wide and sits 18 pixels below the panel top.
            int half = Math.max(layout.panelHalfWidth(), font.width(gauge.label()) / 2 + 10);
            int panelTop = top - i * layout.panelSpacing();
            graphics.fill(cx - half, panelTop, cx + half, panelTop + layout.panelHeight(), theme.panel());
            graphics.fill(cx - half, panelTop, cx - half + 2, panelTop + layout.panelHeight(), gauge.color());
            graphics.centeredText(font, gauge.label(), cx, panelTop + 6, theme.text());
            bar(
                    graphics, cx - half + 12, panelTop + layout.panelHeight() - 9,
                    half * 2 - 24, layout.barHeight(), gauge.fraction(), gauge.color(), theme.barTrack()
            );
        }
        if (frame.controls() != null) {
            // The controls line goes one spacing below the first panel, at 202 in the 240 example.
            graphics.centeredText(font, frame.controls(), cx, top + layout.panelSpacing(), theme.controls());
        }
        // labelTop is the top of the highest gauge panel, and max(0, ...) makes it equal top when
        // there are no gauges. Label i sits 12*(i+1) above it.
        int labelTop = top - Math.max(0, frame.gauges().size() - 1) * layout.panelSpacing();
        for (int i = 0; i < frame.progress().size(); i++) {
            Progress progress = frame.progress().get(i);
            if (progress.label() != null) {
                graphics.centeredText(font, progress.label(), cx, labelTop - 12 * (i + 1), progress.color());
            }
            // Bar i sits (barHeight+2)*i above the bottom edge. With height 3 on a 240 GUI, this
            // gives y values of 237 and 232.
            bar(
                    graphics, cx - layout.progressWidth() / 2,
                    graphics.guiHeight() - layout.barHeight() - i * (layout.barHeight() + 2),
                    layout.progressWidth(), layout.barHeight(), progress.fraction(),
                    progress.color(), theme.barTrack()
            );
        }
    }

    public static void bar(
            @NotNull GuiGraphicsExtractor graphics, int x, int y, int width, int height,
            float fraction, int color, int trackColor
    ) {
        // Zero or negative sizes draw nothing, which guards the width arithmetic of tiny panels.
        if (width <= 0 || height <= 0) {
            return;
        }
        graphics.fill(x, y, x + width, y + height, trackColor);
        // The filled length is width times the value from HudGeometry.fraction, rounded. If that
        // value is 0.5 on a 112-wide bar, 56 pixels are filled.
        graphics.fill(x, y, x + Math.round(width * HudGeometry.fraction(fraction)), y + height, color);
    }

    /**
     * Draws only the four corners of a square from x-radius to x+radius. Each corner is a pair of
     * one-pixel strokes 4 pixels long, so a radius of 13 frames a 27 pixel box.
     */
    public static void sight(@NotNull GuiGraphicsExtractor graphics, int x, int y, int radius, int color) {
        graphics.fill(x - radius, y - radius, x - radius + 4, y - radius + 1, color);
        graphics.fill(x - radius, y - radius, x - radius + 1, y - radius + 4, color);
        graphics.fill(x + radius - 3, y - radius, x + radius + 1, y - radius + 1, color);
        graphics.fill(x + radius, y - radius, x + radius + 1, y - radius + 4, color);
        graphics.fill(x - radius, y + radius, x - radius + 4, y + radius + 1, color);
        graphics.fill(x - radius, y + radius - 3, x - radius + 1, y + radius + 1, color);
        graphics.fill(x + radius - 3, y + radius, x + radius + 1, y + radius + 1, color);
        graphics.fill(x + radius, y + radius - 3, x + radius + 1, y + radius + 1, color);
    }
}
