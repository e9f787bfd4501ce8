// Stand-in of the framework's /health/ready handler: the readiness checks.
package io.quarkus.smallrye.health.runtime;

import io.vertx.core.json.JsonObject;

import java.util.List;

public class SmallRyeReadinessHandler extends SmallRyeHealthHandlerBase {

    @Override
    protected List<JsonObject> checks() {
        return List.of(ShutdownReadinessListener.check());
    }
}
