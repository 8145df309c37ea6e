// Stand-in for NeoForge's event bus: a listener receives the events whose type its parameter accepts.
package net.neoforged.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Object> consumer) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, (Consumer<Object>) (Consumer<?>) listener));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(new Listener(eventType, (Consumer<Object>) (Consumer<?>) listener));
    }

    /**
     * A listener added without its type (a method reference) is offered every event: the cast
     * in the generated lambda class refuses events of another type, which is told apart from a
     * ClassCastException inside the listener by where it was thrown.
     */
    @Override
    public <T extends Event> T post(T event) {
        for (Listener listener : listeners) {
            if (listener.type() != null) {
                if (listener.type().isInstance(event)) {
                    listener.consumer().accept(event);
                }
                continue;
            }
            try {
                listener.consumer().accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                if (trace.length == 0 || !trace[0].getClassName().contains("$$Lambda") && !trace[0].getClassName().equals(EventBus.class.getName())) {
                    throw e;
                }
            }
        }
        return event;
    }
}
