// Stand-in for Minecraft's HUD state on the Gui: only the members these mods call.
package net.minecraft.client.gui;

public class Hud {
    /** Hidden with F1 in the game; the console has no F1, so it stays shown. */
    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }
}
