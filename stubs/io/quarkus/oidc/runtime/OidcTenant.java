// Stand-in of the framework's default OIDC tenant, kept in the bean container.
package io.quarkus.oidc.runtime;

import io.vertx.ext.auth.oauth2.OAuth2Auth;

public class OidcTenant {

    /** The discovered provider; null when the tenant is disabled. */
    public final OAuth2Auth auth;

    public OidcTenant(OAuth2Auth auth) {
        this.auth = auth;
    }
}
