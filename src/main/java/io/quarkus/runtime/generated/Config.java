/*
 * Loads application.properties from the classpath and lets a system property override any key. It
 * parses the HTTP, OIDC and shutdown settings and publishes them as static fields for the startup
 * tasks.
 */
package io.quarkus.runtime.generated;

import io.quarkus.vertx.http.runtime.HttpConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Optional;
import java.util.Properties;

/**
 * The settings that the startup tasks read, from application.properties, where a -D system property
 * of the same name wins.
 */
public class Config {

    public static io.quarkus.oidc.runtime.OidcConfig OidcConfig;
    public static HttpConfiguration HttpConfiguration_2;
    public static io.quarkus.runtime.shutdown.ShutdownConfig ShutdownConfig;
    public static io.quarkus.runtime.LiveReloadConfig LiveReloadConfig;

    /** Fills the fields anew, so each start sees the settings of that moment. */
    public static void readConfig() {
        Properties file = new Properties();
        try (InputStream in = Config.class.getResourceAsStream("/application.properties")) {
            file.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HttpConfiguration http = new HttpConfiguration();
        // A port missing from both sources gives null here, and parseInt fails the start with
        // NumberFormatException.
        http.port = Integer.parseInt(value(file, "quarkus.http.port"));
        http.host = value(file, "quarkus.http.host");
        // parseBoolean is true only for "true" in any case, so an unset or misspelt value leaves
        // CORS off.
        http.corsEnabled = Boolean.parseBoolean(value(file, "quarkus.http.cors"));
        io.quarkus.oidc.runtime.OidcConfig oidc = new io.quarkus.oidc.runtime.OidcConfig();
        oidc.tenantEnabled = Boolean.parseBoolean(value(file, "quarkus.oidc.tenant-enabled"));
        oidc.authServerUrl = value(file, "quarkus.oidc.auth-server-url");
        oidc.clientId = value(file, "quarkus.oidc.client-id");
        io.quarkus.runtime.shutdown.ShutdownConfig shutdown = new io.quarkus.runtime.shutdown.ShutdownConfig();
        // Empty when the key is unset in both places; otherwise the text is parsed by duration.
        shutdown.timeout = Optional.ofNullable(value(file, "quarkus.shutdown.timeout")).map(Config::duration);
        // Assigned only after every parse succeeded, so a failing read leaves the previous start's
        // settings in place.
        HttpConfiguration_2 = http;
        OidcConfig = oidc;
        ShutdownConfig = shutdown;
        LiveReloadConfig = new io.quarkus.runtime.LiveReloadConfig();
    }

    private static String value(Properties file, String key) {
        // The file's value is only the default, so a -D property wins, and the result is null when
        // neither has the key.
        return System.getProperty(key, file.getProperty(key));
    }

    /** "10s" or ISO-8601 such as "PT10S". */
    private static Duration duration(String text) {
        String value = text.trim().toUpperCase();
        // "10s" becomes "10S", then "PT10S", ten seconds. "pt1m" becomes "PT1M" and is kept as it
        // is, since it already starts with P.
        return Duration.parse(value.startsWith("P") ? value : "PT" + value);
    }
}
