// Stand-in for Minecraft's DeltaTracker: frames are drawn on whole ticks here.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = partialTickIsFrozen -> 1.0f;

    float getGameTimeDeltaPartialTick(boolean partialTickIsFrozen);
}
