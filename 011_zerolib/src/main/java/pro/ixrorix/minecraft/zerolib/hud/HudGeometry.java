/*
 * Static HUD math that clamps a value to 0–1, maps a pitch angle to a vertical pixel offset, and
 * keeps a reticle on screen.
 */
package pro.ixrorix.minecraft.zerolib.hud;

public final class HudGeometry {
    private HudGeometry() {
    }

    public static float fraction(float value) {
        return Float.isFinite(value) ? Math.clamp(value, 0f, 1f) : 0f;
    }

    public static int aimOffset(float angleDegrees, int screenHeight, double verticalFieldOfView) {
        if (!Float.isFinite(angleDegrees) || !Double.isFinite(verticalFieldOfView) || screenHeight <= 0) {
            return 0;
        }
        double fieldOfView = Math.toRadians(Math.clamp(verticalFieldOfView, 1d, 179d));
        // Focal length in pixels: a height of 1000 at 90° gives 500 / tan 45° = 500.
        double focalPixels = (screenHeight / 2d) / Math.tan(fieldOfView / 2d);
        return (int) (Math.tan(Math.toRadians(Math.clamp(angleDegrees, -60f, 60f))) * focalPixels);
    }

    public static int sightPosition(int requestedPosition, int screenSize, int reticleHalfSize, int edgeMargin) {
        int minimum = Math.min(Math.max(0, reticleHalfSize), Math.max(0, screenSize / 2));
        // Maximum never falls below minimum, so the clamp below cannot throw.
        int maximum = Math.max(minimum, screenSize - Math.max(reticleHalfSize, edgeMargin));
        return Math.clamp(requestedPosition, minimum, maximum);
    }
}
