// Stand-in for Minecraft's Gui: holds the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen value) {
        screen = value;
    }

    /** The HUD (hidden with F1). */
    public final Hud hud = new Hud();

    public static final class Hud {
        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}
