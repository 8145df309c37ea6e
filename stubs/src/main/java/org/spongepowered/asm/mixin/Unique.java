// Stand-in for Mixin's @Unique: only the members these mods call.
package org.spongepowered.asm.mixin;

public @interface Unique {
}
