// Stand-in for NeoForge's RegisterKeyMappingsEvent: posted on the mod bus at client start.
package net.neoforged.neoforge.client.event;

import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping mapping) {
        KeyMappingRegistry.register(mapping);
    }
}
