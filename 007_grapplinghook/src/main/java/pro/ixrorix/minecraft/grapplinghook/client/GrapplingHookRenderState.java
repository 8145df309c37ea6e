/*
 * Thrown-item render state plus the vector from the hook to its owner's hand.
 */
package pro.ixrorix.minecraft.grapplinghook.client;

import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public final class GrapplingHookRenderState extends ThrownItemRenderState {
    @NotNull public Vec3 ropeOriginOffset = Vec3.ZERO;
}
