// Stand-in for Minecraft's Style: colour, formats and click/hover actions.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public record Style(Integer color, Set<ChatFormatting> formats, Object clickEvent, Object hoverEvent) {
    public static final Style EMPTY = new Style(null, Set.of(), null, null);

    public Style withColor(ChatFormatting format) {
        return format.getColor() == null ? applyFormat(format) : withColor(format.getColor());
    }

    public Style withColor(int rgb) {
        return new Style(rgb, formats, clickEvent, hoverEvent);
    }

    public Style applyFormat(ChatFormatting format) {
        if (format.getColor() != null) {
            return withColor(format.getColor());
        }
        Set<ChatFormatting> set = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        set.add(format);
        return new Style(color, Set.copyOf(set), clickEvent, hoverEvent);
    }

    /**
     * Both withBold and withUnderlined ignore their argument and always add the format; in the
     * game false turns it off and null clears it.
     */
    public Style withBold(Boolean bold) {
        return applyFormat(ChatFormatting.BOLD);
    }

    public Style withClickEvent(Object event) {
        return new Style(color, formats, event, hoverEvent);
    }

    public Style withHoverEvent(Object event) {
        return new Style(color, formats, clickEvent, event);
    }

    public Integer getColor() {
        return color;
    }

    public Style withUnderlined(Boolean underlined) {
        return applyFormat(ChatFormatting.UNDERLINE);
    }
}
