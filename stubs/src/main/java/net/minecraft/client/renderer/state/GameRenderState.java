// Stand-in for Minecraft's GameRenderState: only the members these mods call.
package net.minecraft.client.renderer.state;

public class GameRenderState {
    public final WindowRenderState windowRenderState = new WindowRenderState();
}
