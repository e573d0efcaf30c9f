// Stand-in for the NorthFish app's backend (its real server can't be had): the in-memory state of
// the replacement server, loaded from seed.json. Tests read (and may adjust) it through
// NorthFishBackend.state().
package pl.quanenex.northfish.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class State {

    public static final ZoneId ZONE = ZoneId.of("Europe/Warsaw");
    public static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");
    private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");

    /** A customer: what the server holds about one registered user. */
    public static final class Customer {
        public String id;
        public String name;
        public String email;
        public String password;
        public String nickname;
        public Long statusId;
        public String birthday;          // yyyy-MM-dd
        public String gender;            // GenderType name
        public boolean vegetarian;
        public Long restaurantId;        // favourite restaurant
        public Image avatar;
        public int actualPoints;
        public boolean termsOfUse;
        public boolean newsletter;
        public boolean marketing;
        public String facebookId;
        public String googleId;
        public Set<String> facebookTokens = new LinkedHashSet<>();  // tokens bound at registration
        public Set<String> googleCodes = new LinkedHashSet<>();
        public Set<Long> activeOfferIds = new LinkedHashSet<>();
        public Set<Long> gainedBadgeIds = new LinkedHashSet<>();
        public Set<Long> completedChallengeIds = new LinkedHashSet<>();
        public List<Activity> activities = new ArrayList<>();      // newest first
        public List<Purchase> purchases = new ArrayList<>();       // newest first
        public List<Poll> polls = new ArrayList<>();
        public Map<String, Device> devices = new LinkedHashMap<>();
        public int passwordResetRequests;
    }

    public static final class Image {
        public long id;
        public int width;
        public int height;

        public Image() {
        }

        public Image(long id, int width, int height) {
            this.id = id;
            this.width = width;
            this.height = height;
        }
    }

    public static final class Activity {
        public long id;
        public String name;
        public String dateTime;
        public int points;
        public List<ActivityItem> items;
    }

    public static final class ActivityItem {
        public long id;
        public String name;
        public int points;
    }

    /** One bought award; code is set for VIRTUAL awards, offerId for OFFER awards. */
    public static final class Purchase {
        public long awardId;
        public String dateTime;
        public String code;
        public Long offerId;
    }

    public static final class Poll {
        public long id;
        public String createdAt;
        public String status = "ACTIVE";   // ACTIVE, FILLED, REJECTED
        public Integer rating;
        public String comment;
        public List<String> areas;
    }

    public static final class Device {
        public String firebaseToken;
        public String languageCode;
    }

    public static final class Upload {
        public byte[] bytes;
        public String contentType;
        public int width;
        public int height;
    }

    /** An issued token: customerId null means the anonymous (system) login. */
    public static final class Session {
        public String customerId;
        public long expiresAt;

        Session(String customerId, long expiresAt) {
            this.customerId = customerId;
            this.expiresAt = expiresAt;
        }
    }

    // Catalogue, kept in the wire shape; images are {id,width,height} (url added when sent),
    // restaurants/tags referred to by id, award "type" by AwardType name.
    public final Map<Long, JsonObject> restaurants = new LinkedHashMap<>();
    public final Map<Long, JsonObject> offers = new LinkedHashMap<>();   // "ownerId" = bought by one user
    public final Map<Long, JsonObject> awards = new LinkedHashMap<>();
    public final Map<String, JsonObject> awardTypes = new LinkedHashMap<>();
    public final Map<Long, JsonObject> tags = new LinkedHashMap<>();
    public final Map<Long, JsonObject> categories = new LinkedHashMap<>();
    public final Map<Long, JsonObject> products = new LinkedHashMap<>();  // "categoryId" links them
    public final Map<Long, JsonObject> news = new LinkedHashMap<>();
    public final Map<String, JsonObject> descriptions = new LinkedHashMap<>();
    public final Map<Long, JsonObject> badges = new LinkedHashMap<>();
    public final Map<Long, JsonObject> challenges = new LinkedHashMap<>();
    public final Map<Long, JsonArray> rankings = new HashMap<>();
    public final List<JsonObject> homeTiles = new ArrayList<>();
    public final Map<Long, JsonObject> userStatuses = new LinkedHashMap<>();

    public final Set<Long> imageIds = new LinkedHashSet<>();          // seeded images (placeholder)
    public final Map<Long, Upload> uploads = new LinkedHashMap<>();   // uploaded avatars
    public final Map<String, Customer> customers = new LinkedHashMap<>();   // by id
    public final Map<String, Session> accessTokens = new HashMap<>();
    public final Map<String, Session> refreshTokens = new HashMap<>();
    public String lastFacebookToken;   // last social credential no account matched
    public String lastGoogleCode;
    public long nextId = 100000;

    public Customer customerByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (Customer c : customers.values()) {
            if (c.email.equalsIgnoreCase(email.trim())) {
                return c;
            }
        }
        return null;
    }

    static String now() {
        return ZonedDateTime.now(ZONE).truncatedTo(ChronoUnit.MILLIS).format(ISO);
    }

    static State load(Path seed) throws IOException {
        JsonObject root;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            root = resolveDates(JsonParser.parseReader(r)).getAsJsonObject();
        }
        State s = new State();
        byId(root, "restaurants", s.restaurants);
        byId(root, "offers", s.offers);
        byId(root, "awards", s.awards);
        byId(root, "tags", s.tags);
        byId(root, "productCategories", s.categories);
        byId(root, "products", s.products);
        byId(root, "news", s.news);
        byId(root, "badges", s.badges);
        byId(root, "challenges", s.challenges);
        byId(root, "userStatuses", s.userStatuses);
        for (JsonElement e : root.getAsJsonArray("awardTypes")) {
            s.awardTypes.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("descriptions").entrySet()) {
            s.descriptions.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("rankings").entrySet()) {
            s.rankings.put(Long.parseLong(e.getKey()), e.getValue().getAsJsonArray());
        }
        for (JsonElement e : root.getAsJsonArray("homeTiles")) {
            s.homeTiles.add(e.getAsJsonObject());
        }
        Gson gson = new Gson();
        for (JsonElement e : root.getAsJsonArray("customers")) {
            Customer c = gson.fromJson(e, Customer.class);
            s.customers.put(c.id, c);
        }
        collectImages(root, s.imageIds);
        return s;
    }

    private static void byId(JsonObject root, String key, Map<Long, JsonObject> into) {
        for (JsonElement e : root.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
    }

    /** Strings "now", "now-7d", "now+2h", "now-30m" become ISO date-times relative to the load. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDates(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveDates(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                ZonedDateTime t = ZonedDateTime.now(ZONE).truncatedTo(ChronoUnit.SECONDS);
                if (m.group(1) != null) {
                    long n = Long.parseLong(m.group(1));
                    ChronoUnit unit = "d".equals(m.group(2)) ? ChronoUnit.DAYS
                            : "h".equals(m.group(2)) ? ChronoUnit.HOURS : ChronoUnit.MINUTES;
                    t = t.plus(n, unit);
                }
                return new JsonPrimitive(t.format(ISO));
            }
        }
        return e;
    }

    private static void collectImages(JsonElement e, Set<Long> into) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (("image".equals(entry.getKey()) || "avatar".equals(entry.getKey()) || "leadImage".equals(entry.getKey()))
                        && entry.getValue().isJsonObject()) {
                    into.add(entry.getValue().getAsJsonObject().get("id").getAsLong());
                }
                collectImages(entry.getValue(), into);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                collectImages(x, into);
            }
        }
    }
}
