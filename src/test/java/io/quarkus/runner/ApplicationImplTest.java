/*
 * Starts the whole program in each test on an OS-chosen free port, configured through quarkus.*
 * system properties that are cleared once start returns. It then drives it over HTTP with the JDK
 * client or raw sockets. A test that stops the program itself, or whose start failed, sets app to
 * null so the after-each stop skips it.
 */
package io.quarkus.runner;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.check.SecurityCheck;
import io.vertx.core.json.JsonObject;
import org.infinispan.client.hotrod.RemoteCacheManager;
import org.infinispan.commons.marshall.ProtoStreamMarshaller;
import org.infinispan.protostream.descriptors.Descriptor;
import org.infinispan.protostream.descriptors.FileDescriptor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

class ApplicationImplTest {

    /**
     * One client is shared by every test; each request names the current port.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private ApplicationImpl app;
    private int port;

    @AfterEach
    void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /** Starts the program on a free port with the given settings, as -D properties. */
    private void start(String... settings) throws IOException {
        port = freePort();
        System.setProperty("quarkus.http.port", String.valueOf(port));
        // Settings come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // before start.
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
        }
        try {
            app = new ApplicationImpl();
            app.start();
        } finally {
            // Runs even when start fails, and Config has already read the values by then, so no
            // quarkus.* property leaks into the next test.
            System.getProperties().keySet().removeIf(key -> key.toString().startsWith("quarkus."));
        }
    }

    private static int freePort() throws IOException {
        // Port 0 lets the OS pick an unused port, which is closed again so the program can bind
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private HttpRequest.Builder get(String path) {
        return HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
    }

    @Test
    void startAnswersCorsPreflightAndStopFreesThePort() throws Exception {
        start("quarkus.http.cors", "true");
        // A preflight: OPTIONS with Origin and Access-Control-Request-Method, which the CORS
        // handler answers itself.
        HttpResponse<String> preflight = send(get("/health").method("OPTIONS", HttpRequest.BodyPublishers.noBody())
                .header("Origin", "http://localhost").header("Access-Control-Request-Method", "PUT"));
        assertEquals(200, preflight.statusCode());
        assertEquals("*", preflight.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
        assertTrue(preflight.headers().firstValue("Access-Control-Allow-Methods").orElse("").contains("PUT"));
        app.stop();
        app = null;
        // Binding the same port succeeds only if stop released the server socket.
        assertDoesNotThrow(() -> new ServerSocket(port).close());
    }

    @Test
    void healthRoutesAnswerTheirChecks() throws Exception {
        start();
        // Expected number of entries in "checks" for each route; Map.of iterates in no set order,
        // so each assertion names its route.
        Map<String, Integer> checkCounts = Map.of("/health", 1, "/health/live", 0, "/health/ready", 1,
                "/health/group", 0);
        for (Map.Entry<String, Integer> route : checkCounts.entrySet()) {
            HttpResponse<String> response = send(get(route.getKey()));
            assertEquals(200, response.statusCode(), route.getKey());
            JsonObject health = new JsonObject(response.body());
            assertEquals("UP", health.getString("status"));
            assertEquals(route.getValue(), health.getJsonArray("checks").size(), route.getKey());
        }
    }

    /** A request whose body has not all come is in flight until the rest comes. */
    private Socket holdRequest() throws Exception {
        Socket held = new Socket("localhost", port);
        // Content-Length says 4 but only "ab" is sent, so the server waits for two more bytes.
        held.getOutputStream().write(
                "POST /held HTTP/1.1\r\nHost: localhost\r\nContent-Length: 4\r\n\r\nab".getBytes(StandardCharsets.US_ASCII));
        // The request must be in before shutdown begins.
        Thread.sleep(500);
        return held;
    }

    @Test
    void shutdownRefusesNewRequestsAndWaitsForThoseInFlight() throws Exception {
        start("quarkus.shutdown.timeout", "20s");
        try (Socket held = holdRequest()) {
            // Stop runs on another thread because it blocks while the held request is unfinished,
            // for up to the 20 s timeout.
            CompletableFuture<Void> stopping = CompletableFuture.runAsync(app::stop);
            int ready = 200;
            // Polls for up to five seconds until readiness stops answering 200, the sign that
            // shutdown has begun.
            for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5); ready == 200 && System.nanoTime() < end;) {
                ready = send(get("/health/ready")).statusCode();
            }
            assertEquals(503, ready);
            assertEquals(503, send(get("/openapi")).statusCode());
            // Still stopping: the held request is in flight and the timeout is far off.
            assertFalse(stopping.isDone());

            OutputStream out = held.getOutputStream();
            // Completes the 4-byte body. "/held" has no route, so the answer's first 12 bytes are
            // exactly "HTTP/1.1 404".
            out.write("cd".getBytes(StandardCharsets.US_ASCII));
            InputStream in = held.getInputStream();
            String answer = new String(in.readNBytes(12), StandardCharsets.US_ASCII);
            assertEquals("HTTP/1.1 404", answer);
            // With no request left in flight, stop should end well within ten seconds.
            stopping.get(10, TimeUnit.SECONDS);
        }
        // Already stopped, so the after-each stop must not run it again.
        app = null;
    }

    @Test
    void shutdownWaitsNoLongerThanTheTimeout() throws Exception {
        start("quarkus.shutdown.timeout", "1s");
        try (Socket held = holdRequest()) {
            long begin = System.nanoTime();
            app.stop();
            app = null;
            long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin);
            // The held request never finishes, so stop should give up after the 1 s timeout: at
            // least 1000 ms, with up to 4 s of slack.
            assertTrue(millis >= 1000 && millis < 5000, millis + " ms");
        }
    }

    @Test
    void openApiDocumentAsYamlAndJson() throws Exception {
        start();
        // An unknown format falls back to YAML.
        HttpResponse<String> yaml = send(get("/openapi?format=unknown"));
        assertTrue(yaml.headers().firstValue("Content-Type").orElse("").startsWith("application/yaml"));
        assertTrue(yaml.body().contains("title: Back end API"));
        HttpResponse<String> json = send(get("/openapi?format=json"));
        assertEquals("Back end API", new JsonObject(json.body()).getJsonObject("info").getString("title"));
        // An Accept header of application/json picks the same document as format=json.
        HttpResponse<String> accepted = send(get("/openapi").header("Accept", "application/json"));
        assertEquals(json.body(), accepted.body());
    }

    @Test
    void unroutedPathIsAnsweredByResteasy() throws Exception {
        start();
        HttpResponse<String> response = send(get("/any/path"));
        assertEquals(404, response.statusCode());
        // A path with no route falls through to the RESTEasy deployment, whose 404 body starts
        // with "RESTEASY".
        assertTrue(response.body().startsWith("RESTEASY"), response.body());
    }

    @Test
    void securityChecksStorageAnswersEachRegistration() throws Exception {
        start();
        String interceptors = "io.quarkus.security.runtime.interceptor.";
        String[] invocation = { "javax.interceptor.InvocationContext" };
        Principal user = () -> "alice";
        // Per interceptor: does it let in an anonymous identity, one holding the role "" that the
        // task gives rolesAllowed, and one holding another role.
        Map<String, boolean[]> lets = Map.of(
                "DenyAllInterceptor", new boolean[] { false, false, false },
                "PermitAllInterceptor", new boolean[] { true, true, true },
                "AuthenticatedInterceptor", new boolean[] { false, true, true },
                "RolesAllowedInterceptor", new boolean[] { false, true, false });
        for (Map.Entry<String, boolean[]> interceptor : lets.entrySet()) {
            // Each interceptor is looked up twice: by its constructor "<init>" with no parameters,
            // and by intercept taking an InvocationContext; a one-element array means no
            // parameters.
            for (String[] method : new String[][] { { "<init>" }, { "intercept", invocation[0] } }) {
                String[] parameters = method.length == 1 ? new String[0] : invocation;
                SecurityCheck check = SecurityCheckRecorder.getSecurityCheck(interceptors + interceptor.getKey(),
                        method[0], parameters);
                String where = interceptor.getKey() + "." + method[0];
                assertEquals(interceptor.getValue()[0], lets(check, null, Set.of()), where);
                assertEquals(interceptor.getValue()[1], lets(check, user, Set.of("")), where);
                assertEquals(interceptor.getValue()[2], lets(check, user, Set.of("other")), where);
            }
        }
        // Without the parameter types the signature differs and no check is found.
        assertNull(SecurityCheckRecorder.getSecurityCheck(interceptors + "DenyAllInterceptor", "intercept"));
    }

    /**
     * Only SecurityException counts as a refusal; any other exception fails the test.
     */
    private static boolean lets(SecurityCheck check, Principal principal, Set<String> roles) {
        try {
            check.apply(principal, roles);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    @Test
    void bearerTokenAuthenticationOverTheSignInStandIn() throws Exception {
        int signInPort = freePort();
        signin.SignInServer.main(new String[] { String.valueOf(signInPort) });
        String signIn = "http://localhost:" + signInPort;
        HttpResponse<String> token = null;
        // Retries every 100 ms for up to ten seconds, since the sign-in server may not be
        // listening yet and the send throws IOException until it is.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10); token == null && System.nanoTime() < end;) {
            try {
                token = CLIENT.send(HttpRequest.newBuilder(URI.create(signIn + "/token"))
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .POST(HttpRequest.BodyPublishers.ofString("username=alice&roles=admin")).build(),
                        HttpResponse.BodyHandlers.ofString());
            } catch (IOException notYetListening) {
                Thread.sleep(100);
            }
        }
        String accessToken = new JsonObject(token.body()).getString("access_token");
        start("quarkus.oidc.tenant-enabled", "true", "quarkus.oidc.auth-server-url", signIn,
                "quarkus.oidc.client-id", "back-end");
        assertEquals(200, send(get("/health").header("Authorization", "Bearer " + accessToken)).statusCode());
        // Replacing the last four characters breaks the signature, so the bearer handler answers
        // 401.
        String altered = accessToken.substring(0, accessToken.length() - 4) + "AAAA";
        assertEquals(401, send(get("/health").header("Authorization", "Bearer " + altered)).statusCode());
        // No Authorization header: the handler passes the request on anonymous.
        assertEquals(200, send(get("/health")).statusCode());
    }

    @Test
    void unreachableProviderFailsTheStart() throws Exception {
        // A free port has nothing listening, so discovery fails inside the OIDC task. start()
        // wraps its message, which names the URL, into "Start failed in ...: Cannot discover the
        // OIDC provider at <url>: ...".
        String nowhere = "http://localhost:" + freePort();
        IllegalStateException failure = assertThrows(IllegalStateException.class,
                () -> start("quarkus.oidc.tenant-enabled", "true", "quarkus.oidc.auth-server-url", nowhere));
        assertTrue(failure.getMessage().contains(nowhere), failure.getMessage());
        // start() has already closed the context, so the after-each stop must be skipped.
        app = null;
    }

    @Test
    void hotRodMarshallerKnowsTheSchemas() throws Exception {
        start();
        // The test shares the package, so it can read the package-private context.
        BeanContainer container = (BeanContainer) app.context.getValue("proxykey81");
        RemoteCacheManager manager = container.instance(RemoteCacheManager.class);
        // The manager is created unstarted, so no Hot Rod server is needed for this test.
        assertFalse(manager.isStarted());
        Map<String, FileDescriptor> files = ((ProtoStreamMarshaller) manager.getConfiguration().marshaller()).getSerializationContext()
                .getFileDescriptors();
        Descriptor decision = files.get("decision.proto").getMessageTypes().stream()
                .filter(message -> message.getName().equals("Decision")).findFirst().orElseThrow();
        assertEquals(10, decision.getFields().size());
        FileDescriptor query = files.get("org/infinispan/query/remote/client/query.proto");
        // Resolved means its imports were found among the registered schemas.
        assertTrue(query.isResolved());
        assertTrue(query.getMessageTypes().stream().anyMatch(message -> message.getName().equals("QueryRequest")));
    }
}
