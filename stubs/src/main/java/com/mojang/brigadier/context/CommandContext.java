// Stand-in for Mojang's Brigadier CommandContext: the source and parsed arguments of one command run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> type) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // Brigadier accepts int.class and other primitive classes here; this check always rejects
        // them.
        if (!type.isInstance(v)) throw new IllegalArgumentException("Argument '" + name + "' is " + v.getClass().getName() + ", not " + type.getName());
        return type.cast(v);
    }
}
