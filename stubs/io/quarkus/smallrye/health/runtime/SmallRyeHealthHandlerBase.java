// Stand-in of the framework's health handlers: answers MicroProfile Health JSON for the checks of its
// kind, 200 when all are UP, else 503.
package io.quarkus.smallrye.health.runtime;

import io.vertx.core.Handler;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.util.List;

public abstract class SmallRyeHealthHandlerBase implements Handler<RoutingContext> {

    /** Each check as {"name": ..., "status": "UP" or "DOWN"}. */
    protected abstract List<JsonObject> checks();

    @Override
    public void handle(RoutingContext context) {
        List<JsonObject> checks = checks();
        boolean up = checks.stream().allMatch(check -> "UP".equals(check.getString("status")));
        JsonObject answer = new JsonObject().put("status", up ? "UP" : "DOWN").put("checks", new JsonArray(checks));
        context.response().setStatusCode(up ? 200 : 503).putHeader("Content-Type", "application/json")
                .end(answer.encode());
    }
}
