// Stand-in of the framework's ShutdownRecorder: keeps the listeners of the start and runs them at stop.
package io.quarkus.runtime.shutdown;

import java.time.Duration;
import java.util.List;

public class ShutdownRecorder {

    // Static: the task that sets them and the stop that runs them share no object.
    private static volatile List<ShutdownListener> listeners = List.of();
    private static volatile ShutdownConfig config = new ShutdownConfig();

    public void setListeners(List<ShutdownListener> listeners, ShutdownConfig shutdownConfig) {
        ShutdownRecorder.listeners = List.copyOf(listeners);
        ShutdownRecorder.config = shutdownConfig;
    }

    public static void runShutdown() {
        long deadline = System.nanoTime() + config.timeout.orElse(Duration.ZERO).toNanos();
        for (ShutdownListener listener : listeners) {
            listener.preShutdown();
        }
        for (ShutdownListener listener : listeners) {
            listener.shutdown(Duration.ofNanos(Math.max(0, deadline - System.nanoTime())));
        }
    }
}
