// Stand-in for Minecraft's Gui: only the members these mods call.
package net.minecraft.client.gui;

public class Gui {
    /** The open screen, or null when none is open. */
    public Object screen;

    public Object screen() {
        return screen;
    }
}
