// Stands in for the app's backend server, which can't be had here: the in-memory state of the
// replacement and the work of each endpoint. Every endpoint method answers the JSON object the
// app's parsers read, or "" for a blank body (which the app's callers take as "not done").
// BackendServer holds the store's lock for every call, so the store itself is not synchronized.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    /** Header error codes: 0 done; 1 unknown token or missing input; 10 report refused (the app's own code). */
    static final int OK = 0, UNKNOWN = 1, REPORT_REFUSED = 10, REWARD_UNKNOWN = 20, POINTS_SHORT = 21;
    static final int DEFAULT_LIMIT = 5;
    private static final String[] STATUS_NAMES = {"", "En attente", "Validée", "Traitée", "Refusée", "En cours"};

    /** A stored report; picture is its image URL, uploaded the URL of its uploaded picture or "". */
    static final class Report {
        String id, userId, categoryId, cityId, city, title, lat, lng, picture, uploaded = "";
        int statusId = 1;
        long created;
    }

    private final String root;
    private final SecureRandom random = new SecureRandom();
    private int lastUserId, lastReportId;

    final List<Map<String, Object>> postCategories = new ArrayList<>(), cities = new ArrayList<>(),
            partnerCategories = new ArrayList<>(), rewardCategories = new ArrayList<>(), banners = new ArrayList<>();
    /** reward_id → reward of the catalogue. */
    final Map<String, Map<String, Object>> rewards = new HashMap<>();
    /** user_id → user object (exactly the keys of the app's user parser, without the token). */
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** app token → user_id; "social_type_id:social_token" → app token. */
    final Map<String, String> tokens = new HashMap<>(), socialAccounts = new HashMap<>();
    final List<Report> reports = new ArrayList<>();
    /** user_id → gifts in claim order. */
    final Map<String, List<Map<String, Object>>> gifts = new HashMap<>();
    final List<Map<String, String>> contacts = new ArrayList<>(), sortingMessages = new ArrayList<>(),
            invitations = new ArrayList<>();
    /** app token → device_id, and → platform. */
    final Map<String, String> devices = new LinkedHashMap<>(), platforms = new HashMap<>();
    /** file name → picture uploaded with a report. */
    final Map<String, Form.Upload> uploads = new HashMap<>();
    final List<String> requests = new ArrayList<>();

    /** A store holding the data set; root is http://127.0.0.1:PORT/ */
    Store(String root) {
        this.root = root;
        DataSet.fill(this);
    }

    /** The URL of a shipped image, e.g. image("banner"). */
    String image(String name) {
        return root + "images/" + name + ".png";
    }

    // ---------------------------------------------------------------- users

    /** Creates a user with a fresh token and answers the token. */
    String createUser(String name, String email, int points, String cityId) {
        String id = String.valueOf(++lastUserId);
        String now = String.valueOf(now());
        Map<String, Object> u = Json.obj("user_id", id, "name", name, "email", email, "city_id", cityId,
                "adress", "", "badge", "", "badge_name", "", "badge_picture", image("badge"), "birth_date", 0,
                "civility", "1", "create_with_social", "1", "limit_points", "", "tel", "", "updated", now,
                "created", now, "validate_admin", "1", "validate_email", "1", "point", "0",
                "picture_url_small", image("avatar"));
        users.put(id, u);
        setPoints(u, points);
        String token = randomText("0123456789abcdef", 32);
        tokens.put(token, id);
        return token;
    }

    /** The user of a token, or null. */
    Map<String, Object> userOf(String token) {
        String id = token == null ? null : tokens.get(token.trim());
        return id == null ? null : users.get(id);
    }

    /** Points decide the badge: under 200 a beginner, under 1000 committed, then ambassador. */
    private static void setPoints(Map<String, Object> user, int points) {
        int level = points < 200 ? 1 : points < 1000 ? 2 : 3;
        user.put("point", String.valueOf(points));
        user.put("badge", String.valueOf(level));
        user.put("badge_name", level == 1 ? "Débutant" : level == 2 ? "Citoyen engagé" : "Ambassadeur");
        user.put("limit_points", level == 1 ? "200" : level == 2 ? "1000" : "5000");
    }

    /** loginSocial: the user of (social_type_id, social_token), created on first sight, with its token. */
    Object loginSocial(Form f) {
        String account = f.text("social_type_id") + ":" + f.text("social_token");
        if (!account.matches("[12]:.+")) {
            return refusal(UNKNOWN, "social_type_id 1 or 2 and a social_token are required");
        }
        String token = socialAccounts.get(account);
        if (token == null) {
            token = createUser("Utilisateur " + (lastUserId + 1), "", 0, "0");
            socialAccounts.put(account, token);
        }
        if (!f.text("device_id").isEmpty()) {
            devices.put(token, f.text("device_id"));
            platforms.put(token, f.text("platform"));
        }
        Map<String, Object> user = new LinkedHashMap<>(userOf(token));
        user.put("token", token);
        return data(user);
    }

    /** tokenCheking: the user of the token. */
    Object tokenCheck(Form f) {
        Map<String, Object> user = userOf(f.get("token"));
        return user == null ? refusal(UNKNOWN, "unknown token") : data(user);
    }

    /** updateAccount: stores the fields sent (a city_id that is no number, e.g. "" for all cities, is "0"). */
    Object updateAccount(Form f) {
        Map<String, Object> user = userOf(f.get("token"));
        if (user == null) {
            return refusal(UNKNOWN, "unknown token");
        }
        for (String key : new String[] {"name", "adress", "tel"}) {
            if (f.get(key) != null) {
                user.put(key, f.text(key));
            }
        }
        if (f.get("city_id") != null) {
            user.put("city_id", isInteger(f.text("city_id")) ? f.text("city_id") : "0");
        }
        if (f.text("civility").matches("[12]")) {
            user.put("civility", f.text("civility"));
        }
        if (isInteger(f.text("birth_date"))) {
            long seconds = Long.parseLong(f.text("birth_date"));
            user.put("birth_date", (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, seconds)));
        }
        user.put("updated", String.valueOf(now()));
        return data(user);
    }

    // ---------------------------------------------------------------- reports

    /**
     * posts: stored reports newest first, by city_id (a known id; anything else means all cities) and
     * user_id; the public list also holds the banners (after its second report). Pages start at 1;
     * pagin.params.page is the next page to ask for, and end is 1 only with an empty body.
     */
    Object posts(Form f) {
        Map<String, Object> viewer = userOf(f.get("token"));
        String cityId = f.text("city_id");
        String userId = f.text("user_id");
        boolean knownCity = false;
        for (Map<String, Object> c : cities) {
            knownCity |= c.get("city_id").equals(cityId);
        }
        List<Object> items = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0 && viewer != null; i--) {
            Report r = reports.get(i);
            if ((!knownCity || r.cityId.equals(cityId)) && (userId.isEmpty() || r.userId.equals(userId))) {
                items.add(render(r));
            }
        }
        if (viewer != null && userId.isEmpty()) {
            items.addAll(Math.min(2, items.size()), banners);
        }
        int limit = positive(f.text("limit"), DEFAULT_LIMIT);
        int page = positive(f.text("page"), 1);
        long from = (long) (page - 1) * limit;
        List<Object> body = from >= items.size() ? new ArrayList<>()
                : new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + limit)));
        Map<String, Object> params = Json.obj("limit", String.valueOf(limit), "token", f.text("token"),
                "page", String.valueOf(page + 1));
        return Json.obj("header", viewer == null ? header("NOK", UNKNOWN, "unknown token") : header("OK", OK, ""),
                "data", Json.obj("body", body, "pagin", Json.obj("end", body.isEmpty() ? 1 : 0, "params", params)));
    }

    private Map<String, Object> render(Report r) {
        Map<String, Object> category = Json.obj("post_category_id", r.categoryId, "name", "",
                "picture", image("no_picture"));
        for (Map<String, Object> c : postCategories) {
            category = c.get("post_category_id").equals(r.categoryId) ? c : category;
        }
        // The app sends no address: a report's address is its city, the data set's nearest one.
        return Json.obj("status_id", r.statusId, "lat", r.lat, "lng", r.lng, "adress", r.city, "city", r.city,
                "created", String.valueOf(r.created), "picture", r.picture, "picture_small", r.picture,
                "post_id", r.id, "title", r.title, "status_name", STATUS_NAMES[r.statusId],
                "post_link", root + "post/" + r.id, "updated", String.valueOf(r.created), "post_type", "post",
                "user", users.get(r.userId), "post_category", category);
    }

    /** createPost: a report from title, lat, lng, post_category_id, token and an optional picture. */
    Object createPost(Form f) {
        Map<String, Object> user = userOf(f.get("token"));
        String refusal = user == null ? "unknown token" : f.text("title").isEmpty() ? "the description is empty"
                : !isDecimal(f.text("lat")) || !isDecimal(f.text("lng")) ? "lat and lng are required" : null;
        if (refusal != null) {
            return refusal(REPORT_REFUSED, refusal);
        }
        Report r = addReport((String) user.get("user_id"), f.text("post_category_id"), f.text("title"),
                f.text("lat"), f.text("lng"), now(), image("no_picture"));
        Form.Upload upload = f.uploads.get("picture");
        if (upload != null && upload.bytes.length > 0) {
            String type = upload.contentType.toLowerCase();
            String name = "report_" + r.id + (type.contains("jp") ? ".jpg" : type.contains("gif") ? ".gif" : ".png");
            uploads.put(name, upload);
            r.uploaded = root + "images/upload/" + name;
            r.picture = r.uploaded;
        }
        return Json.obj("header", header("OK", OK, "report " + r.id + " created"), "data", Json.obj("body", render(r)));
    }

    /** Stores a report in the nearest city of the data set. */
    Report addReport(String userId, String categoryId, String title, String lat, String lng, long created,
            String picture) {
        Report r = new Report();
        r.id = String.valueOf(++lastReportId);
        r.userId = userId;
        r.categoryId = categoryId;
        r.title = title;
        r.lat = lat;
        r.lng = lng;
        r.created = created;
        r.picture = picture;
        double best = Double.MAX_VALUE;
        for (Map<String, Object> c : cities) {
            double dLat = Double.parseDouble((String) c.get("lat")) - Double.parseDouble(lat);
            double dLng = Double.parseDouble((String) c.get("lng")) - Double.parseDouble(lng);
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                r.cityId = (String) c.get("city_id");
                r.city = (String) c.get("name");
            }
        }
        reports.add(r);
        return r;
    }

    /** deletePost: removes one of the token's own reports (and its uploaded picture). */
    Object deletePost(Form f) {
        Map<String, Object> user = userOf(f.get("token"));
        for (Report r : reports) {
            if (user != null && r.id.equals(f.text("post_id")) && r.userId.equals(user.get("user_id"))) {
                reports.remove(r);
                uploads.remove(r.uploaded.substring(r.uploaded.lastIndexOf('/') + 1));
                return Json.obj("header", header("OK", OK, "report " + r.id + " deleted"));
            }
        }
        return refusal(UNKNOWN, user == null ? "unknown token" : "no such report of this user");
    }

    /** The text of a report's share link (post_link), or null. */
    String reportText(String postId) {
        for (Report r : reports) {
            if (r.id.equals(postId)) {
                return r.title + " (" + r.city + ", " + STATUS_NAMES[r.statusId] + ")";
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- rewards

    /** getReward: spends the user's points on the reward and records a gift with a new code. */
    Object getReward(Form f) {
        Map<String, Object> user = userOf(f.get("token"));
        Map<String, Object> reward = rewards.get(f.text("reward_id"));
        if (user == null || reward == null) {
            return refusal(user == null ? UNKNOWN : REWARD_UNKNOWN, user == null ? "unknown token" : "unknown reward");
        }
        int left = Integer.parseInt((String) user.get("point")) - Integer.parseInt((String) reward.get("point"));
        if (left < 0) {
            return refusal(POINTS_SHORT, "not enough points");
        }
        setPoints(user, left);
        Map<String, Object> gift = Json.obj("reward_category_id", reward.get("reward_category_id"),
                "created", String.valueOf(now()), "name", reward.get("name"), "picture", reward.get("picture"),
                "point", reward.get("point"), "reward_id", reward.get("reward_id"),
                "code", "VP-" + randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8), "active", "1");
        gifts.computeIfAbsent((String) user.get("user_id"), k -> new ArrayList<>()).add(gift);
        return Json.obj("header", header("OK", OK, "gift " + gift.get("code")), "data", Json.obj("body", gift));
    }

    /** listRewardsCode: the user's gifts with their codes, newest first. */
    Object listRewardsCode(Form f) {
        Map<String, Object> user = userOf(f.get("token"));
        if (user == null) {
            return refusal(UNKNOWN, "unknown token");
        }
        List<Map<String, Object>> list = new ArrayList<>(gifts.getOrDefault(user.get("user_id"), new ArrayList<>()));
        Collections.reverse(list);
        return data(list);
    }

    // ---------------------------------------------------------------- messages, invitations, devices

    /** contact and sortingAtSource: keeps a non-blank message of a known user; "" otherwise. */
    Object message(Form f, boolean sorting) {
        Map<String, Object> user = userOf(f.get("token"));
        if (user == null || f.text("message").isEmpty()) {
            return "";
        }
        if (sorting) {
            sortingMessages.add(strings("user_id", user.get("user_id"), "message", f.text("message"),
                    "adress", f.text("adress")));
        } else {
            contacts.add(strings("user_id", user.get("user_id"), "message", f.text("message")));
        }
        return Json.obj("header", header("OK", OK, "message received"));
    }

    /**
     * addRecommandation: error_code "0" invitation kept; "2" this address was already invited;
     * "3" the address is the user's own or a member's; "1" unknown token; "4" not an e-mail address.
     */
    Object addRecommandation(Form f) {
        Map<String, Object> user = userOf(f.get("token"));
        String email = f.text("email").toLowerCase();
        String code = user == null ? "1" : email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "0" : "4";
        for (Map<String, String> invitation : invitations) {
            code = code.equals("0") && invitation.get("email").equals(email) ? "2" : code;
        }
        for (Map<String, Object> member : users.values()) {
            code = code.matches("[02]") && email.equalsIgnoreCase((String) member.get("email")) ? "3" : code;
        }
        if (code.equals("0")) {
            invitations.add(strings("user_id", user.get("user_id"), "email", email));
        }
        return Json.obj("header", Json.obj("status", code.equals("0") ? "OK" : "NOK", "error_code", code,
                "message", code.equals("0") ? "invitation sent" : "invitation refused"));
    }

    /** updateDevice: records token → device_id (and platform); unregister removes the device_id. */
    Object updateDevice(Form f, boolean unregister) {
        String token = f.text("token");
        if (userOf(token) == null || (!unregister && f.text("device_id").isEmpty())) {
            return refusal(UNKNOWN, "a known token and a device_id are required");
        }
        if (unregister) {
            devices.values().removeIf(d -> d.equals(f.text("device_id")));
            platforms.keySet().retainAll(devices.keySet());
        } else {
            devices.put(token, f.text("device_id"));
            platforms.put(token, f.text("platform"));
        }
        return Json.obj("header", header("OK", OK, unregister ? "device removed" : "device recorded"));
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> header(String status, int code, String message) {
        return Json.obj("status", status, "error_code", code, "message", message);
    }

    /** An answer with data.body (the catalogue endpoints are public: they need no token). */
    static Object data(Object body) {
        return Json.obj("header", header("OK", OK, ""), "data", Json.obj("body", body));
    }

    /** A refusal: header NOK and a data object without body, which every parser of the app reads as "nothing". */
    static Object refusal(int code, String message) {
        return Json.obj("header", header("NOK", code, message), "data", Json.obj());
    }

    private static Map<String, String> strings(Object... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return map;
    }

    private String randomText(String letters, int length) {
        StringBuilder text = new StringBuilder();
        while (text.length() < length) {
            text.append(letters.charAt(random.nextInt(letters.length())));
        }
        return text.toString();
    }

    private static int positive(String text, int otherwise) {
        return text.matches("0*[1-9]\\d{0,8}") ? Integer.parseInt(text) : otherwise;
    }

    private static boolean isInteger(String text) {
        return text.matches("-?\\d{1,18}");
    }

    private static boolean isDecimal(String text) {
        return text.matches("-?\\d+(\\.\\d+)?([eE]-?\\d+)?");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
