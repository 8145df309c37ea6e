// Stand-in for Mixin's @Invoker: only the members these mods use.
package org.spongepowered.asm.mixin.gen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Invoker {
    /**
     * Must be given here; in Mixin it defaults to empty and the target is taken from the method
     * name.
     */
    String value();
}
