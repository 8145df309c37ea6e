// Stand-in for Minecraft's HolderLookup: only the members these mods call.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
    }

    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    /** The registries as the server sees them. */
    interface Provider {
        /**
         * Every provider here reads the built-in registries, unlike Minecraft's.
         */
        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            @SuppressWarnings("unchecked")
            RegistryLookup<T> lookup = (RegistryLookup<T>) net.minecraft.core.registries.BuiltInRegistries.byKey(key);
            if (lookup == null) {
                throw new IllegalStateException("Missing registry " + key);
            }
            return lookup;
        }
    }
}
