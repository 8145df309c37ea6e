// Stand-in for Mixin's CallbackInfo: an injected callback that may cancel its target.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
