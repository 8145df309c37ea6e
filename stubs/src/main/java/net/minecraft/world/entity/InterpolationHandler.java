// Stand-in for Minecraft's InterpolationHandler: only the members these mods call (the client mirror copies positions, so nothing steps).
package net.minecraft.world.entity;

public class InterpolationHandler {
    protected final Entity entity;
    protected final int steps;

    public InterpolationHandler(Entity entity, int steps) {
        this.entity = entity;
        this.steps = steps;
    }
}
