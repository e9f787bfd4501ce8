// Stand-in of the framework's Filters: holds the filter type that the router setup hands on.
package io.quarkus.vertx.http.runtime.filters;

import io.vertx.core.Handler;
import io.vertx.ext.web.RoutingContext;

public class Filters {

    /** A handler that runs before the routes; the higher the priority, the earlier. */
    public static class SimpleFilter {

        private Handler<RoutingContext> handler;
        private int priority;

        public Handler<RoutingContext> getHandler() {
            return handler;
        }

        public void setHandler(Handler<RoutingContext> handler) {
            this.handler = handler;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }
    }
}
