// Stand-in for Blaze3D's InputConstants: key codes, and which keys the console holds down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(-1);
    /** Key codes held down from the console. */
    public static final Set<Integer> HELD = new HashSet<>();

    private InputConstants() {
    }

    /**
     * Minecraft's asks GLFW about a window; this reads HELD.
     */
    public static boolean isKeyDown(int keyCode) {
        return HELD.contains(keyCode);
    }

    public enum Type {
        KEYBOARD, MOUSE
    }

    public record Key(int getValue) {
    }
}
