/*
 * Draws the thrown hook as its item plus a sagging, striped rope back to the owning player's hand.
 * Each frame, extractRenderState works out the hand position and stores it in
 * GrapplingHookRenderState as an offset from the hook. submit then reads only that state and
 * queues line geometry in the hook's pose, so every rope point is an offset from the hook. For the
 * local player in first person the hand position comes from the camera's near plane; otherwise it
 * is estimated from body rotation.
 */
package pro.ixrorix.minecraft.grapplinghook.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.grapplinghook.GrapplingHook;
import pro.ixrorix.minecraft.grapplinghook.entity.GrapplingHookProjectile;

public final class GrapplingHookRenderer extends ThrownItemRenderer<GrapplingHookProjectile> {
    /**
     * 24 straight pieces approximate the curve; the two ARGB colors below alternate from piece to
     * piece.
     */
    private static final int ROPE_SEGMENTS = 24;
    /**
     * Midpoint sag as a fraction of rope length: a 10-block rope dips 0.03 * 10 = 0.3 blocks in
     * the middle.
     */
    private static final float ROPE_SAG = 0.03F;
    private static final int ROPE_COLOR = 0xFF6B4423;
    private static final int ROPE_SHADOW_COLOR = 0xFF3F2817;

    public GrapplingHookRenderer(@NotNull EntityRendererProvider.Context context) {
        super(context);
    }

    @NotNull
    @Override
    public GrapplingHookRenderState createRenderState() {
        return new GrapplingHookRenderState();
    }

    @Override
    public void extractRenderState(
            @NotNull GrapplingHookProjectile projectile,
            @NotNull ThrownItemRenderState state,
            float partialTick
    ) {
        super.extractRenderState(projectile, state, partialTick);
        // The cast relies on createRenderState supplying this subclass to this renderer.
        GrapplingHookRenderState hookState = (GrapplingHookRenderState) state;
        Entity owner = projectile.getOwner();
        // A non-player or missing owner gets a zero offset, which submit treats as no rope.
        if (owner instanceof Player player) {
            Vec3 handPosition = getPlayerHandPosition(player, partialTick);
            // Points from the interpolated hook position to the hand, so the rope can be drawn
            // starting at the hook's own origin.
            hookState.ropeOriginOffset = handPosition.subtract(projectile.getPosition(partialTick));
        } else {
            hookState.ropeOriginOffset = Vec3.ZERO;
        }
    }

    @Override
    public void submit(
            @NotNull ThrownItemRenderState state,
            @NotNull PoseStack poseStack,
            @NotNull SubmitNodeCollector submitNodeCollector,
            @NotNull CameraRenderState cameraState
    ) {
        super.submit(state, poseStack, submitNodeCollector, cameraState);

        Vec3 offset = ((GrapplingHookRenderState) state).ropeOriginOffset;
        // Skips the rope when there is no player owner or the hand is almost exactly at the hook;
        // it also keeps segment normals from being built out of zero-length vectors.
        if (offset.lengthSqr() < 1.0e-8) {
            return;
        }

        // At least 2, or 1.5 times the window's suggested line width when that is larger; for
        // example, a suggested 2.0 gives 3.0.
        float lineWidth = Math.max(
                2.0F,
                Minecraft.getInstance().gameRenderer
                        .gameRenderState()
                        .windowRenderState
                        .appropriateLineWidth * 1.5F
        );
        // Runs later through the collector. The lambda captures this offset and lineWidth, so
        // later changes to the state field don't alter this queued draw.
        submitNodeCollector.submitCustomGeometry(
                poseStack,
                RenderTypes.lines(),
                (pose, consumer) -> renderRope(pose, consumer, offset, lineWidth)
        );
    }

    /**
     * Always rendered, so the rope still shows when the hook's own box lies outside the view.
     */
    @Override
    protected boolean affectedByCulling(@NotNull GrapplingHookProjectile projectile) {
        return false;
    }

    @NotNull
    private Vec3 getPlayerHandPosition(@NotNull Player player, float partialTick) {
        HumanoidArm holdingArm = getHoldingArm(player);
        // +1 for the right arm and -1 for the left; this sign mirrors the side offsets below.
        int armDirection = holdingArm == HumanoidArm.RIGHT ? 1 : -1;
        Minecraft minecraft = Minecraft.getInstance();

        // Only the local player in first person uses the camera-based position; other players, and
        // any third-person view, fall through to the body-based estimate.
        if (this.entityRenderDispatcher.options.getCameraType().isFirstPerson() && player == minecraft.player) {
            float fieldOfView = this.entityRenderDispatcher.options.fov().get();
            // Grows as the field of view narrows; at 70 it is 960 / 70 ≈ 13.7.
            double fovScale = 960.0 / fieldOfView;
            // sin(sqrt(t) * pi) is 0 at rest and at the end of a swing, and peaks at 1 when t =
            // 0.25; it tilts the hand offset with the arm swing.
            float attackAnimation = Mth.sin(Mth.sqrt(player.getSwingAnimation(partialTick)) * Mth.PI);
            Vec3 handOffset = this.entityRenderDispatcher.camera
                    .getNearPlane(fieldOfView)
                    .getPointOnPlane(armDirection * 0.525F, -0.1F)
                    .scale(fovScale)
                    .yRot(attackAnimation * 0.5F)
                    .xRot(-attackAnimation * 0.7F);

            return player.getEyePosition(partialTick).add(handOffset);
        }

        // Interpolated body yaw in radians drives the third-person estimate.
        float bodyRotation = Mth.lerp(partialTick, player.yBodyRotO, player.yBodyRot) * Mth.DEG_TO_RAD;
        double sin = Mth.sin(bodyRotation);
        double cos = Mth.cos(bodyRotation);
        double scale = player.getScale();
        double sideOffset = armDirection * 0.35 * scale;
        double forwardOffset = 0.8 * scale;
        double crouchOffset = player.isCrouching() ? -0.1875 : 0.0;

        // Rotates (side, forward) by yaw. At yaw 0, cos = 1 and sin = 0, so a right hand at scale
        // 1 sits 0.35 toward -x, 0.8 toward +z and 0.45 below the eyes, or 0.6375 below when
        // crouching.
        return player.getEyePosition(partialTick).add(
                -cos * sideOffset - sin * forwardOffset,
                crouchOffset - 0.45 * scale,
                -sin * sideOffset + cos * forwardOffset
        );
    }

    @NotNull
    private static HumanoidArm getHoldingArm(@NotNull Player player) {
        if (player.getMainHandItem().is(GrapplingHook.GRAPPLING_HOOK.get())) {
            return player.getMainArm();
        }
        if (player.getOffhandItem().is(GrapplingHook.GRAPPLING_HOOK.get())) {
            return player.getMainArm().getOpposite();
        }

        return player.getMainArm();
    }

    private static void renderRope(
            PoseStack.@NotNull Pose pose,
            @NotNull VertexConsumer consumer,
            @NotNull Vec3 offset,
            float lineWidth
    ) {
        // Progress runs from 0 to 1 in equal steps. Neighbouring pieces share endpoints, so the
        // line is unbroken; even pieces take the main color and odd ones the shadow color.
        for (int segment = 0; segment < ROPE_SEGMENTS; segment++) {
            float start = segment / (float) ROPE_SEGMENTS;
            float end = (segment + 1) / (float) ROPE_SEGMENTS;
            addRopeSegment(pose, consumer, offset, start, end, lineWidth, segment % 2 == 0 ? ROPE_COLOR : ROPE_SHADOW_COLOR);
        }
    }

    private static void addRopeSegment(
            PoseStack.@NotNull Pose pose,
            @NotNull VertexConsumer consumer,
            @NotNull Vec3 offset,
            float start,
            float end,
            float lineWidth,
            int color
    ) {
        Vec3 startPosition = ropePosition(offset, start);
        Vec3 endPosition = ropePosition(offset, end);
        // Both endpoints carry the segment's direction as their normal, which the line render type
        // uses to orient the line.
        Vec3 normal = endPosition.subtract(startPosition).normalize();

        addVertex(pose, consumer, startPosition, normal, lineWidth, color);
        addVertex(pose, consumer, endPosition, normal, lineWidth, color);
    }

    /**
     * A straight-line point along the offset, lowered in y by the sag; at progress 0.5 on a
     * 5-block offset, y drops by 0.03 * 5 = 0.15.
     */
    @NotNull
    private static Vec3 ropePosition(@NotNull Vec3 offset, float progress) {
        // Parabolic sag, zero at both ends and deepest in the middle
        double sag = -ROPE_SAG * offset.length() * 4.0 * progress * (1.0 - progress);
        return new Vec3(offset.x * progress, offset.y * progress + sag, offset.z * progress);
    }

    private static void addVertex(
            PoseStack.@NotNull Pose pose,
            @NotNull VertexConsumer consumer,
            @NotNull Vec3 position,
            @NotNull Vec3 normal,
            float lineWidth,
            int color
    ) {
        // Coordinates are given in the pose's space, so when drawn they land relative to the hook.
        consumer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
                .setColor(color)
                .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z)
                .setLineWidth(lineWidth);
    }
}
