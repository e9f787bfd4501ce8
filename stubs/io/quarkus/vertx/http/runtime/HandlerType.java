// Stand-in of the framework's handler type: BLOCKING handlers run off the event loop.
package io.quarkus.vertx.http.runtime;

public enum HandlerType {
    NORMAL,
    BLOCKING
}
