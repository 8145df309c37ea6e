// Stand-in for Mixin's @Mixin: the target classes (standin.Mixins applies them).
package org.spongepowered.asm.mixin;

public @interface Mixin {
    Class<?>[] value();
}
