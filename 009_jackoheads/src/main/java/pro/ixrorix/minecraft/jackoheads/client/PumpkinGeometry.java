/*
 * Draws a pumpkin cube where an entity model's head is. On first sight of a model instance,
 * prepare finds the head cubes with findHeads and marks the covered parts through jackOHeads$mask.
 * It then bakes one 16-unit pumpkin per head and caches the result. On each frame, submit replays
 * the transform chain down to the head cube, moves to the cube's centre and scales the pumpkin to
 * the cube's largest edge. The family, meaning the class's simple name or the first superclass
 * name listed in BODY_MODELS, decides which parts count as heads and which extra parts get marked.
 */
package pro.ixrorix.minecraft.jackoheads.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.ModelPart.Cube;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.SlimeRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.jackoheads.JackOHeads;

public final class PumpkinGeometry {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            JackOHeads.MOD_ID,
            "textures/entity/pumpkin.png"
    );
    private static final Identifier GLOW = Identifier.fromNamespaceAndPath(
            JackOHeads.MOD_ID,
            "textures/entity/pumpkin_glow.png"
    );
    /**
     * Families where "body" or "cube" stands in for the head. The set is also used to resolve
     * subclasses to a family and to limit marking to the branch part.
     */
    private static final Set<String> BODY_MODELS = Set.of(
            "GhastModel", "HappyGhastModel", "SlimeModel", "MagmaCubeModel",
            "SulfurCubeModel", "SmallSulfurCubeModel",
            "NautilusModel", "TadpoleModel", "GuardianModel", "ArmadilloModel",
            "SilverfishModel", "EndermiteModel", "SquidModel",
            "BeeModel", "StriderModel", "PufferfishSmallModel", "PufferfishMidModel",
            "PufferfishBigModel", "CodModel", "SalmonModel",
            "TropicalFishSmallModel", "TropicalFishLargeModel"
    );

    /**
     * Keyed by instance identity, so each model object is scanned and marked once and its heads
     * are reused on every later frame.
     */
    private final Map<Model<?>, List<Head>> models = new IdentityHashMap<>();

    /**
     * Visits every cube under root and takes the first path segment that isHead accepts as the
     * cube's branch. For each branch, the cube with the largest positive volume is kept. For
     * example, cubes of volume 512 and 64 under the same head branch yield one spec of volume 512.
     * The LinkedHashMap keeps branches in the order they were first found.
     */
    @NotNull
    public static List<HeadSpec> findHeads(
            @NotNull final ModelPart root,
            @NotNull final String family
    ) {
        final var selected = new LinkedHashMap<String, HeadSpec>();

        root.visit(new PoseStack(), (pose, path, index, cube) -> {
            final var names = path.split("/");
            var branch = "";

            for (final String name : names) {
                if (name.isEmpty()) {
                    continue;
                }

                // branch accumulates with a leading slash, which resolve later skips as an empty
                // segment.
                branch += "/" + name;
                if (!isHead(name, family)) {
                    continue;
                }

                final float volume = (cube.maxX - cube.minX) *
                        (cube.maxY - cube.minY) *
                        (cube.maxZ - cube.minZ);
                final HeadSpec current = selected.get(branch);

                // Zero-volume cubes never count. With equal volumes, the strict comparison keeps
                // the cube found first.
                if (volume > 0.0F && (current == null || volume > current.volume())) {
                    selected.put(branch, new HeadSpec(branch, path, cube, volume));
                }

                // Stops at the outermost head-named segment, so a cube nested under two head-named
                // parts is counted once, under the outer branch.
                return;
            }
        });

        return List.copyOf(selected.values());
    }

    private static boolean isHead(
            final String name,
            final String family
    ) {
        // The salmon's "head" part is marked as an extra instead, and its pumpkin sits on
        // body_front.
        if (family.equals("SalmonModel") && name.equals("head")) {
            return false;
        }
        if (name.equals("head") || name.endsWith("_head")) {
            return true;
        }

        return switch (family) {
            case "ArmadilloModel" 	-> name.equals("cube");
            case "MagmaCubeModel"	-> name.equals("inside_cube");
            case "SilverfishModel", "EndermiteModel" -> name.equals("segment0");
            case "SalmonModel"		-> name.equals("body_front");
            // For families outside BODY_MODELS, body and cube never count as heads.
            default					-> BODY_MODELS.contains(family) &&
                    (name.equals("body") || name.equals("cube"));
        };
    }

    /**
     * Walks up the superclasses, so a subclass of a listed model resolves to the listed name. Any
     * other class falls back to its own simple name, for example PlayerModel.
     */
    private static String family(final Model<?> model) {
        for (Class<?> type = model.getClass(); type != null; type = type.getSuperclass()) {
            if (BODY_MODELS.contains(type.getSimpleName())) {
                return type.getSimpleName();
            }
        }

        return model.getClass().getSimpleName();
    }

    private List<Head> prepare(final Model<?> model) {
        final String family = family(model);
        final boolean player = family.equals("PlayerModel");
        final List<Head> heads = new ArrayList<>();

        for (final HeadSpec spec : findHeads(model.root(), family)) {
            final List<ModelPart> path = resolve(model.root(), spec.geometryPath());
            final ModelPart branch = resolve(model.root(), spec.branch()).getLast();
            // Outside BODY_MODELS, and for armadillo and nautilus, every part under the head
            // branch is marked. For the other body families only the branch part itself is marked.
            final boolean wholeHead = !BODY_MODELS.contains(family) || family.equals("ArmadilloModel")
                    || family.equals("NautilusModel");

            if (wholeHead) {
                for (final ModelPart part : branch.getAllParts()) {
                    ((PumpkinPart) (Object) part).jackOHeads$mask(player);
                }
            } else {
                ((PumpkinPart) (Object) branch).jackOHeads$mask(player);
            }

            final Cube cube = spec.cube();
            // Takes the largest edge of the chosen cube, fixed at 8 for magma cubes. An 8×8×8 head
            // gives a scale of 0.5, so the 16-unit pumpkin shrinks to 8 units.
            final float size = family.equals("MagmaCubeModel") ? 8.0F : Math.max(
                    cube.maxX - cube.minX,
                    Math.max(cube.maxY - cube.minY, cube.maxZ - cube.minZ)
            );
            // One 16-unit cube centred on the origin, on a 64×32 texture, baked fresh for each
            // head.
            final MeshDefinition mesh = new MeshDefinition();
            mesh.getRoot().addOrReplaceChild("pumpkin", CubeListBuilder.create()
                    .texOffs(0, 0)
                    .addBox(-8.0F, -8.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.ZERO);

            // Dividing min plus max by 32 gives the cube's centre in block units. For minY -8 and
            // maxY 0, the centre is -0.25.
            heads.add(new Head(
                    path,
                    LayerDefinition.create(mesh, 64, 32)
                            .bakeRoot()
                            .getChild("pumpkin"),
                    (cube.minX + cube.maxX) / 32.0F,
                    (cube.minY + cube.maxY) / 32.0F,
                    (cube.minZ + cube.maxZ) / 32.0F,
                    size / 16.0F
            ));
        }

        // These parts sit directly under root and are marked even though they are not heads.
        // hasChild skips any that a given model lacks.
        for (final String extra : switch (family) {
            case "SlimeModel" -> Set.of("right_eye", "left_eye", "mouth");
            case "MagmaCubeModel" -> Set.of("cube0", "cube1", "cube2", "cube3", "cube4", "cube5", "cube6", "cube7");
            case "SalmonModel" -> Set.of("body_back", "head");
            case "GuardianModel" -> Set.of("eye");
            case "HappyGhastModel" -> Set.of("inner_body");
            default -> Set.<String>of();
        }) {
            if (model.root().hasChild(extra)) {
                ((PumpkinPart) (Object) model.root().getChild(extra)).jackOHeads$mask(player);
            }
        }

        return heads;
    }

    /**
     * Turns a slash path into the chain of parts from root to the named part, with root first.
     * That is the order submit needs to apply the transforms.
     */
    private static List<ModelPart> resolve(
            final ModelPart root,
            final String path
    ) {
        final List<ModelPart> parts = new ArrayList<>();
        ModelPart part = root;

        parts.add(part);
        for (final String name : path.split("/")) {
            if (!name.isEmpty()) {
                part = part.getChild(name);
                parts.add(part);
            }
        }

        return List.copyOf(parts);
    }

    /**
     * Prepares and caches only models whose class or a superclass is one of these families,
     * without drawing. Their parts get marked, and the cached heads are reused if submit later
     * meets the same instance.
     */
    public void maskOverlay(@NotNull final Model<?> model) {
        final Set<String> overlayFamilies = Set.of(
                "SheepFurModel",
                "SkeletonModel",
                "BoggedModel",
                "DrownedModel",
                "SlimeModel",
                "WitherBossModel",
                "CreeperModel",
                "LlamaModel"
        );

        for (Class<?> type = model.getClass(); type != null; type = type.getSuperclass()) {
            if (overlayFamilies.contains(type.getSimpleName())) {
                models.computeIfAbsent(model, this::prepare);
                return;
            }
        }
    }

    public void submit(
            @NotNull final Model<?> model,
            @NotNull final PoseStack poses,
            @NotNull final SubmitNodeCollector collector,
            final int light,
            @NotNull final EntityRenderState state
    ) {
        // Exact class name only, unlike family(), which also checks superclasses.
        final boolean player = model.getClass().getSimpleName().equals("PlayerModel");

        if (!JackOHeadsClient.enabled(player)) {
            return;
        }
        // An entity invisible to this viewer draws nothing unless it glows. If it glows, only the
        // outline render type is used.
        final boolean hidden = state instanceof LivingEntityRenderState living
                && living.isInvisibleToPlayer;
        if (hidden && !state.appearsGlowing()) {
            return;
        }

        final List<Head> heads = models.computeIfAbsent(model, this::prepare);
        // Living entities get their hurt-flash overlay coordinates. Other states get none.
        final int overlay = state instanceof LivingEntityRenderState living
                ? LivingEntityRenderer.getOverlayCoords(living, 0.0F)
                : OverlayTexture.NO_OVERLAY;

        for (final Head head : heads) {
            // If the head part or any of its ancestors is hidden, the pumpkin is hidden too.
            if (head.path().stream().anyMatch(part -> !part.visible)) {
                continue;
            }

            poses.pushPose();
            // Applies each part's pose from root down to the head cube's part, then moves to the
            // cube centre and scales.
            for (final ModelPart part : head.path()) {
                part.translateAndRotate(poses);
            }
            poses.translate(head.x(), head.y(), head.z());
            poses.scale(head.scale(), head.scale(), head.scale());
            // Stretches the pumpkin vertically with the squish value. A squish of 0.5 gives a y
            // scale of 1.85. Negative squish is clamped to 0.
            if (family(model).equals("MagmaCubeModel") && state instanceof SlimeRenderState slime) {
                poses.scale(1.0F, 1.0F + Math.max(0.0F, slime.squish) * 1.7F, 1.0F);
            }
            final RenderType type = hidden
                    ? RenderTypes.outline(TEXTURE)
                    : state.isInvisible ? RenderTypes.entityTranslucent(TEXTURE) : RenderTypes.entityCutout(TEXTURE);
            // For an invisible entity that the viewer can still see, alpha drops to 0x26 out of
            // 0xFF, paired with the translucent type above.
            final int color = state.isInvisible && !hidden ? 0x26FFFFFF : 0xFFFFFFFF;
            PumpkinSubmission.submitHead(
                    head.pumpkin(),
                    poses,
                    collector,
                    type,
                    light,
                    overlay,
                    color,
                    state.outlineColor
            );
            if (!state.isInvisible) {
                // The glow texture is drawn with the eyes type at full-bright light, and only when
                // the entity is not invisible.
                collector.submitModelPart(head.pumpkin(), poses, RenderTypes.eyes(GLOW), 0x00F000F0, overlay, null);
            }
            poses.popPose();
        }
    }

    /**
     * Cached per model: the part chain to the head cube, the baked pumpkin, the cube centre in
     * block units, and size divided by 16.
     */
    private record Head(
            List<ModelPart> path,
            ModelPart pumpkin,
            float x,
            float y,
            float z,
            float scale
    ) {
    }

    /**
     * branch is the head-named prefix, with a leading slash. geometryPath is the full path of the
     * largest cube under it. volume is used only to compare candidates.
     */
    public record HeadSpec(
            String branch,
            String geometryPath,
            Cube cube,
            float volume
    ) {
    }
}
