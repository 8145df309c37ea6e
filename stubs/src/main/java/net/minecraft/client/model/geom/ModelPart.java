// Stand-in for Minecraft's ModelPart: cubes and named children with a pose.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.core.Direction;

public class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    public final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new java.util.NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public Map<String, ModelPart> children() {
        return children;
    }

    /** This part and every descendant. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> all = new ArrayList<>();
        all.add(this);
        for (ModelPart child : children.values()) {
            all.addAll(child.getAllParts());
        }
        return all;
    }

    public void translateAndRotate(PoseStack stack) {
        stack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (zRot != 0) {
            stack.rotateDegrees(Axis.ZP, (float) Math.toDegrees(zRot));
        }
        if (yRot != 0) {
            stack.rotateDegrees(Axis.YP, (float) Math.toDegrees(yRot));
        }
        if (xRot != 0) {
            stack.rotateDegrees(Axis.XP, (float) Math.toDegrees(xRot));
        }
    }

    /** Draws this part's cubes and then its children under its pose; a hidden part hides its children too. */
    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        if (!visible) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        compile(poseStack.last(), consumer, light, overlay, color);
        for (ModelPart child : children.values()) {
            child.render(poseStack, consumer, light, overlay, color);
        }
        poseStack.popPose();
    }

    /**
     * Light and overlay are ignored in this stub, unlike Minecraft, which writes them into every
     * vertex.
     */
    private void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, int color) {
        for (Cube cube : cubes) {
            cube.compile(pose, consumer, color);
        }
    }

    public record Vertex(float x, float y, float z, float u, float v) {
    }

    public record Polygon(Vertex[] vertices, float u1, float v1, float u2, float v2, float texWidth, float texHeight, boolean mirror, Direction direction) {
    }

    public static class Cube {
        public final Polygon[] polygons;
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight, Set<Direction> faces) {
            minX = x - growX;
            minY = y - growY;
            minZ = z - growZ;
            maxX = x + width + growX;
            maxY = y + height + growY;
            maxZ = z + depth + growZ;
            // Unlike Minecraft's Cube, which builds one textured polygon for each face, this array
            // is left full of nulls, and texU, texV, mirror, texture size and the contents of
            // faces are ignored.
            polygons = new Polygon[faces.size()];
        }

        /** The cube's eight corners, in blocks. */
        void compile(PoseStack.Pose pose, VertexConsumer consumer, int color) {
            // Minecraft emits four vertices per face, each with texture coordinates, light,
            // overlay and normal; this stub emits only the eight corners, with colour alone.
            for (int i = 0; i < 8; i++) {
                consumer.addVertex(pose, ((i & 1) == 0 ? minX : maxX) / 16, ((i & 2) == 0 ? minY : maxY) / 16, ((i & 4) == 0 ? minZ : maxZ) / 16).setColor(color);
            }
        }
    }

    /** Calls the visitor for every cube of this part and its descendants, with its pose and path ("" for the root, "/head/hat" below). */
    public void visit(PoseStack poseStack, Visitor visitor) {
        visit(poseStack, visitor, "");
    }

    private void visit(PoseStack poseStack, Visitor visitor, String path) {
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (int i = 0; i < cubes.size(); i++) {
            visitor.visit(poseStack.last(), path, i, cubes.get(i));
        }
        children.forEach((name, child) -> child.visit(poseStack, visitor, path + "/" + name));
        poseStack.popPose();
    }

    @FunctionalInterface
    public interface Visitor {
        void visit(PoseStack.Pose pose, String path, int index, Cube cube);
    }
}
