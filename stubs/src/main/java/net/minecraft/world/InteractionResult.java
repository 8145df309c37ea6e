// Stand-in for Minecraft's InteractionResult: only the members these mods call.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, SUCCESS_SERVER, CONSUME, PASS, FAIL, TRY_WITH_EMPTY_HAND;

    public boolean consumesAction() {
        return this == SUCCESS || this == SUCCESS_SERVER || this == CONSUME;
    }
}
