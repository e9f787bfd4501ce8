// Stand-in of the framework's bean container: one instance per type, the registered one, else one
// made by the type's no-argument constructor and kept.
package io.quarkus.arc.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanContainer {

    private final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    public <T> void register(Class<T> type, T instance) {
        instances.put(type, instance);
    }

    public <T> T instance(Class<T> type) {
        return type.cast(instances.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No instance of " + t.getName(), e);
            }
        }));
    }
}
