// Stand-in of the framework's OpenAPI handler: serves the document made at build time,
// META-INF/openapi.yaml, as YAML or as JSON.
package io.quarkus.smallrye.openapi.runtime;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import io.vertx.core.Handler;
import io.vertx.ext.web.RoutingContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class OpenApiHandler implements Handler<RoutingContext> {

    private final String yaml;
    private final String json;

    public OpenApiHandler() {
        try (InputStream in = OpenApiHandler.class.getResourceAsStream("/META-INF/openapi.yaml")) {
            yaml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            json = new ObjectMapper().writeValueAsString(new ObjectMapper(new YAMLFactory()).readTree(yaml));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(RoutingContext context) {
        String format = context.request().getParam("format");
        String accept = context.request().getHeader("Accept");
        // A format given in the query decides; only without one does the Accept header.
        boolean asJson = format != null ? format.equalsIgnoreCase("json")
                : accept != null && accept.contains("application/json");
        context.response().putHeader("Content-Type", asJson ? "application/json" : "application/yaml")
                .end(asJson ? json : yaml);
    }
}
