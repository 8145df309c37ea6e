// Stand-in for Architectury's ScreenAccess: what a screen-init listener may do to the screen.
package dev.architectury.hooks.client.screen;

import net.minecraft.client.gui.components.AbstractWidget;

public interface ScreenAccess {
    <T extends AbstractWidget> T addRenderableWidget(T widget);
}
