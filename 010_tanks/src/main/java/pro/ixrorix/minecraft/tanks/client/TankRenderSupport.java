package pro.ixrorix.minecraft.tanks.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Rotates a pose stack about an axis by a number of degrees; local-only. */
@Environment(EnvType.CLIENT)
final class TankRenderSupport {
    private TankRenderSupport() {
    }

    /**
     * Single routing point for every pose rotation in the tank renderer.
     */
    static void rotate(PoseStack stack, Axis axis, float degrees) {
        stack.rotateDegrees(axis, degrees);
    }
}
