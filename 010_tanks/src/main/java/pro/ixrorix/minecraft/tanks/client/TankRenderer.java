/*
 * Reads a Bedrock geometry JSON once at construction, turning every cube of every bone into a
 * ModelPart, then on each frame interpolates hull, turret and cannon angles into State and draws
 * all parts under one hull rotation. Parts of the turret and cannon bones also swing about the
 * turret pivot by the turret's yaw relative to the hull, and cannon parts then pitch about the
 * weapon pivot. The name picks the texture, the model file, and the pivots and shadow size. A read
 * failure makes the constructor throw.
 */
package pro.ixrorix.minecraft.tanks.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.tanks.TankEntity;
import pro.ixrorix.minecraft.tanks.Tanks;

/** Draws a tank from its Bedrock geometry, rotating the turret and cannon bones; local-only. */
@Environment(EnvType.CLIENT)
public final class TankRenderer<T extends TankEntity> extends EntityRenderer<T, TankRenderer.State> {
    /**
     * One cube of a bone; pivot is in model pixels and is divided by 16 when drawn, and rotation
     * holds degrees about X, Y and Z.
     */
    private record Part(String bone, float[] pivot, float[] rotation, ModelPart model) {
    }

    /** Interpolated hull, turret and cannon angles for one frame. */
    public static final class State extends EntityRenderState {
        /**
         * The hull and turret yaws and the cannon pitch, in degrees, interpolated to the frame's
         * partial tick.
         */
        float hullYaw;
        float turretYaw;
        float pitch;
    }

    private final Identifier texture;
    private final float turretPivotY;
    private final float weaponPivotY;
    private final float weaponPivotZ;
    /**
     * Filled once in the constructor in JSON order; submit draws every entry each frame.
     */
    private final List<Part> parts = new ArrayList<>();

    public TankRenderer(@NotNull EntityRendererProvider.Context context, @NotNull String name) {
        super(context);
        // Any name other than "piranha" gets the tank values; pivots are in blocks, so 18F / 16 is
        // 1.125.
        var piranha = name.equals("piranha");
        texture = Tanks.id("textures/entity/" + name + ".png");
        turretPivotY = piranha ? 18F / 16 : 1.5F;
        weaponPivotY = piranha ? 1.25F : 1.6875F;
        weaponPivotZ = piranha ? 0 : -14F / 16;
        shadowRadius = piranha ? 1 : 1.7F;
        // The reader is closed by try-with-resources even when parsing fails.
        try (var reader = Minecraft.getInstance().getResourceManager()
                .getResourceOrThrow(Tanks.id("models/entity/" + name + ".json")).openAsReader()) {
            // Only the first entry of minecraft:geometry is read.
            var bones = JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject().getAsJsonArray("bones");
            for (var element : bones) {
                var bone = element.getAsJsonObject();
                // Bones without cubes add no parts; only each cube's own pivot and rotation are
                // used, since bone-level transforms are not read.
                if (!bone.has("cubes")) continue;
                for (var cubeElement : bone.getAsJsonArray("cubes")) {
                    var cube = cubeElement.getAsJsonObject();
                    parts.add(new Part(bone.get("name").getAsString(), vector(cube, "pivot"),
                            vector(cube, "rotation"), model(cube)));
                }
            }
        } catch (IOException exception) {
            // A read error becomes unchecked, so creating the renderer fails instead of drawing an
            // empty model.
            throw new IllegalStateException("Could not load tank geometry", exception);
        }
    }

    @Override
    public @NotNull State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(@NotNull T tank, @NotNull State state, float partialTick) {
        super.extractRenderState(tank, state, partialTick);
        // rotLerp takes the short way round, so a yaw going from 350 to 10 passes through 0 and
        // not through 180.
        state.hullYaw = Mth.rotLerp(partialTick, tank.yRotO, tank.getYRot());
        state.turretYaw = Mth.rotLerp(partialTick, tank.previousTurretYaw, tank.turretYaw());
        state.pitch = Mth.lerp(partialTick, tank.previousCannonPitch, tank.cannonPitch());
    }

    @Override
    public void submit(@NotNull State state, @NotNull PoseStack stack,
                       @NotNull SubmitNodeCollector collector, @NotNull CameraRenderState camera) {
        stack.pushPose();
        // The Bedrock model faces opposite to the entity's yaw.
        TankRenderSupport.rotate(stack, Axis.YP, 180 - state.hullYaw);
        for (var part : parts) {
            stack.pushPose();
            // The stack already carries the hull yaw, so only the difference is applied;
            // translating up, rotating and translating back turns the part about a vertical axis
            // at turretPivotY.
            if (part.bone.equals("turret") || part.bone.equals("cannon")) {
                stack.translate(0, turretPivotY, 0);
                TankRenderSupport.rotate(stack, Axis.YP, state.hullYaw - state.turretYaw);
                stack.translate(0, -turretPivotY, 0);
            }
            // Cannon parts receive the turret yaw above first, so the pitch hinge turns with the
            // turret.
            if (part.bone.equals("cannon")) {
                stack.translate(0, weaponPivotY, weaponPivotZ);
                TankRenderSupport.rotate(stack, Axis.XP, -state.pitch);
                stack.translate(0, -weaponPivotY, -weaponPivotZ);
            }
            // Each cube turns about its own pivot, converted from pixels to blocks, with rotations
            // applied Z, then Y, then X, and X negated.
            stack.translate(part.pivot[0] / 16, part.pivot[1] / 16, part.pivot[2] / 16);
            TankRenderSupport.rotate(stack, Axis.ZP, part.rotation[2]);
            TankRenderSupport.rotate(stack, Axis.YP, part.rotation[1]);
            TankRenderSupport.rotate(stack, Axis.XP, -part.rotation[0]);
            stack.translate(-part.pivot[0] / 16, -part.pivot[1] / 16, -part.pivot[2] / 16);
            collector.submitModelPart(part.model, stack, RenderTypes.entityCutout(texture), state.lightCoords,
                    OverlayTexture.NO_OVERLAY, null);
            stack.popPose();
        }
        // Popped before super.submit, so whatever the base renderer submits is not rotated with
        // the hull.
        stack.popPose();
        super.submit(state, stack, collector, camera);
    }

    private static float[] vector(JsonObject object, String key) {
        // A missing key gives a zero vector of length 3; a present array keeps its own length.
        if (!object.has(key)) return new float[3];
        var array = object.getAsJsonArray(key);
        var result = new float[array.size()];
        for (var index = 0; index < result.length; index++) result[index] = array.get(index).getAsFloat();
        return result;
    }

    /** Adapts one Bedrock cube to Mojang's model-part format; geometry-load only. */
    private static ModelPart model(JsonObject cube) {
        // Box bounds grow by inflate on every side: origin 0, size 4 and inflate 0.5 give -0.5 to
        // 4.5.
        var origin = vector(cube, "origin");
        var size = vector(cube, "size");
        var inflate = cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0F;
        var minimumX = origin[0] - inflate;
        var minimumY = origin[1] - inflate;
        var minimumZ = origin[2] - inflate;
        var maximumX = origin[0] + size[0] + inflate;
        var maximumY = origin[1] + size[1] + inflate;
        var maximumZ = origin[2] + size[2] + inflate;
        // Vanilla polygon order: down, up, west, north, east, south.
        var vertices = new float[][]{
                {minimumX, minimumY, maximumZ, maximumX, minimumY, maximumZ, maximumX, minimumY, minimumZ, minimumX, minimumY, minimumZ},
                {minimumX, maximumY, minimumZ, maximumX, maximumY, minimumZ, maximumX, maximumY, maximumZ, minimumX, maximumY, maximumZ},
                {minimumX, maximumY, minimumZ, minimumX, maximumY, maximumZ, minimumX, minimumY, maximumZ, minimumX, minimumY, minimumZ},
                {maximumX, maximumY, minimumZ, minimumX, maximumY, minimumZ, minimumX, minimumY, minimumZ, maximumX, minimumY, minimumZ},
                {maximumX, maximumY, maximumZ, maximumX, maximumY, minimumZ, maximumX, minimumY, minimumZ, maximumX, minimumY, maximumZ},
                {minimumX, maximumY, maximumZ, maximumX, maximumY, maximumZ, maximumX, minimumY, maximumZ, minimumX, minimumY, maximumZ}};
        var names = new String[]{"down", "up", "west", "north", "east", "south"};
        var directions = new Direction[]{Direction.DOWN, Direction.UP, Direction.WEST, Direction.NORTH, Direction.EAST, Direction.SOUTH};
        // The cube is built with a 128 by 128 texture and all six faces, then each face that has
        // an entry in the uv object gets its polygon replaced with one from that face's explicit
        // uv and uv_size; faces without an entry keep the cube's own polygon.
        var baked = new ModelPart.Cube(0, 0, minimumX, minimumY, minimumZ,
                maximumX - minimumX, maximumY - minimumY, maximumZ - minimumZ, 0, 0, 0, false, 128, 128,
                EnumSet.allOf(Direction.class));
        var uvFaces = cube.getAsJsonObject("uv");
        for (var face = 0; face < names.length; face++) {
            var uvFace = uvFaces.getAsJsonObject(names[face]);
            if (uvFace == null) continue;
            var uv = vector(uvFace, "uv");
            var uvSize = vector(uvFace, "uv_size");
            var left = uv[0];
            var top = uv[1];
            var right = left + uvSize[0];
            var bottom = top + uvSize[1];
            var corners = new ModelPart.Vertex[4];
            for (var corner = 0; corner < 4; corner++) {
                // Vertex UVs start at zero; the face's UV comes from left, top, right and bottom
                // passed to the polygon.
                corners[corner] = new ModelPart.Vertex(vertices[face][corner * 3], vertices[face][corner * 3 + 1],
                        vertices[face][corner * 3 + 2], 0, 0);
            }
            baked.polygons[face] = new ModelPart.Polygon(corners, left, top, right, bottom,
                    128, 128, false, directions[face]);
        }
        // A single-cube part with no children.
        return new ModelPart(List.of(baked), Map.of());
    }
}
