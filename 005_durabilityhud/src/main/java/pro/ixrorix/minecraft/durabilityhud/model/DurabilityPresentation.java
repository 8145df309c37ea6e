/*
 * Pure integer math that turns damage and maximum durability into what the HUD shows: remaining
 * points, a floored percentage and a red-to-green color.
 */
package pro.ixrorix.minecraft.durabilityhud.model;

public final class DurabilityPresentation {
    private DurabilityPresentation() {
    }

    public static int remaining(int damage, int maximum) {
        return Math.max(0, maximum - damage);
    }

    public static int percentage(int remaining, int maximum) {
        if (maximum <= 0) {
            return 0;
        }
        long clampedRemaining = Math.max(0, Math.min(remaining, maximum));
        // The long product keeps remaining * 100 from overflowing. For example, 1 of 3 gives 100 /
        // 3 = 33, rounded down.
        return (int) (clampedRemaining * 100L / maximum);
    }

    public static int color(int remaining, int maximum) {
        double fraction = maximum <= 0 ? 0.0D : Math.clamp((double) remaining / maximum, 0.0D, 1.0D);
        int start;
        int end;
        double position;

        if (fraction <= 0.2D) {
            start = 0xFF5555;
            end = 0xFFAA55;
            position = fraction / 0.2D;
        } else if (fraction <= 0.5D) {
            start = 0xFFAA55;
            end = 0xFFFF55;
            position = (fraction - 0.2D) / 0.3D;
        } else {
            start = 0xFFFF55;
            end = 0x55FF55;
            position = (fraction - 0.5D) / 0.5D;
        }

        // Smoothstep easing within each band. Fraction 0.35 gives position 0.5 and blend 0.5, so
        // red stays 255 and green is round(170 + 85 * 0.5) = 213.
        double blend = position * position * (3.0D - 2.0D * position);
        int red = (int) Math.round((start >> 16 & 0xFF) + ((end >> 16 & 0xFF) - (start >> 16 & 0xFF)) * blend);
        int green = (int) Math.round((start >> 8 & 0xFF) + ((end >> 8 & 0xFF) - (start >> 8 & 0xFF)) * blend);
        // Blue stays at 0x55 because every band endpoint shares it, and no alpha bits are set.
        return red << 16 | green << 8 | 0x55;
    }
}
