// Stand-in for Minecraft's KeyMapping: pressed, held and released from the console by its name.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    /** Every mapping by name, as the options screen would list them. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final int defaultKey;
    private boolean down;
    private int clickCount;

    /**
     * The type and category are ignored here; the game's mapping keeps both.
     */
    public KeyMapping(String name, InputConstants.Type type, int defaultKey, Category category) {
        this.name = name;
        this.defaultKey = defaultKey;
        ALL.put(name, this);
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean value) {
        down = value;
        if (value) {
            InputConstants.HELD.add(defaultKey);
        } else {
            InputConstants.HELD.remove(defaultKey);
        }
    }

    /** One press: counted for consumeClick. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public int getDefaultKey() {
        return defaultKey;
    }

    /**
     * This always uses the default key, giving "W" for 87 and "key 340" for 340, while the game
     * shows the localized name of the bound key.
     */
    public Component getTranslatedKeyMessage() {
        return Component.literal(defaultKey >= 32 && defaultKey < 127 ? String.valueOf((char) defaultKey) : "key " + defaultKey);
    }

    public record Category(String id) {
        public static final Category MOVEMENT = new Category("movement");
        public static final Category GAMEPLAY = new Category("gameplay");
        public static final Category INVENTORY = new Category("inventory");
        public static final Category MISC = new Category("misc");
    }
}
