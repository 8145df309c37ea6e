// Stand-in for Architectury's KeyMappingRegistry: registered mappings are pressed by name from the console.
package dev.architectury.registry.client.keymappings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistry {
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingRegistry() {
    }

    public static void register(KeyMapping mapping) {
        REGISTERED.add(mapping);
    }
}
