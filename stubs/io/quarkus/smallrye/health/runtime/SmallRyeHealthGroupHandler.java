// Stand-in of the framework's /health/group handler: this program has no health groups.
package io.quarkus.smallrye.health.runtime;

import io.vertx.core.json.JsonObject;

import java.util.List;

public class SmallRyeHealthGroupHandler extends SmallRyeHealthHandlerBase {

    @Override
    protected List<JsonObject> checks() {
        return List.of();
    }
}
