// Stand-in for Minecraft's RenderTypes: only the members these mods call.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entityCutout(Identifier texture) {
        // A fresh record per call, equal by value; Minecraft's memoizes per texture.
        return new RenderType("entity_cutout", texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType eyes(Identifier texture) {
        return new RenderType("eyes", texture);
    }

    public static RenderType outline(Identifier texture) {
        return new RenderType("outline", texture);
    }

    public static RenderType lines() {
        return new RenderType("lines", null);
    }
}
