// Stand-in for Mixin's @At: only the members these mods call.
package org.spongepowered.asm.mixin.injection;

public @interface At {
    String value();

    String target() default "";
}
