// Stand-in for Minecraft's Registry: only the members these mods call, plus the bookkeeping they run on.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T>, HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public static <T, V extends T> V register(Registry<T> registry, Identifier id, V value) {
        registry.add(id, value);
        return value;
    }

    public static <T, V extends T> V register(Registry<T> registry, ResourceKey<T> key, V value) {
        return register(registry, key.identifier(), value);
    }

    /**
     * This stub accepts registration at any time; Minecraft's registries are frozen after
     * bootstrap and then reject new entries.
     */
    public Holder.Reference<T> add(Identifier id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        // Unknown ids give null for every registry in this stub, whereas Minecraft's item and
        // block registries are defaulted and fall back to air.
        return holder == null ? null : holder.value();
    }

    public T getValue(ResourceKey<T> resourceKey) {
        return getValue(resourceKey.identifier());
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> resourceKey) {
        return get(resourceKey.identifier());
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public java.util.Set<Identifier> keySet() {
        return byId.keySet();
    }

    public Stream<T> stream() {
        return byValue.keySet().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return byValue.keySet().iterator();
    }
}
