// Stand-in for Mixin's CallbackInfo: an injected callback that may cancel its target.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private boolean cancelled;

    /**
     * Cancels even when the injection is not cancellable; Mixin's cancel throws a
     * CancellationException then.
     */
    public void cancel() {
        cancelled = true;
    }

    /** Read by the injected code of a cancellable injection. */
    public boolean isCancelled() {
        return cancelled;
    }
}
