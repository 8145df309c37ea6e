// Stand-in for Minecraft's RandomSource: only the members these mods call.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    /**
     * Wraps java.util.Random, so a given seed yields a different sequence than Minecraft's
     * generators.
     */
    private RandomSource(long seed) {
        random = new Random(seed);
    }

    public static RandomSource create() {
        return new RandomSource(System.nanoTime());
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public int nextInt() {
        return random.nextInt();
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public double nextDouble() {
        return random.nextDouble();
    }

    public double nextGaussian() {
        return random.nextGaussian();
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    public double triangle(double center, double spread) {
        return center + spread * (random.nextDouble() - random.nextDouble());
    }
}
