// Stand-in for the NorthFish app's backend (its real server can't be had): a small HTTP server
// with in-memory state seeded from stubs/server/seed.json, serving the endpoints of
// NorthFishApiService, the OAuth token endpoint and the public images. Test scope only.
package pl.quanenex.northfish.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import pl.quanenex.northfish.backend.State.Activity;
import pl.quanenex.northfish.backend.State.Customer;
import pl.quanenex.northfish.backend.State.Poll;
import pl.quanenex.northfish.backend.State.Purchase;
import pl.quanenex.northfish.backend.State.Session;
import pl.quanenex.northfish.backend.State.Upload;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NorthFishBackend {

    private static final String CLIENT_ID = "northfish-android";
    private static final String CLIENT_SECRET = "northfish-secret";
    /** The Authorization header of a request that carries the client credentials. */
    private static final String CLIENT_AUTHORIZATION = "Basic " + Base64.getEncoder().encodeToString(
            (CLIENT_ID + ":" + CLIENT_SECRET).getBytes(StandardCharsets.UTF_8));
    public static final String ANONYMOUS_LOGIN = "anonymous@northfish.example";
    public static final String ANONYMOUS_PASSWORD = "anonymous";

    private static final String JSON = "application/json; charset=UTF-8";
    private static final String API = "/backend/api/app/";
    private static final String IMAGES = "/backend/api/all/images/";
    private static final String NOT_FOUND_TEXT = "Nie znaleziono";
    private static final int TOKEN_LIFETIME_SECONDS = 3600;

    private final HttpServer server;
    private final Path seed;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private State state;
    private Integer currentVersion;
    private Integer minimumVersion;
    private byte[] placeholder;

    private NorthFishBackend(HttpServer server, Path seed) {
        this.server = server;
        this.seed = seed;
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with state loaded from seed.json. */
    public static NorthFishBackend start(int port) {
        try {
            String seedPath = System.getProperty("northfish.backend.seed", "stubs/server/seed.json");
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "northfish-backend");
                t.setDaemon(true);
                return t;
            });
            NorthFishBackend backend = new NorthFishBackend(server, Paths.get(seedPath));
            backend.reset();
            server.createContext("/", backend::handle);
            server.setExecutor(executor);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        NorthFishBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("NorthFish backend stand-in on " + backend.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Reloads seed.json, drops every issued token and restores the settings to their defaults. */
    public synchronized void reset() {
        try {
            state = State.load(seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        currentVersion = null;
        minimumVersion = null;
    }

    /** Sent as the x-current-version header on every response while not null. */
    public synchronized void setCurrentVersion(Integer v) {
        currentVersion = v;
    }

    /** While not null, a request whose X-Version header is below it is answered 426 (upgrade required). */
    public synchronized void setMinimumVersion(Integer v) {
        minimumVersion = v;
    }

    /** The live state; lock on this backend while changing it from another thread. */
    public synchronized State state() {
        return state;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        ApiError(int status, JsonObject body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Request {
        final String method;
        final String path;
        final String[] segments;   // below /backend/api/app/
        final Map<String, String> query;
        final HttpExchange exchange;
        final byte[] body;

        Request(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.body = body;
            this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            URI uri = exchange.getRequestURI();
            this.path = uri.getRawPath();
            this.segments = path.startsWith(API) ? path.substring(API.length()).split("/") : new String[0];
            this.query = form(uri.getRawQuery());
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** Matches "offers/*" style patterns; a '*' segment matches anything. */
        boolean is(String m, String pattern) {
            String[] p = pattern.split("/");
            if (!method.equals(m) || p.length != segments.length) {
                return false;
            }
            for (int i = 0; i < p.length; i++) {
                if (!p[i].equals("*") && !p[i].equals(segments[i])) {
                    return false;
                }
            }
            return true;
        }

        long id(int segment) {
            return parseId(segments[segment]);
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                throw badRequest("Nieprawidłowe dane");
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Integer version;
        try {
            Request rq = new Request(exchange, readAll(exchange.getRequestBody()));
            synchronized (this) {
                version = currentVersion;
                try {
                    String appVersion = rq.header("X-Version");
                    reply = minimumVersion != null && appVersion != null && Integer.parseInt(appVersion) < minimumVersion
                            ? new Reply(426, JSON, new byte[0]) : route(rq);
                } catch (ApiError e) {
                    reply = json(e.status, e.body);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = json(500, message("message", String.valueOf(e)));
                }
            }
        } catch (IOException e) {
            exchange.close();
            return;
        }
        if (version != null) {
            exchange.getResponseHeaders().set("x-current-version", String.valueOf(version));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply ok(JsonElement body) {
        return json(200, body);
    }

    private static JsonObject message(String key, String text) {
        JsonObject o = new JsonObject();
        o.addProperty(key, text);
        return o;
    }

    private static ApiError notFound() {
        return new ApiError(404, message("message", NOT_FOUND_TEXT));
    }

    private static ApiError badRequest(String description) {
        return new ApiError(400, message("description", description));
    }

    /** An id from the path; one that is not a number is not found. */
    private static long parseId(String raw) {
        try {
            return Long.parseLong(raw);
        } catch (NumberFormatException e) {
            throw notFound();
        }
    }

    private static ApiError fieldError(String field, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("field", field);
        error.addProperty("message", text);
        JsonObject body = message("message", "Validation failed");
        JsonArray errors = new JsonArray();
        errors.add(error);
        body.add("errors", errors);
        return new ApiError(400, body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- routing

    private Reply route(Request rq) {
        if (rq.path.equals("/backend/oauth/token") && rq.method.equals("POST")) {
            return token(rq);
        }
        if (rq.path.startsWith(IMAGES) && rq.method.equals("GET")) {
            return image(rq.path.substring(IMAGES.length()));
        }
        if (rq.is("GET", "user")) {
            return ok(customerJson(user(rq)));
        }
        if (rq.is("POST", "user")) {
            return register(rq.json());
        }
        if (rq.is("PUT", "user")) {
            return updateCustomer(user(rq), rq.json());
        }
        if (rq.is("DELETE", "user")) {
            return deleteUser(user(rq));
        }
        if (rq.is("PUT", "user/avatar")) {
            return avatar(user(rq), rq);
        }
        if (rq.is("PUT", "user/details")) {
            return details(user(rq), rq.json());
        }
        if (rq.is("PUT", "user/password")) {
            return password(user(rq), rq.json());
        }
        if (rq.is("PUT", "user/restaurant")) {
            return favouriteRestaurant(user(rq), rq.json());
        }
        if (rq.is("PUT", "user/offer")) {
            return toggleOffer(user(rq), rq.json());
        }
        if (rq.is("GET", "user/activities")) {
            JsonArray list = new JsonArray();
            for (Activity a : user(rq).activities) {
                list.add(gson.toJsonTree(a));
            }
            return ok(list);
        }
        if (rq.is("GET", "user/badges")) {
            return ok(badges(user(rq)));
        }
        if (rq.is("POST", "user/awards/*")) {
            return buyAward(user(rq), rq.id(2));
        }
        if (rq.is("POST", "user/reset-password")) {
            Customer c = state.customerByEmail(rq.query.get("email"));
            if (c == null) {
                throw new ApiError(404, message("message", "Nie znaleziono konta z tym adresem e-mail"));
            }
            c.passwordResetRequests++;
            return ok(new JsonObject());
        }
        if (rq.is("GET", "lists/user-statuses")) {
            return ok(out(state.userStatuses.values()));
        }
        if (rq.is("GET", "lists/award-types")) {
            return ok(out(state.awardTypes.values()));
        }
        if (rq.is("GET", "lists/tags")) {
            return ok(out(state.tags.values()));
        }
        if (rq.is("GET", "restaurants")) {
            return ok(out(state.restaurants.values()));
        }
        if (rq.is("GET", "restaurants/nearest")) {
            return ok(out(nearest(rq)));
        }
        if (rq.is("GET", "offers")) {
            Customer c = caller(rq);
            JsonArray list = new JsonArray();
            for (JsonObject o : state.offers.values()) {
                if (visible(o, c)) {
                    list.add(offerJson(o, c));
                }
            }
            return ok(list);
        }
        if (rq.is("GET", "offers/*")) {
            Customer c = caller(rq);
            JsonObject o = state.offers.get(rq.id(1));
            if (o == null || !visible(o, c)) {
                throw notFound();
            }
            return ok(offerJson(o, c));
        }
        if (rq.is("GET", "awards")) {
            Customer c = caller(rq);
            JsonArray list = new JsonArray();
            for (JsonObject a : state.awards.values()) {
                list.add(awardJson(a, c));
            }
            return ok(list);
        }
        if (rq.is("GET", "awards/*/history")) {
            return awardHistory(caller(rq), rq.id(1));
        }
        if (rq.is("GET", "messages")) {
            JsonArray list = new JsonArray();
            for (JsonObject n : state.news.values()) {
                JsonObject lead = new JsonObject();
                lead.add("id", n.get("id"));
                lead.add("title", n.get("title"));
                lead.add("image", n.has("leadImage") ? n.get("leadImage") : n.get("image"));
                list.add(out(lead));
            }
            return ok(list);
        }
        if (rq.is("GET", "messages/*")) {
            JsonObject n = found(state.news.get(rq.id(1))).deepCopy();
            n.remove("leadImage");
            return ok(out(n));
        }
        if (rq.is("GET", "polls")) {
            return ok(polls(caller(rq)));
        }
        if (rq.is("POST", "polls/*/fill") || rq.is("POST", "polls/*/reject")) {
            return poll(user(rq), rq.id(1), rq.segments[2].equals("fill") ? rq.json() : null);
        }
        if (rq.is("GET", "home-tiles")) {
            return ok(out(state.homeTiles));
        }
        if (rq.is("GET", "challenges")) {
            Customer c = caller(rq);
            JsonArray list = new JsonArray();
            for (JsonObject ch : state.challenges.values()) {
                JsonObject o = out(ch).getAsJsonObject();
                o.addProperty("completed", c != null && c.completedChallengeIds.contains(ch.get("id").getAsLong()));
                list.add(o);
            }
            return ok(list);
        }
        if (rq.is("GET", "challenges/*/ranking")) {
            long id = rq.id(1);
            found(state.challenges.get(id));
            JsonArray ranking = state.rankings.get(id);
            return ok(ranking == null ? new JsonArray() : out(ranking));
        }
        if (rq.is("GET", "descriptions/*")) {
            return ok(out(found(state.descriptions.get(decode(rq.segments[1])))));
        }
        if (rq.is("GET", "categories")) {
            return ok(out(state.categories.values()));
        }
        if (rq.is("GET", "categories/*")) {
            return ok(out(found(state.categories.get(rq.id(1)))));
        }
        if (rq.is("GET", "categories/*/products")) {
            long id = rq.id(1);
            found(state.categories.get(id));
            JsonArray list = new JsonArray();
            for (JsonObject p : state.products.values()) {
                if (p.get("categoryId").getAsLong() == id) {
                    list.add(out(p));
                }
            }
            return ok(list);
        }
        if (rq.is("GET", "badges")) {
            return ok(badges(caller(rq)));
        }
        if (rq.is("POST", "push-device/register")) {
            Customer c = user(rq);
            JsonObject b = rq.json();
            String deviceId = str(b, "deviceId");
            if (deviceId != null && !deviceId.isEmpty()) {
                State.Device d = new State.Device();
                d.firebaseToken = str(b, "firebaseToken");
                d.languageCode = str(b, "languageCode");
                c.devices.put(deviceId, d);
            }
            return ok(new JsonObject());
        }
        if (rq.is("DELETE", "push-device/unregister")) {
            user(rq).devices.remove(String.valueOf(rq.query.get("deviceId")));
            return ok(new JsonObject());
        }
        throw notFound();
    }

    private static <T> T found(T item) {
        if (item == null) {
            throw notFound();
        }
        return item;
    }

    // ---------------------------------------------------------------- OAuth

    private Customer caller(Request rq) {
        String auth = rq.header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        Session s = state.accessTokens.get(auth.substring(7).trim());
        if (s == null || s.customerId == null || s.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return state.customers.get(s.customerId);
    }

    private Customer user(Request rq) {
        Customer c = caller(rq);
        if (c == null) {
            throw new ApiError(401, message("error", "invalid_token"));
        }
        return c;
    }

    private Reply token(Request rq) {
        if (!CLIENT_AUTHORIZATION.equals(rq.header("Authorization"))) {
            throw new ApiError(401, message("error", "invalid_client"));
        }
        Map<String, String> f = form(new String(rq.body, StandardCharsets.UTF_8));
        String grant = String.valueOf(f.get("grant_type"));
        switch (grant) {
            case "password": {
                String username = f.get("username");
                String password = f.get("password");
                if (ANONYMOUS_LOGIN.equalsIgnoreCase(username) && ANONYMOUS_PASSWORD.equals(password)) {
                    return issue(null, null);
                }
                Customer c = state.customerByEmail(username);
                if (c == null || !passwordMatches(c, password)) {
                    JsonObject body = message("error", "invalid_grant");
                    body.addProperty("error_description", "Bad credentials");
                    throw new ApiError(400, body);
                }
                return issue(c.id, null);
            }
            case "refresh_token": {
                String refresh = f.get("refresh_token");
                Session s = refresh == null ? null : state.refreshTokens.get(refresh);
                if (s == null || (s.customerId != null && !state.customers.containsKey(s.customerId))) {
                    throw new ApiError(400, message("error", "invalid_grant"));
                }
                return issue(s.customerId, refresh);
            }
            case "facebook":
            case "google": {
                boolean facebook = grant.equals("facebook");
                String credential = f.get(facebook ? "facebook_token" : "google_code");
                if (credential == null || credential.isEmpty()) {
                    throw new ApiError(400, message("error", "invalid_request"));
                }
                for (Customer c : state.customers.values()) {
                    if (facebook ? credential.equals(c.facebookId) || c.facebookTokens.contains(credential)
                            : credential.equals(c.googleId) || c.googleCodes.contains(credential)) {
                        return issue(c.id, null);
                    }
                }
                if (facebook) {
                    state.lastFacebookToken = credential;
                } else {
                    state.lastGoogleCode = credential;
                }
                throw new ApiError(404, message("message", "Konto nie istnieje"));
            }
            default:
                throw new ApiError(400, message("error", "unsupported_grant_type"));
        }
    }

    private Reply issue(String customerId, String refresh) {
        String access = UUID.randomUUID().toString();
        state.accessTokens.put(access, new Session(customerId, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000L));
        if (refresh == null) {
            refresh = UUID.randomUUID().toString();
            state.refreshTokens.put(refresh, new Session(customerId, Long.MAX_VALUE));
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        o.addProperty("scope", "read write");
        return ok(o);
    }

    // ---------------------------------------------------------------- JSON out

    /** Deep copy for the wire: image urls added, "{BASE}" replaced, restaurant/tag ids expanded. */
    private JsonElement out(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                String key = entry.getKey();
                JsonElement v = entry.getValue();
                if ((key.equals("image") || key.equals("avatar")) && v.isJsonObject()) {
                    JsonObject img = v.getAsJsonObject();
                    o.add(key, imageJson(img.get("id").getAsLong(), img.get("width").getAsInt(), img.get("height").getAsInt()));
                } else if ((key.equals("restaurants") || key.equals("tags")) && v.isJsonArray()) {
                    JsonArray list = new JsonArray();
                    for (JsonElement item : v.getAsJsonArray()) {
                        if (item.isJsonPrimitive()) {
                            item = found((key.equals("tags") ? state.tags : state.restaurants).get(item.getAsLong()));
                        }
                        list.add(out(item));
                    }
                    o.add(key, list);
                } else {
                    o.add(key, out(v));
                }
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(out(x));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{BASE}")) {
            return new JsonPrimitive(e.getAsString().replace("{BASE}", url()));
        }
        return e;
    }

    private JsonArray out(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(out(o));
        }
        return a;
    }

    private JsonObject imageJson(long id, int width, int height) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("url", url() + IMAGES + id);
        o.addProperty("width", width);
        o.addProperty("height", height);
        o.addProperty("ratio", (float) width / height);
        return o;
    }

    private JsonObject customerJson(Customer c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("email", c.email);
        o.addProperty("nickname", c.nickname);
        if (c.statusId != null && state.userStatuses.containsKey(c.statusId)) {
            o.add("status", state.userStatuses.get(c.statusId).deepCopy());
        }
        if (c.birthday != null) {
            o.addProperty("birthday", LocalDate.parse(c.birthday).atStartOfDay(State.ZONE).format(State.ISO));
        }
        o.addProperty("gender", c.gender);
        o.addProperty("vegetarian", c.vegetarian);
        if (c.restaurantId != null && state.restaurants.containsKey(c.restaurantId)) {
            o.add("restaurant", out(state.restaurants.get(c.restaurantId)));
        }
        if (c.avatar != null) {
            o.add("avatar", imageJson(c.avatar.id, c.avatar.width, c.avatar.height));
        }
        o.addProperty("actualPoints", c.actualPoints);
        o.addProperty("termsOfUse", c.termsOfUse);
        o.addProperty("newsletter", c.newsletter);
        o.addProperty("marketing", c.marketing);
        return o;
    }

    private static boolean visible(JsonObject offer, Customer c) {
        return !offer.has("ownerId") || (c != null && offer.get("ownerId").getAsString().equals(c.id));
    }

    private JsonObject offerJson(JsonObject offer, Customer c) {
        JsonObject o = out(offer).getAsJsonObject();
        o.remove("ownerId");
        o.addProperty("active", c != null && c.activeOfferIds.contains(offer.get("id").getAsLong()));
        return o;
    }

    private JsonObject awardJson(JsonObject award, Customer c) {
        JsonObject o = out(award).getAsJsonObject();
        o.add("type", state.awardTypes.get(award.get("type").getAsString()).deepCopy());
        o.addProperty("canBeExchanged", exchangeable(award, c));
        return o;
    }

    private static boolean exchangeable(JsonObject award, Customer c) {
        boolean allowed = !award.has("canBeExchanged") || award.get("canBeExchanged").getAsBoolean();
        return allowed && c != null && c.actualPoints >= award.get("points").getAsInt();
    }

    private JsonArray badges(Customer c) {
        JsonArray list = new JsonArray();
        for (JsonObject b : state.badges.values()) {
            JsonObject o = out(b).getAsJsonObject();
            o.addProperty("gained", c != null && c.gainedBadgeIds.contains(b.get("id").getAsLong()));
            list.add(o);
        }
        return list;
    }

    private JsonArray polls(Customer c) {
        JsonArray list = new JsonArray();
        if (c == null) {
            return list;
        }
        List<Poll> active = new ArrayList<>();
        for (Poll p : c.polls) {
            if (p.status.equals("ACTIVE")) {
                active.add(p);
            }
        }
        active.sort(Comparator.comparing(p -> OffsetDateTime.parse(p.createdAt)));
        for (Poll p : active) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("createdAt", p.createdAt);
            list.add(o);
        }
        return list;
    }

    private JsonObject nearest(Request rq) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(rq.query.get("latitude"));
            lng = Double.parseDouble(rq.query.get("longitude"));
        } catch (RuntimeException e) {
            throw badRequest("Brak współrzędnych");
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject r : state.restaurants.values()) {
            JsonObject a = r.getAsJsonObject("address");
            double dLat = Math.toRadians(a.get("latitude").getAsDouble() - lat);
            double dLng = Math.toRadians(a.get("longitude").getAsDouble() - lng);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(a.get("latitude").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
            double distance = 2 * Math.asin(Math.sqrt(h));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = r;
            }
        }
        return found(best);
    }

    // ---------------------------------------------------------------- user writes

    private static String str(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static Long idOf(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonObject() && has(o.getAsJsonObject(key), "id")
                ? o.getAsJsonObject(key).get("id").getAsLong() : null;
    }

    private static boolean bool(JsonObject o, String key) {
        return has(o, key) && o.get(key).getAsBoolean();
    }

    /** Compares the passwords without their surrounding spaces. */
    private static boolean passwordMatches(Customer c, String password) {
        return password != null && c.password.trim().equals(password.trim());
    }

    private static String passwordProblem(String password) {
        String p = password == null ? "" : password.trim();
        if (p.length() < 6 || p.length() > 50 || !p.matches(".*\\p{L}.*") || !p.matches(".*\\d.*")) {
            return "Hasło musi mieć od 6 do 50 znaków, literę i cyfrę";
        }
        return null;
    }

    private Reply register(JsonObject b) {
        String email = str(b, "email");
        String password = str(b, "password");
        String name = str(b, "name");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fieldError("email", "Nieprawidłowy adres e-mail");
        }
        if (state.customerByEmail(email) != null) {
            throw fieldError("email", "Adres e-mail jest już zajęty");
        }
        String problem = passwordProblem(password);
        if (problem != null) {
            throw fieldError("password", problem);
        }
        if (name == null || name.trim().isEmpty()) {
            throw badRequest("Imię jest wymagane");
        }
        if (!bool(b, "termsOfUse")) {
            throw badRequest("Akceptacja regulaminu jest wymagana");
        }
        Customer c = new Customer();
        c.id = String.format(Locale.ROOT, "1%012d", state.nextId++);
        c.name = name.trim();
        c.email = email.trim().toLowerCase(Locale.ROOT);
        c.password = password;
        c.termsOfUse = true;
        c.newsletter = bool(b, "newsletter");
        c.marketing = bool(b, "marketing");
        c.facebookId = str(b, "facebookId");
        c.googleId = str(b, "googleId");
        if (c.facebookId != null && state.lastFacebookToken != null) {
            c.facebookTokens.add(state.lastFacebookToken);
            state.lastFacebookToken = null;
        }
        if (c.googleId != null && state.lastGoogleCode != null) {
            c.googleCodes.add(state.lastGoogleCode);
            state.lastGoogleCode = null;
        }
        Poll poll = new Poll();
        poll.id = state.nextId++;
        poll.createdAt = State.now();
        c.polls.add(poll);
        state.customers.put(c.id, c);
        return json(201, new JsonObject());
    }

    private void checkNickname(Customer c, String nickname) {
        if (nickname == null || nickname.trim().isEmpty() || nickname.trim().length() > 50) {
            throw fieldError("nickname", "Podaj pseudonim (do 50 znaków)");
        }
        for (Customer other : state.customers.values()) {
            if (other != c && nickname.trim().equalsIgnoreCase(other.nickname)) {
                throw fieldError("nickname", "Ten pseudonim jest już zajęty");
            }
        }
    }

    private Long checkRestaurant(JsonObject b) {
        Long id = idOf(b, "restaurant");
        if (id != null && !state.restaurants.containsKey(id)) {
            throw fieldError("restaurant", "Nieznana restauracja");
        }
        return id;
    }

    private Long checkStatus(JsonObject b) {
        Long id = idOf(b, "status");
        if (id == null || !state.userStatuses.containsKey(id)) {
            throw badRequest("Nieznany status");
        }
        return id;
    }

    private static String checkBirthday(String birthday) {
        try {
            return LocalDate.parse(birthday.substring(0, Math.min(10, birthday.length()))).toString();
        } catch (RuntimeException e) {
            throw badRequest("Nieprawidłowa data urodzenia");
        }
    }

    private static String checkGender(String gender) {
        if (!"FEMALE".equals(gender) && !"MALE".equals(gender) && !"OTHER".equals(gender) && !"UNKNOWN".equals(gender)) {
            throw badRequest("Nieznana płeć");
        }
        return gender;
    }

    private Reply details(Customer c, JsonObject b) {
        String nickname = str(b, "nickname");
        checkNickname(c, nickname);
        Long restaurant = checkRestaurant(b);
        Long status = checkStatus(b);
        String birthday = checkBirthday(String.valueOf(str(b, "birthday")));
        String gender = checkGender(str(b, "gender"));
        c.nickname = nickname.trim();
        c.statusId = status;
        c.birthday = birthday;
        c.gender = gender;
        c.vegetarian = bool(b, "vegetarian");
        c.restaurantId = restaurant;
        return ok(new JsonObject());
    }

    private Reply updateCustomer(Customer c, JsonObject b) {
        if (has(b, "nickname")) {
            checkNickname(c, str(b, "nickname"));
        }
        Long restaurant = checkRestaurant(b);
        Long status = has(b, "status") ? checkStatus(b) : c.statusId;
        String birthday = has(b, "birthday") ? checkBirthday(str(b, "birthday")) : c.birthday;
        String gender = has(b, "gender") ? checkGender(str(b, "gender")) : c.gender;
        if (has(b, "name") && !str(b, "name").trim().isEmpty()) {
            c.name = str(b, "name").trim();
        }
        // The app leaves out null fields (api.md T7): an editor field left empty clears the value.
        c.nickname = has(b, "nickname") ? str(b, "nickname").trim() : null;
        c.restaurantId = restaurant;
        c.statusId = status;
        c.birthday = birthday;
        c.gender = gender;
        c.vegetarian = has(b, "vegetarian") ? bool(b, "vegetarian") : c.vegetarian;
        c.termsOfUse = has(b, "termsOfUse") ? bool(b, "termsOfUse") : c.termsOfUse;
        c.newsletter = has(b, "newsletter") ? bool(b, "newsletter") : c.newsletter;
        c.marketing = has(b, "marketing") ? bool(b, "marketing") : c.marketing;
        return ok(new JsonObject());
    }

    private Reply deleteUser(Customer c) {
        state.customers.remove(c.id);
        state.accessTokens.values().removeIf(s -> c.id.equals(s.customerId));
        state.refreshTokens.values().removeIf(s -> c.id.equals(s.customerId));
        return ok(new JsonObject());
    }

    private Reply password(Customer c, JsonObject b) {
        String old = str(b, "oldPassword");
        if (!passwordMatches(c, old)) {
            throw fieldError("oldPassword", "Nieprawidłowe hasło");
        }
        String problem = passwordProblem(str(b, "newPassword"));
        if (problem != null) {
            throw fieldError("password", problem);
        }
        c.password = str(b, "newPassword").trim();
        return ok(new JsonObject());
    }

    private Reply favouriteRestaurant(Customer c, JsonObject b) {
        Long id = idOf(b, "restaurant");
        if (id != null && !state.restaurants.containsKey(id)) {
            throw notFound();
        }
        c.restaurantId = id;
        return ok(new JsonObject());
    }

    private Reply toggleOffer(Customer c, JsonObject b) {
        Long id = idOf(b, "offer");
        JsonObject offer = id == null ? null : state.offers.get(id);
        if (offer == null || !visible(offer, c)) {
            throw notFound();
        }
        if (bool(b, "active")) {
            c.activeOfferIds.add(id);
        } else {
            c.activeOfferIds.remove(id);
        }
        return ok(new JsonObject());
    }

    private Reply buyAward(Customer c, long awardId) {
        JsonObject award = found(state.awards.get(awardId));
        if (!exchangeable(award, c)) {
            throw badRequest(c.actualPoints < award.get("points").getAsInt()
                    ? "Za mało punktów" : "Tej nagrody nie można teraz wymienić");
        }
        int points = award.get("points").getAsInt();
        String name = award.get("name").getAsString();
        String type = award.get("type").getAsString();
        c.actualPoints -= points;
        Activity activity = new Activity();
        activity.id = state.nextId++;
        activity.name = "Nagroda: " + name;
        activity.dateTime = State.now();
        activity.points = -points;
        c.activities.add(0, activity);
        Purchase purchase = new Purchase();
        purchase.awardId = awardId;
        purchase.dateTime = activity.dateTime;
        c.purchases.add(0, purchase);
        JsonObject reply = new JsonObject();
        if (type.equals("VIRTUAL")) {
            String random = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            purchase.code = "NF-" + random.substring(0, 4) + "-" + random.substring(4, 8);
            reply.addProperty("value", purchase.code);
        } else if (type.equals("OFFER")) {
            JsonObject offer = new JsonObject();
            offer.addProperty("id", state.nextId++);
            offer.addProperty("title", name);
            offer.add("description", award.get("description"));
            offer.addProperty("prizeType", "PRICE");
            offer.addProperty("price", 0.0);
            offer.addProperty("currency", "zł");
            offer.addProperty("useType", "SINGLE_USE");
            offer.add("image", award.get("image").deepCopy());
            offer.addProperty("index", 0);
            offer.addProperty("award", true);
            offer.add("restaurants", new JsonArray());
            offer.addProperty("ownerId", c.id);
            state.offers.put(offer.get("id").getAsLong(), offer);
            c.activeOfferIds.add(offer.get("id").getAsLong());
            purchase.offerId = offer.get("id").getAsLong();
        }
        return ok(reply);
    }

    private Reply awardHistory(Customer c, long awardId) {
        found(state.awards.get(awardId));
        JsonArray list = new JsonArray();
        if (c == null) {
            return ok(list);
        }
        for (Purchase p : c.purchases) {
            if (p.awardId == awardId) {
                JsonObject o = new JsonObject();
                o.addProperty("dateTime", p.dateTime);
                if (p.code != null) {
                    o.add("code", message("value", p.code));
                }
                list.add(o);
            }
        }
        return ok(list);
    }

    private Reply poll(Customer c, long pollId, JsonObject answer) {
        for (Poll p : c.polls) {
            if (p.id == pollId && p.status.equals("ACTIVE")) {
                if (answer == null) {
                    p.status = "REJECTED";
                } else {
                    p.status = "FILLED";
                    p.rating = has(answer, "rating") ? answer.get("rating").getAsInt() : null;
                    p.comment = str(answer, "comment");
                    p.areas = new ArrayList<>();
                    if (has(answer, "areas")) {
                        for (JsonElement area : answer.getAsJsonArray("areas")) {
                            p.areas.add(area.getAsString());
                        }
                    }
                }
            }
        }
        return ok(new JsonObject());
    }

    // ---------------------------------------------------------------- images

    private Reply avatar(Customer c, Request rq) {
        String type = String.valueOf(rq.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            throw badRequest("Brak pliku");
        }
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        Upload upload = imagePart(rq.body, boundary);
        if (upload == null) {
            throw badRequest("Brak pliku");
        }
        try {
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(upload.bytes));
            upload.width = decoded == null ? 300 : decoded.getWidth();
            upload.height = decoded == null ? 300 : decoded.getHeight();
        } catch (IOException e) {
            upload.width = 300;
            upload.height = 300;
        }
        long id = state.nextId++;
        state.uploads.put(id, upload);
        c.avatar = new State.Image(id, upload.width, upload.height);
        return ok(imageJson(id, upload.width, upload.height));
    }

    /** The multipart part named "imageFile", or null. */
    private static Upload imagePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.toLowerCase(Locale.ROOT).matches("(?s).*content-disposition:[^\r\n]*name=\"imagefile\".*")) {
                Upload upload = new Upload();
                upload.bytes = Arrays.copyOfRange(body, headersEnd + 4, next);
                upload.contentType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        upload.contentType = line.substring(13).trim();
                    }
                }
                return upload;
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private Reply image(String rawId) {
        long id = parseId(rawId);
        Upload upload = state.uploads.get(id);
        if (upload != null) {
            return new Reply(200, upload.contentType, upload.bytes);
        }
        if (!state.imageIds.contains(id)) {
            throw notFound();
        }
        return new Reply(200, "image/png", placeholder());
    }

    /** A plain 64×64 sea-blue PNG served for every seeded image. */
    private byte[] placeholder() {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, 0x2E7DB5);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            placeholder = out.toByteArray();
        }
        return placeholder;
    }
}
