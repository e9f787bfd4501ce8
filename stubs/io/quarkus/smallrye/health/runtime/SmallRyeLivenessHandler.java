// Stand-in of the framework's /health/live handler: this program has no liveness checks.
package io.quarkus.smallrye.health.runtime;

import io.vertx.core.json.JsonObject;

import java.util.List;

public class SmallRyeLivenessHandler extends SmallRyeHealthHandlerBase {

    @Override
    protected List<JsonObject> checks() {
        return List.of();
    }
}
