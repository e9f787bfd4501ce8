// Stand-in of the framework's OIDC recorder: discovers the provider of the default tenant.
package io.quarkus.oidc.runtime;

import io.vertx.core.AsyncResult;
import io.vertx.core.Vertx;
import io.vertx.ext.auth.oauth2.OAuth2Auth;
import io.vertx.ext.auth.oauth2.OAuth2ClientOptions;
import io.vertx.ext.auth.oauth2.providers.OpenIDConnectAuth;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public class OidcRecorder {

    /** Fails when the tenant is enabled and its provider can't be discovered, so the start fails. */
    public Supplier<OidcTenant> setup(OidcConfig config, Supplier<Vertx> vertx) {
        if (!config.tenantEnabled) {
            OidcTenant none = new OidcTenant(null);
            return () -> none;
        }
        OAuth2ClientOptions options = new OAuth2ClientOptions().setSite(config.authServerUrl)
                .setClientID(config.clientId);
        CompletableFuture<AsyncResult<OAuth2Auth>> discovery = new CompletableFuture<>();
        OpenIDConnectAuth.discover(vertx.get(), options, discovery::complete);
        AsyncResult<OAuth2Auth> result = discovery.join();
        if (result.failed()) {
            throw new IllegalStateException("Cannot discover the OIDC provider at " + config.authServerUrl + ": "
                    + result.cause().getMessage(), result.cause());
        }
        OidcTenant tenant = new OidcTenant(result.result());
        return () -> tenant;
    }
}
