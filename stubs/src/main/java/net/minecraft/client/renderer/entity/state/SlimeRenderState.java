// Stand-in for Minecraft's SlimeRenderState: only the members these mods call.
package net.minecraft.client.renderer.entity.state;

public class SlimeRenderState extends LivingEntityRenderState {
    public float squish;
}
