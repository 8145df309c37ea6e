// Stand-in for Minecraft's SoundType: only the members these mods call.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType GRAVEL = new SoundType("gravel");
}
