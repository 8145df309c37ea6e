// Stand-in for Minecraft's KeyEvent: a key pressed on a screen, by its key code (66 B, 256 Escape).
package net.minecraft.client.input;

/**
 * Only the key code here; Minecraft's KeyEvent also carries scancode and modifiers.
 */
public record KeyEvent(int key) {
}
