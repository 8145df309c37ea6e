// Stand-in for Minecraft's EntityRenderDispatcher: only the members these mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Options;

public class EntityRenderDispatcher {
    public final Options options;

    public EntityRenderDispatcher(Options options) {
        this.options = options;
    }

    /** The game renderer's camera, which the host points at the player each frame. */
    public final net.minecraft.client.Camera camera = net.minecraft.client.Minecraft.getInstance().gameRenderer.mainCamera();
}
