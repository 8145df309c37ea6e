// Stand-in for Minecraft's Frustum: only the members these mods call (none: a mixin names it).
package net.minecraft.client.renderer.culling;

public class Frustum {
}
