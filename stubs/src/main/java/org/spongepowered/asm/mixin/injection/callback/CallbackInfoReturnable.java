// Stand-in for Mixin's CallbackInfoReturnable: only the members these mods call (mixins are not applied here).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> {
    private R returnValue;

    /** The value the target method returns instead (the injector was declared cancellable). */
    public void setReturnValue(R value) {
        returnValue = value;
    }
}
