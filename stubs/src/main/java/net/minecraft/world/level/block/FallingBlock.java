// Stand-in for Minecraft's FallingBlock: the base of blocks that fall (the stand-in's blocks do not fall).
package net.minecraft.world.level.block;

public abstract class FallingBlock extends Block {
    protected FallingBlock(Properties properties) {
        super(properties);
    }
}
