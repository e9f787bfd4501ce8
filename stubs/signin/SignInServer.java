// Stand-in of the sign-in service (an OIDC provider): serves the discovery document, the key set and
// a token endpoint that signs a token for a user name and roles with a key made at its start.
// Start: java -cp target/back-end.jar signin.SignInServer PORT
package signin;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.auth.JWTOptions;
import io.vertx.ext.auth.PubSecKeyOptions;
import io.vertx.ext.auth.jwt.JWTAuth;
import io.vertx.ext.auth.jwt.JWTAuthOptions;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.RoutingContext;
import io.vertx.ext.web.handler.BodyHandler;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;

public class SignInServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keys.getPublic();
        Base64.Encoder base64 = Base64.getEncoder();
        Vertx vertx = Vertx.vertx();
        JWTAuth signer = JWTAuth.create(vertx, new JWTAuthOptions().addPubSecKey(new PubSecKeyOptions()
                .setAlgorithm("RS256")
                .setPublicKey(base64.encodeToString(publicKey.getEncoded()))
                .setSecretKey(base64.encodeToString(keys.getPrivate().getEncoded()))));
        JsonObject jwk = new JsonObject().put("kty", "RSA").put("alg", "RS256").put("use", "sig")
                .put("n", unsigned(publicKey.getModulus())).put("e", unsigned(publicKey.getPublicExponent()));

        Router router = Router.router(vertx);
        router.get("/.well-known/openid-configuration").handler(context -> {
            String issuer = issuer(context);
            json(context, new JsonObject().put("issuer", issuer).put("jwks_uri", issuer + "/jwks")
                    .put("token_endpoint", issuer + "/token"));
        });
        router.get("/jwks").handler(context -> json(context, new JsonObject().put("keys", new JsonArray().add(jwk))));
        router.post("/token").handler(BodyHandler.create()).handler(context -> {
            String user = context.request().getFormAttribute("username");
            String roles = context.request().getFormAttribute("roles");
            JsonArray groups = new JsonArray();
            if (roles != null && !roles.isBlank()) {
                Arrays.stream(roles.split(",")).map(String::trim).forEach(groups::add);
            }
            String token = signer.generateToken(
                    new JsonObject().put("sub", user).put("preferred_username", user).put("groups", groups),
                    new JWTOptions().setAlgorithm("RS256").setIssuer(issuer(context)).setExpiresInMinutes(60));
            json(context, new JsonObject().put("access_token", token).put("token_type", "Bearer")
                    .put("expires_in", 3600));
        });
        vertx.createHttpServer().requestHandler(router).listen(port, "localhost", result -> {
            if (result.failed()) {
                result.cause().printStackTrace();
                vertx.close();
            } else {
                System.out.println("Sign-in stand-in on http://localhost:" + port);
            }
        });
    }

    /** The issuer is the address the caller used, so discovery's issuer check passes for it. */
    private static String issuer(RoutingContext context) {
        return "http://" + context.request().host();
    }

    private static void json(RoutingContext context, JsonObject body) {
        context.response().putHeader("Content-Type", "application/json").end(body.encode());
    }

    /** A JWK number: unsigned big-endian bytes, base64url without padding. */
    private static String unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        // toByteArray puts a zero sign byte first where the top bit is set.
        int from = bytes[0] == 0 ? 1 : 0;
        return Base64.getUrlEncoder().withoutPadding().encodeToString(Arrays.copyOfRange(bytes, from, bytes.length));
    }
}
