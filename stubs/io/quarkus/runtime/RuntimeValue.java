// Stand-in of the framework's RuntimeValue: a value made at start and handed between tasks.
package io.quarkus.runtime;

public class RuntimeValue<T> {

    private final T value;

    public RuntimeValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
