// Stand-in for Mixin's @Shadow: only the members these mods call.
package org.spongepowered.asm.mixin;

public @interface Shadow {
}
