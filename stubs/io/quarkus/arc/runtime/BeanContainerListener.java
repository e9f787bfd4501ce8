// Stand-in of the framework's bean container listener: told once the container is created.
package io.quarkus.arc.runtime;

public interface BeanContainerListener {

    void created(BeanContainer container);
}
