/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had), written from
 * the app's callers (data/network/ConnectionClass, utils/UtilityClass). A JDK HttpsServer on
 * https://localhost:8443/ (R.string.main_url) that checks what the app sends and answers in the
 * shapes of the app's response models:
 * - every request is a POST with Basic auth app_username:app_password;
 * - every call but Merchant/GetSecretKey carries {"param","input","secure":{"securehash","data"}}
 *   where securehash is HmacSHA256 over secure.data, keyed with the secret GetSecretKey issued;
 * - every reply is HTTP 200 with {"objname","status":{"statuscode",...},"response"}; "0" = success.
 * Endpoints are looked up by name ("Merchant/X", "BillerHub/X") in a small router; MerchantApi
 * registers them. State lives in memory (StubState), seeded from seed.json.
 *
 * Tests: StubServer server = StubServer.start(8443); ... server.stop();
 * TLS key: system property test.tls.keystore (default stubs/server/localhost.p12), password
 * test.tls.password (default changeit).
 */
package com.aldenor.ogbusiness.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final int DEFAULT_PORT = 8443;

    /** Status codes. 300..304 end the app's session (AppConstant SIGNOUTERRORCODE, InvalidMerchant, INACTIVECODE, ConsecutiveError, CountryDisabled). */
    public static final String OK = "0";
    public static final String SIGNOUT = "300";
    public static final String INVALID_MERCHANT = "301";
    public static final String INACTIVE = "302";
    public static final String CONSECUTIVE_ERROR = "303";
    public static final String COUNTRY_DISABLED = "304";
    public static final String BAD_REQUEST = "400";
    public static final String BAD_APP_AUTH = "401";
    public static final String BAD_HASH = "403";
    public static final String UNKNOWN_SERVICE = "404";
    public static final String SERVER_ERROR = "999";

    static final Reply BAD_APP_AUTH_REPLY =
            Reply.error(BAD_APP_AUTH, "Invalid application credentials", "\u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0639\u062a\u0645\u0627\u062f \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d\u0629");

    /** One endpoint's work: reads the call, changes the state, says what to answer. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final Handler handler;
        final boolean signed;

        Route(Handler handler, boolean signed) {
            this.handler = handler;
            this.signed = signed;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpsServer http;
    private final StubState state;

    /** Starts the server on localhost:port with the state read from the seed file. */
    public static StubServer start(int port) throws Exception {
        return start(port, StubState.load());
    }

    public static StubServer start(int port, StubState state) throws Exception {
        // another test run on this machine may hold the port for a while: wait for it
        for (long end = System.currentTimeMillis() + 600000; ; Thread.sleep(200)) {
            try {
                StubServer server = new StubServer(port, state);
                server.http.start();
                return server;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
            }
        }
    }

    private StubServer(int port, StubState state) throws Exception {
        this.state = state;
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        // No executor: requests are served one at a time on the server's thread, so the state
        // needs no further locking.
        http.createContext("/", this::serve);
        MerchantApi.register(this);
        AccountApi.register(this);
        OrderApi.register(this);
        MoneyApi.register(this);
        VoucherApi.register(this);
        SettingsApi.register(this);
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("test.tls.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(
                Paths.get(System.getProperty("test.tls.keystore", "stubs/server/localhost.p12")))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- router ----

    /** Registers a POST endpoint ("Merchant/X") whose body must carry a valid securehash. */
    public void route(String endpoint, Handler handler) {
        routes.put(endpoint, new Route(handler, true));
    }

    /** Registers a POST endpoint that is not signed (only Merchant/GetSecretKey). */
    public void routeUnsigned(String endpoint, Handler handler) {
        routes.put(endpoint, new Route(handler, false));
    }

    /** Serves other requests under pathPrefix (e.g. pages the app opens in a WebView). */
    public void page(String pathPrefix, HttpHandler handler) {
        http.createContext(pathPrefix, handler);
    }

    public StubState state() {
        return state;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** https://localhost:port/ \u2014 what R.string.main_url names. */
    public String baseUrl() {
        return "https://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- request handling ----

    private void serve(HttpExchange exchange) {
        try {
            String endpoint = exchange.getRequestURI().getPath().substring(1);
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply;
            try {
                reply = dispatch(endpoint, exchange.getRequestHeaders().getFirst("Authorization"), body);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.error(SERVER_ERROR, "The service could not complete the request", "\u062a\u0639\u0630\u0631 \u0639\u0644\u0649 \u0627\u0644\u062e\u062f\u0645\u0629 \u0625\u0643\u0645\u0627\u0644 \u0627\u0644\u0637\u0644\u0628");
            }
            byte[] out = gson.toJson(envelope(endpoint, reply)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private Reply dispatch(String endpoint, String authorization, String body) throws Exception {
        if (!appAuthOk(authorization)) {
            return BAD_APP_AUTH_REPLY;
        }
        Route route = routes.get(endpoint);
        if (route == null) {
            return Reply.error(UNKNOWN_SERVICE, "Unknown service", "\u062e\u062f\u0645\u0629 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641\u0629");
        }
        Reply badRequest = Reply.error(BAD_REQUEST, "Invalid request", "\u0637\u0644\u0628 \u063a\u064a\u0631 \u0635\u0627\u0644\u062d");
        JsonObject root = parseObject(body);
        JsonObject param = root == null ? null : object(root, "param");
        JsonObject input = root == null ? null : object(root, "input");
        JsonObject secure = root == null ? null : object(root, "secure");
        if (param == null || input == null || secure == null) {
            return badRequest;
        }
        if (route.signed) {
            // The hash covers secure.data exactly as the app built it (its JSON-decoded value),
            // so param and input are taken from that text, not re-serialised.
            Reply badHash = Reply.error(BAD_HASH, "The request could not be verified", "\u062a\u0639\u0630\u0631 \u0627\u0644\u062a\u062d\u0642\u0642 \u0645\u0646 \u0627\u0644\u0637\u0644\u0628");
            String data = string(secure, "data");
            String hash = string(secure, "securehash");
            if (data == null || hash == null) {
                return badHash;
            }
            JsonObject signed = parseObject(data);
            param = signed == null ? null : object(signed, "param");
            input = signed == null ? null : object(signed, "input");
            if (param == null || input == null) {
                return badRequest;
            }
            if (!state.verifySecureHash(string(param, "deviceid"), data, hash)) {
                return badHash;
            }
        }
        return route.handler.handle(new Call(this, endpoint, param, input));
    }

    private static boolean appAuthOk(String authorization) {
        if (authorization == null || !authorization.trim().startsWith("Basic ")) {
            return false;
        }
        try {
            String pair = new String(Base64.getMimeDecoder().decode(authorization.trim().substring(6).trim()),
                    StandardCharsets.UTF_8);
            return pair.equals(AppCrypto.APP_USERNAME + ":" + AppCrypto.APP_PASSWORD);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private JsonObject envelope(String endpoint, Reply reply) {
        JsonObject translation = new JsonObject();
        translation.addProperty("langCode", "ar");
        translation.addProperty("sourceText", reply.description);
        translation.addProperty("translatedText", reply.descriptionAr);
        JsonArray translations = new JsonArray();
        translations.add(translation);

        JsonObject status = new JsonObject();
        status.addProperty("statuscode", reply.code);
        status.addProperty("statusdescription", reply.description);
        status.addProperty("info1", "");
        status.addProperty("info2", "");
        status.add("Translations", translations);

        JsonObject out = new JsonObject();
        out.addProperty("objname", endpoint.substring(endpoint.lastIndexOf('/') + 1));
        out.add("status", status);
        if (reply.response != null) {
            out.add("response", gson.toJsonTree(reply.response));
        }
        return out;
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    // ---- what handlers get and give ----

    /** One verified request: the endpoint name and the param and input blocks the app signed. */
    public static final class Call {
        public final StubServer server;
        public final String endpoint;
        public final JsonObject param;
        public final JsonObject input;

        Call(StubServer server, String endpoint, JsonObject param, JsonObject input) {
            this.server = server;
            this.endpoint = endpoint;
            this.param = param;
            this.input = input;
        }

        public StubState state() {
            return server.state;
        }

        /** input's value for key as text, "" when absent. */
        public String input(String key) {
            String v = string(input, key);
            return v == null ? "" : v;
        }

        /** param's value for key as text, "" when absent. */
        public String param(String key) {
            String v = string(param, key);
            return v == null ? "" : v;
        }

        /** The account named by param.username whose password param.password carries, or null. */
        public Account account() {
            return server.state.signedInAccount(param("username"), param("password"));
        }
    }

    /** A status (code, English text, Arabic translation) and, on success, the response object. */
    public static final class Reply {
        final String code;
        final String description;
        final String descriptionAr;
        final Object response;

        private Reply(String code, String description, String descriptionAr, Object response) {
            this.code = code;
            this.description = description;
            this.descriptionAr = descriptionAr;
            this.response = response;
        }

        /** Success; response is a model object or a JSON tree (null: no "response"). */
        public static Reply ok(Object response) {
            return new Reply(OK, "Success", "\u062a\u0645\u062a \u0627\u0644\u0639\u0645\u0644\u064a\u0629 \u0628\u0646\u062c\u0627\u062d", response);
        }

        public static Reply error(String code, String description, String descriptionAr) {
            return new Reply(code, description, descriptionAr, null);
        }
    }

    /** Starts the stand-in on https://localhost:8443/ and keeps it running. */
    public static void main(String[] args) throws Exception {
        StubServer server = start(DEFAULT_PORT);
        System.out.println("Stand-in server listening on " + server.baseUrl());
        Thread.currentThread().join();
    }
}
