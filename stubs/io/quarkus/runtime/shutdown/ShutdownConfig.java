// Stand-in of the framework's shutdown settings, filled by io.quarkus.runtime.generated.Config.
package io.quarkus.runtime.shutdown;

import java.time.Duration;
import java.util.Optional;

public class ShutdownConfig {

    /** quarkus.shutdown.timeout: how long stop waits for requests in flight; unset, it doesn't wait. */
    public Optional<Duration> timeout = Optional.empty();
}
