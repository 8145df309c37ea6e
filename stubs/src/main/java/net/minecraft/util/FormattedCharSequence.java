// Stand-in for Minecraft's FormattedCharSequence: one wrapped line of text.
package net.minecraft.util;

/**
 * A plain string here; Minecraft's is an interface that feeds styled code points.
 */
public record FormattedCharSequence(String text) {
}
