// Stand-in of the framework's shutdown readiness listener: its readiness check is UP until the
// program begins to stop, DOWN after.
package io.quarkus.smallrye.health.runtime;

import io.quarkus.runtime.shutdown.ShutdownListener;
import io.vertx.core.json.JsonObject;

public class ShutdownReadinessListener implements ShutdownListener {

    // Static: the health handlers are made by another task and read it here.
    private static volatile boolean down;

    public ShutdownReadinessListener() {
        // Each start begins ready.
        down = false;
    }

    @Override
    public void preShutdown() {
        down = true;
    }

    static JsonObject check() {
        return new JsonObject().put("name", "Graceful Shutdown").put("status", down ? "DOWN" : "UP");
    }
}
