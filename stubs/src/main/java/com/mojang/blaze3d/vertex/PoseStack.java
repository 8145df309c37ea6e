// Stand-in for Blaze3D's PoseStack: a stack of 4x4 transforms (row-major float[16]).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.math.Axis;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}));
    }

    public void pushPose() {
        stack.push(new Pose(last().matrix.clone()));
    }

    public void popPose() {
        stack.pop();
    }

    public Pose last() {
        return stack.peek();
    }

    public boolean isEmpty() {
        return stack.size() == 1;
    }

    public void translate(double x, double y, double z) {
        last().multiply(new float[] {1, 0, 0, (float) x, 0, 1, 0, (float) y, 0, 0, 1, (float) z, 0, 0, 0, 1});
    }

    public void scale(float x, float y, float z) {
        last().multiply(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    /** Rotation about a unit axis (Rodrigues' formula). */
    public void rotateDegrees(Axis axis, float degrees) {
        double a = Math.toRadians(degrees);
        float c = (float) Math.cos(a), s = (float) Math.sin(a), t = 1 - c;
        float x = axis.x, y = axis.y, z = axis.z;
        last().multiply(new float[] {
                t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
                t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
                t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
                0, 0, 0, 1});
    }

    /**
     * Holds only the 4x4 pose matrix. The Blaze3D Pose also keeps a normal matrix, which this stub
     * neither stores nor updates when the pose is scaled or rotated.
     */
    public static final class Pose {
        private final float[] matrix;

        Pose(float[] matrix) {
            this.matrix = matrix;
        }

        public Pose copy() {
            return new Pose(matrix.clone());
        }

        public void set(Pose pose) {
            System.arraycopy(pose.matrix, 0, matrix, 0, 16);
        }

        void multiply(float[] m) {
            float[] r = new float[16];
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    for (int k = 0; k < 4; k++) {
                        r[i * 4 + j] += matrix[i * 4 + k] * m[k * 4 + j];
                    }
                }
            }
            System.arraycopy(r, 0, matrix, 0, 16);
        }

        /** The point (x, y, z) under this pose. */
        public float[] transform(float x, float y, float z) {
            return new float[] {
                    matrix[0] * x + matrix[1] * y + matrix[2] * z + matrix[3],
                    matrix[4] * x + matrix[5] * y + matrix[6] * z + matrix[7],
                    matrix[8] * x + matrix[9] * y + matrix[10] * z + matrix[11]};
        }
    }
}
