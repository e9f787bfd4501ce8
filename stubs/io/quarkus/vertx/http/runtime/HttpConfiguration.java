// Stand-in of the framework's HTTP settings, filled by io.quarkus.runtime.generated.Config.
package io.quarkus.vertx.http.runtime;

public class HttpConfiguration {

    /** quarkus.http.port */
    public int port;

    /** quarkus.http.host */
    public String host;

    /** quarkus.http.cors: whether the CORS filter runs */
    public boolean corsEnabled;
}
