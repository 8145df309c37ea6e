// Stand-in for Architectury's DeferredRegister: entries are collected, then registered by register().
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DeferredRegister<T> {
    private final String modId;
    private final ResourceKey<Registry<T>> key;
    private final List<Entry<T, ?>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(String modId, ResourceKey<Registry<T>> key) {
        this.modId = modId;
        this.key = key;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<Registry<T>> key) {
        return new DeferredRegister<>(modId, key);
    }

    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> supplier) {
        Entry<T, R> entry = new Entry<>(Identifier.fromNamespaceAndPath(modId, name), ResourceKey.create(key, Identifier.fromNamespaceAndPath(modId, name)), supplier);
        entries.add(entry);
        if (registered) {
            entry.create(registry());
        }
        return entry;
    }

    @SuppressWarnings("unchecked")
    private Registry<T> registry() {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.byKey(key);
        if (registry == null) {
            throw new IllegalStateException("No registry " + key.identifier());
        }
        return registry;
    }

    public void register() {
        if (registered) {
            throw new IllegalStateException("Registry " + key.identifier() + " of " + modId + " already registered");
        }
        registered = true;
        Registry<T> registry = registry();
        for (Entry<T, ?> entry : entries) {
            entry.create(registry);
        }
    }

    private static final class Entry<T, R extends T> implements RegistrySupplier<R> {
        private final Identifier id;
        private final ResourceKey<? super R> resourceKey;
        private final Supplier<? extends R> supplier;
        private R value;

        Entry(Identifier id, ResourceKey<? super R> resourceKey, Supplier<? extends R> supplier) {
            this.id = id;
            this.resourceKey = resourceKey;
            this.supplier = supplier;
        }

        void create(Registry<T> registry) {
            value = supplier.get();
            registry.add(id, value);
        }

        @Override
        public R get() {
            if (value == null) {
                throw new NullPointerException("Registry object " + id + " is not registered yet");
            }
            return value;
        }

        @Override
        public Identifier getId() {
            return id;
        }

        @Override
        @SuppressWarnings("unchecked")
        public ResourceKey<R> getKey() {
            return (ResourceKey<R>) resourceKey;
        }

        @Override
        public boolean isPresent() {
            return value != null;
        }
    }
}
