// Stand-in for Minecraft's WindowRenderState: only the members these mods call.
package net.minecraft.client.renderer.state;

public class WindowRenderState {
    /** The line width the window suggests; the stand-in's window keeps one plain value. */
    public float appropriateLineWidth = 2.5F;
}
