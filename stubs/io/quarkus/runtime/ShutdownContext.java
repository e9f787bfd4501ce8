// Stand-in of the framework's shutdown context: collects what must be undone at stop.
package io.quarkus.runtime;

public interface ShutdownContext {

    void addShutdownTask(Runnable task);
}
