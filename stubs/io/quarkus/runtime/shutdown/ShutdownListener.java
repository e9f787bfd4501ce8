// Stand-in of the framework's shutdown listener: told when the program begins to stop.
package io.quarkus.runtime.shutdown;

import java.time.Duration;

/**
 * Quarkus passes both methods a ShutdownNotification to mark done; these take none or a Duration.
 */
public interface ShutdownListener {

    /** Called on every listener before any listener's shutdown. */
    default void preShutdown() {
    }

    /** May block, but no longer than the time left. */
    default void shutdown(Duration timeLeft) {
    }
}
