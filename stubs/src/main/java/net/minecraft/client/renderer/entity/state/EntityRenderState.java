// Stand-in for Minecraft's EntityRenderState: what an entity renderer reads from its entity each frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public boolean isInvisible;
    public int lightCoords = 0x00F000F0;
    public int outlineColor;

    public boolean appearsGlowing() {
        return outlineColor != 0;
    }
}
