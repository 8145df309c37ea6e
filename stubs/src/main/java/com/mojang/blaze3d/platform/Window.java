// Stand-in for Blaze3D's Window: the GUI-scaled size the text-only GUI draws in.
package com.mojang.blaze3d.platform;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class Window {
    /**
     * Fixed size; Minecraft's follows the window.
     */
    public int getGuiScaledWidth() {
        return GuiGraphicsExtractor.WIDTH;
    }

    public int getGuiScaledHeight() {
        return GuiGraphicsExtractor.HEIGHT;
    }
}
