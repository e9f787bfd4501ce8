// Stand-in of the framework's bearer-token authentication: checks the token against the default
// tenant and puts its user on the request.
package io.quarkus.oidc.runtime;

import io.quarkus.arc.runtime.BeanContainer;
import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.auth.oauth2.OAuth2Auth;
import io.vertx.ext.web.RoutingContext;

public class BearerAuthenticationHandler implements Handler<RoutingContext> {

    private static final String BEARER = "Bearer ";

    private final OAuth2Auth auth;

    public BearerAuthenticationHandler(BeanContainer container) {
        this.auth = container.instance(OidcTenant.class).auth;
    }

    @Override
    public void handle(RoutingContext context) {
        String authorization = context.request().getHeader("Authorization");
        // No token, or no tenant to check it with: the request goes on anonymous.
        if (auth == null || authorization == null || !authorization.regionMatches(true, 0, BEARER, 0, BEARER.length())) {
            context.next();
            return;
        }
        String token = authorization.substring(BEARER.length()).trim();
        auth.authenticate(new JsonObject().put("access_token", token), result -> {
            if (result.succeeded()) {
                context.setUser(result.result());
                context.next();
            } else {
                context.response().setStatusCode(401).putHeader("WWW-Authenticate", "Bearer").end();
            }
        });
    }
}
