// Stand-in for Mixin's @Mixin: the target classes (mixins are not applied here).
package org.spongepowered.asm.mixin;

public @interface Mixin {
    Class<?>[] value();
}
