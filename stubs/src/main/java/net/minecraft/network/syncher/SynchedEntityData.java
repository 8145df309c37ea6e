// Stand-in for Minecraft's SynchedEntityData: per-entity values that the client mirror copies.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Map<Integer, Object> values;

    private SynchedEntityData(Map<Integer, Object> values) {
        this.values = values;
    }

    /** Ids continue from the superclass's, as in the game. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializers.Serializer<T> serializer) {
        int id = NEXT_ID.getOrDefault(owner, -1);
        if (id < 0) {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (NEXT_ID.containsKey(c)) {
                    id = NEXT_ID.get(c);
                    break;
                }
            }
        }
        NEXT_ID.put(owner, id + 1);
        // Offsets ids by 100 with no upper cap; the game's ids start at zero and stop at 254.
        return new EntityDataAccessor<>(id + 100, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalStateException("Unknown data item " + accessor.id());
        }
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        get(accessor);
        // Stores with no dirty flag or entity callback, unlike the game when a value changes.
        values.put(accessor.id(), value);
    }

    /** Copies every value from the server entity's data (the client mirror's sync). */
    public void copyFrom(SynchedEntityData other) {
        values.putAll(other.values);
    }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}
