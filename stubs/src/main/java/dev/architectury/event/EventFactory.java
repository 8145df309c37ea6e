// Stand-in for Architectury's EventFactory: events whose invoker calls every listener in order.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventFactory {
    private EventFactory() {
    }

    /**
     * Void listeners all run; a listener that returns an EventResult that interrupts stops the
     * loop and its result is returned, otherwise pass.
     */
    @SafeVarargs
    public static <T> Event<T> createLoop(T... typeGetter) {
        // A non-empty typeGetter array is not rejected here, unlike Architectury, which throws
        // when the array is not empty.
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) typeGetter.getClass().getComponentType();
        List<T> listeners = new CopyOnWriteArrayList<>();
        @SuppressWarnings("unchecked")
        T invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("toString") ? "Event<" + type.getSimpleName() + ">" : method.invoke(listeners, args);
            }
            if (method.isDefault()) {
                return InvocationHandlerDefault.call(proxy, method, args);
            }
            for (T listener : listeners) {
                Object result;
                try {
                    result = method.invoke(listener, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // Both factories stop here on an interrupting EventResult, and createLoop returns
                // pass for EventResult methods; Architectury's createLoop ignores return values,
                // always runs every listener and returns null.
                if (result instanceof EventResult eventResult && eventResult.interruptsFurtherEvaluation()) {
                    return result;
                }
            }
            return method.getReturnType() == EventResult.class ? EventResult.pass() : null;
        });
        return new Event<>() {
            @Override
            public T invoker() {
                return invoker;
            }

            @Override
            public void register(T listener) {
                listeners.add(listener);
            }

            @Override
            public void unregister(T listener) {
                listeners.remove(listener);
            }

            @Override
            public boolean isRegistered(T listener) {
                return listeners.contains(listener);
            }

            @Override
            public void clearListeners() {
                listeners.clear();
            }
        };
    }

    @SafeVarargs
    public static <T> Event<T> createEventResult(T... typeGetter) {
        return createLoop(typeGetter);
    }

    private static final class InvocationHandlerDefault {
        static Object call(Object proxy, Method method, Object[] args) throws Throwable {
            return java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args);
        }
    }
}
