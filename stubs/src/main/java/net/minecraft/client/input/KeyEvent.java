// Stand-in for Minecraft's KeyEvent: a key pressed on a screen, by the mods' key numbering (5 B, 41 Escape).
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
