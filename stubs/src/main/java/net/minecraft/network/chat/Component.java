// Stand-in for Minecraft's Component: only the members these mods call.
package net.minecraft.network.chat;

public interface Component {
    /** The text with translation keys resolved through the loaded lang files. */
    String getString();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
