// Stand-in of the framework's /health handler: the liveness checks (none) and the readiness checks.
package io.quarkus.smallrye.health.runtime;

import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SmallRyeHealthHandler extends SmallRyeHealthHandlerBase {

    @Override
    protected List<JsonObject> checks() {
        List<JsonObject> checks = new ArrayList<>(new SmallRyeLivenessHandler().checks());
        checks.addAll(new SmallRyeReadinessHandler().checks());
        return checks;
    }
}
