// Stand-in for Minecraft's WidgetSprites: a widget's sprite, plain and highlighted.
package net.minecraft.client.gui.components;

import net.minecraft.resources.Identifier;

public record WidgetSprites(Identifier enabled, Identifier enabledFocused) {
    public Identifier get(boolean isEnabled, boolean isFocused) {
        // This stub holds only two sprites; Minecraft's WidgetSprites can also hold disabled ones.
        return isEnabled && isFocused ? enabledFocused : enabled;
    }
}
