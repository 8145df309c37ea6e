// Stand-in for Mixin's CallbackInfoReturnable: only the members these mods call.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    /** The value the target method returns instead (the injector was declared cancellable). */
    public void setReturnValue(R value) {
        returnValue = value;
        cancel();
    }

    /** Read by the injected code when the callback was cancelled. */
    public R getReturnValue() {
        return returnValue;
    }
}
