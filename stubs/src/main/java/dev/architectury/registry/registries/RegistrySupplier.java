// Stand-in for Architectury's RegistrySupplier: only the members these mods call.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface RegistrySupplier<T> extends Supplier<T> {
    Identifier getId();

    ResourceKey<T> getKey();

    boolean isPresent();
}
