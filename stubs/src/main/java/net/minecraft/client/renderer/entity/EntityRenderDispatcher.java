// Stand-in for Minecraft's EntityRenderDispatcher: only the members these mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Options;

public class EntityRenderDispatcher {
    public final Options options;

    public EntityRenderDispatcher(Options options) {
        this.options = options;
    }
}
