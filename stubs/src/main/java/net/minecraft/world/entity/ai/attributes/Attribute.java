// Stand-in for Minecraft's Attribute: only the members these mods call.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue, double min, double max) {
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? min : Math.clamp(value, min, max);
    }
}
