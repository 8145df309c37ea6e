// Stand-in for Minecraft's LivingEntityRenderState: only the members these mods call.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public boolean isInvisibleToPlayer;
    public boolean hasRedOverlay;
}
