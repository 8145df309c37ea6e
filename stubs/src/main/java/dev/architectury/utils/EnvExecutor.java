// Stand-in for Architectury's EnvExecutor: the host is a client, so client work runs.
package dev.architectury.utils;

import java.util.function.Supplier;

public final class EnvExecutor {
    private EnvExecutor() {
    }

    public static void runInEnv(Env env, Supplier<Runnable> task) {
        if (env == Env.CLIENT) {
            task.get().run();
        }
    }
}
