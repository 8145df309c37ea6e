// Stand-in for Minecraft's GuiGraphicsExtractor: every draw call is recorded as one text line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;
    private final List<String> lines = new ArrayList<>();

    /** The recorded draw calls, in order. */
    public List<String> lines() {
        return lines;
    }

    private void add(String line) {
        lines.add(line);
    }

    private static String color(int argb) {
        return String.format("#%08X", argb);
    }

    /**
     * These sizes are fixed here, while the game's follow the window's scaled size.
     */
    public int guiWidth() {
        return WIDTH;
    }

    public int guiHeight() {
        return HEIGHT;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        add("fill " + x1 + "," + y1 + " " + x2 + "," + y2 + " " + color(color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        add("outline " + x + "," + y + " " + width + "x" + height + " " + color(color));
    }

    /**
     * The shadow flag is dropped here, while the game draws a shadow when it is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        add("text \"" + text + "\" " + x + "," + y + " " + color(color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, text.getStyle().getColor() != null ? color & 0xFF000000 | text.getStyle().getColor() : color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.split(text, width)) {
            text(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    /**
     * The u and v coordinates and the texture size are not recorded here, while the game uses them
     * to pick the drawn region.
     */
    public void blit(Object pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        add("blit " + texture + " " + x + "," + y + " " + width + "x" + height);
    }

    public void blitSprite(Object pipeline, Identifier sprite, int x, int y, int width, int height) {
        add("sprite " + sprite + " " + x + "," + y + " " + width + "x" + height);
    }

    public void item(ItemStack stack, int x, int y) {
        add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " " + x + "," + y);
    }

    /** The count and the durability bar, as the game draws them over an item. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() != 1) {
            add("count " + stack.getCount() + " " + x + "," + y);
        }
        if (stack.isDamaged()) {
            add("durability bar " + (stack.getMaxDamage() - stack.getDamageValue()) + "/" + stack.getMaxDamage() + " " + x + "," + y);
        }
    }

    /**
     * The tooltip is recorded at once, in call order, while the game draws tooltips after the rest
     * of the frame.
     */
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        add("tooltip \"" + text.getString() + "\" " + x + "," + y);
    }

    public void setTooltipForNextFrame(Font font, List<Component> lines, java.util.Optional<?> image, int x, int y) {
        add("tooltip \"" + String.join(" / ", lines.stream().map(Component::getString).toList()) + "\" " + x + "," + y);
    }
}
