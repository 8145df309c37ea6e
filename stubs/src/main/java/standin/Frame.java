// The stand-in host's world frame: each client entity's renderer extracts and submits, and every submission is written as a line.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.architectury.registry.client.level.entity.EntityRendererRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

public final class Frame implements SubmitNodeCollector {
    private static Map<EntityType<?>, EntityRenderer<?, ?>> renderers;
    private final List<String> lines = new ArrayList<>();

    /** Draws one frame of the client level; returns the submissions, one line each. */
    public static List<String> draw(Minecraft minecraft) {
        if (renderers == null) {
            renderers = new HashMap<>();
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityRenderDispatcher(minecraft.options));
            for (Map.Entry<Supplier<? extends EntityType<?>>, EntityRendererProvider<?>> e : EntityRendererRegistry.PROVIDERS.entrySet()) {
                renderers.put(e.getKey().get(), e.getValue().create(context));
            }
        }
        Frame frame = new Frame();
        CameraRenderState camera = new CameraRenderState();
        camera.pos = minecraft.player.getEyePosition();
        camera.xRot = minecraft.player.getXRot();
        camera.yRot = minecraft.player.getYRot();
        minecraft.gameRenderer.mainCamera().setup(minecraft.player);
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            EntityRenderer<?, ?> renderer = renderers.get(entity.getType());
            if (renderer != null) {
                frame.lines.add("entity " + entity.getId() + " " + entity.getType() + ":");
                frame.render(renderer, entity, camera);
            }
        }
        return frame.lines;
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity, S extends EntityRenderState> void render(EntityRenderer<T, S> renderer, Entity entity, CameraRenderState camera) {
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
        for (ModelPart.Cube cube : part.cubes) {
            float[] center = poseStack.last().transform((cube.minX + cube.maxX) / 32, (cube.minY + cube.maxY) / 32, (cube.minZ + cube.maxZ) / 32);
            float[] corner = poseStack.last().transform(cube.maxX / 16, cube.minY / 16, cube.minZ / 16);
            lines.add("  model part " + type + " center " + point(center) + " corner " + point(corner));
        }
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        int[] vertices = new int[1];
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                vertices[0]++;
                return this;
            }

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
        });
        lines.add("  custom geometry " + type + " with " + vertices[0] + " vertices");
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemStack stack, int light, int overlay) {
        lines.add("  item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at " + point(poseStack.last().transform(0, 0, 0)));
    }
}
