// The stand-in host's world frame: the camera, then each client entity's renderer extracts and submits, and every submission is written as a line.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.architectury.registry.client.level.entity.EntityRendererRegistry;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.CowRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PlayerRenderer;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;

/**
 * Renders one frame as text. The first call to draw builds renderers for five vanilla entity types
 * and for each Architectury-registered provider, and keeps them for the whole process. draw then
 * runs shouldRender, createRenderState and submit, with this collector, for each entity that has a
 * renderer, skipping the camera's own entity unless the camera is detached. Model-part,
 * custom-geometry and item submissions become lines straight away. Whole models become null
 * placeholders, which draw fills in order once every entity has submitted.
 */
public final class Frame implements SubmitNodeCollector {
    private static Map<EntityType<?>, EntityRenderer<?, ?>> renderers;
    private final List<String> lines = new ArrayList<>();
    /** The models submitted this frame, drawn at its end into their places (the null lines). */
    private final List<Supplier<Stream<String>>> models = new ArrayList<>();

    /** Draws one frame of the client level; returns the submissions, one line each. */
    public static List<String> draw(Minecraft minecraft) {
        if (renderers == null) {
            renderers = new HashMap<>();
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityRenderDispatcher(minecraft.options));
            // Only these five vanilla types and the Architectury-registered ones get a renderer,
            // so entities of other types are skipped, unlike the game, whose dispatcher has a
            // renderer for every type.
            renderers.put(EntityTypes.COW, new CowRenderer(context));
            renderers.put(EntityTypes.WOLF, new WolfRenderer(context));
            renderers.put(EntityTypes.ZOMBIE, new ZombieRenderer(context));
            renderers.put(EntityTypes.VILLAGER, new VillagerRenderer(context));
            renderers.put(EntityTypes.PLAYER, new PlayerRenderer(context));
            for (Map.Entry<Supplier<? extends EntityType<?>>, EntityRendererProvider<?>> e : EntityRendererRegistry.PROVIDERS.entrySet()) {
                renderers.put(e.getKey().get(), e.getValue().create(context));
            }
        }
        Frame frame = new Frame();
        Client.alignCamera(minecraft);
        Camera view = minecraft.gameRenderer.mainCamera();
        CameraRenderState camera = new CameraRenderState();
        camera.pos = view.position();
        camera.xRot = view.xRot();
        camera.yRot = view.yRot();
        frame.lines.add("camera " + String.format("%.2f %.2f %.2f", camera.pos.x, camera.pos.y, camera.pos.z) + " detached " + view.isDetached());
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            EntityRenderer<?, ?> renderer = renderers.get(entity.getType());
            if (renderer != null && (entity != view.entity() || view.isDetached())) {
                frame.render(renderer, entity, camera);
            }
        }
        Iterator<Supplier<Stream<String>>> models = frame.models.iterator();
        return frame.lines.stream().flatMap(line -> line != null ? Stream.of(line) : models.next().get()).toList();
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity, S extends EntityRenderState> void render(EntityRenderer<T, S> renderer, Entity entity, CameraRenderState camera) {
        // Culls against a default Frustum with a fixed partial tick of 1.0, unlike the game, which
        // passes the camera's culling frustum and the frame's real partial tick.
        if (!renderer.shouldRender((T) entity, new Frustum(), camera.pos.x, camera.pos.y, camera.pos.z, 1.0f)) {
            return;
        }
        lines.add("entity " + entity.getId() + " " + entity.getType() + ":");
        S state = renderer.createRenderState((T) entity, 1.0f);
        PoseStack pose = new PoseStack();
        pose.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
        renderer.submit(state, pose, this, camera);
    }

    private static String point(float[] p) {
        return String.format("%.2f %.2f %.2f", p[0], p[1], p[2]);
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType type, int light, int overlay, Object sprite) {
        // Light, overlay and sprite are ignored and nothing is queued for rendering; the game's
        // collector keeps them with the part it draws.
        for (ModelPart.Cube cube : part.cubes) {
            float[] center = poseStack.last().transform((cube.minX + cube.maxX) / 32, (cube.minY + cube.maxY) / 32, (cube.minZ + cube.maxZ) / 32);
            float[] corner = poseStack.last().transform(cube.maxX / 16, cube.minY / 16, cube.minZ / 16);
            lines.add("  model part " + type + " center " + point(center) + " corner " + point(corner));
        }
    }

    /**
     * A model is drawn to a buffer once every entity has submitted, as the game's feature renderers do: its line lists
     * each part whose cubes reached the buffer, found by its cubes' first corners.
     */
    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType type, int light, int overlay, int outlineColor) {
        PoseStack.Pose submitted = poseStack.last().copy();
        lines.add(null);
        models.add(() -> {
            PoseStack pose = new PoseStack();
            pose.last().set(submitted);
            Map<String, String> corners = new HashMap<>();
            model.root().visit(pose, (part, path, index, cube) -> corners.put(Arrays.toString(part.transform(cube.minX / 16, cube.minY / 16, cube.minZ / 16)), path));
            Set<String> drawn = new LinkedHashSet<>();
            model.renderToBuffer(pose, new Vertices(p -> {
                String path = corners.get(Arrays.toString(p));
                if (path != null) {
                    drawn.add("  model " + model.getClass().getSimpleName() + " part " + path.substring(1) + " " + type);
                }
            }), light, overlay, -1);
            return drawn.stream();
        });
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        int[] vertices = new int[1];
        renderer.render(poseStack.last(), new Vertices(p -> vertices[0]++));
        lines.add("  custom geometry " + type + " with " + vertices[0] + " vertices");
    }

    /** A buffer that hands each vertex, placed by its pose, to the frame. */
    private record Vertices(Consumer<float[]> sink) implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            sink.accept(pose.transform(x, y, z));
            return this;
        }

        /**
         * Color, normal and line width are dropped here, unlike a game vertex buffer, which stores
         * them with each vertex.
         */
        @Override
        public VertexConsumer setColor(int argb) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setLineWidth(float width) {
            return this;
        }
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemStack stack, int light, int overlay) {
        lines.add("  item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at " + point(poseStack.last().transform(0, 0, 0)));
    }
}
