// Stand-in of the framework's OIDC settings, filled by io.quarkus.runtime.generated.Config.
package io.quarkus.oidc.runtime;

public class OidcConfig {

    /** quarkus.oidc.tenant-enabled */
    public boolean tenantEnabled;

    /** quarkus.oidc.auth-server-url: the provider, whose discovery document is under it */
    public String authServerUrl;

    /** quarkus.oidc.client-id */
    public String clientId;
}
