package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own backend (RequestURL), which can't be had here: a small JSON server on
 * 127.0.0.1 and a free port, serving the endpoints the app calls from its own state and from the
 * catalogue in stubs/backend/catalogue.json. Codes are strings: "200" success, "204" when the
 * ACCESSTOKEN header is missing or unknown. The SMS it "sends" waits in an outbox; the payment
 * provider behind zolo_api.json is not rebuilt: the recharge is taken from the wallet here.
 */
public class Backend {
    static final String EXPIRED = "Session expired. Please log in again.";
    private static Backend shared;

    final Gson gson = new GsonBuilder().create();
    public final JsonObject catalogue;
    final Map<String, JsonObject> offers = new LinkedHashMap<>();
    final Map<String, User> usersByPhone = new LinkedHashMap<>();
    final Map<String, User> usersByToken = new LinkedHashMap<>();
    final List<Sms> outbox = new ArrayList<>();
    final Random random = new Random();
    final HttpServer server;
    public final String baseUrl;

    static class User {
        String id, phone, token, code, refererId;
        JsonObject device, profile = new JsonObject();
        boolean completed;
        byte[] picture;
        int balance;
        final Map<String, Click> clicks = new LinkedHashMap<>();
        final List<JsonObject> notifications = new ArrayList<>();
        final List<JsonObject> feedback = new ArrayList<>();
        final List<Map<String, String>> recharges = new ArrayList<>();
    }

    static class Click {
        long clickTime;
        String downloadTime, dataTime;
    }

    /** A text message waiting to be delivered to the phone it was sent to. */
    public static class Sms {
        public final String to, from = "5550100", text;

        Sms(String to, String text) {
            this.to = to;
            this.text = text;
        }

        /** The message as a GSM SMS-DELIVER PDU (UCS-2 text), as an SMS_RECEIVED broadcast carries it. */
        public byte[] pdu() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x00); // no service centre address
            out.write(0x04); // SMS-DELIVER, no more messages
            out.write(from.length());
            out.write(0x81);
            String digits = from.length() % 2 == 0 ? from : from + "F";
            for (int i = 0; i < digits.length(); i += 2) {
                out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
            }
            out.write(0x00); // protocol identifier
            out.write(0x08); // UCS-2
            // The last two digits are the time-zone octet and are always zero, which means GMT in
            // an SMS timestamp. The date and time are still formatted in the JVM's local zone, so
            // on a JVM not running in GMT the stamp differs from a network's by that zone's
            // offset.
            String stamp = new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + "00";
            for (int i = 0; i < stamp.length(); i += 2) {
                out.write((stamp.charAt(i + 1) - '0') << 4 | (stamp.charAt(i) - '0'));
            }
            byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
            // The whole text goes into this one PDU behind a one-octet length, and write(int)
            // keeps only the low eight bits of that length. A network splits UCS-2 text longer
            // than 70 characters (140 octets) into concatenated parts, and this method does not.
            out.write(body.length);
            out.write(body, 0, body.length);
            return out.toByteArray();
        }
    }

    public Backend(int port) throws IOException {
        catalogue = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/backend/catalogue.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement offer : catalogue.getAsJsonArray("offers")) {
            offers.put(offer.getAsJsonObject().get("id").getAsString(), offer.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** One backend for this JVM, started on a free port; the app's velvevia.base_url points at it. */
    public static synchronized Backend shared() throws IOException {
        if (shared == null) {
            shared = new Backend(0);
            System.setProperty("velvevia.base_url", shared.baseUrl);
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + backend.baseUrl + " (app: -Dvelvevia.base_url=" + backend.baseUrl + ")");
    }

    /** Takes the oldest message waiting for this phone number, or null. */
    public synchronized Sms takeSms(String phone) {
        for (Sms sms : outbox) {
            if (sms.to.equals(phone)) {
                outbox.remove(sms);
                return sms;
            }
        }
        return null;
    }

    /** What is kept of a user: id, referer_id, device, balance, profile, feedback, recharges (each request's fields). */
    public synchronized JsonObject user(String phone) {
        User user = usersByPhone.get(phone);
        JsonObject kept = new JsonObject();
        kept.addProperty("id", user.id);
        kept.addProperty("referer_id", user.refererId);
        kept.add("device", user.device);
        kept.addProperty("balance", user.balance);
        kept.add("profile", user.profile);
        kept.add("feedback", gson.toJsonTree(user.feedback));
        kept.add("recharges", gson.toJsonTree(user.recharges));
        return kept;
    }

    /** Adds money to a user's wallet, as a credit from outside the app would. */
    public synchronized void credit(String phone, int amount) {
        usersByPhone.get(phone).balance += amount;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().substring(1);
        Map<String, String> query = parseQuery(uri.getRawQuery());
        byte[] raw = readAll(exchange.getRequestBody());
        JsonObject body = raw.length > 0 ? JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        try {
            if (path.startsWith("images/")) {
                send(exchange, 200, "image/png", offerImage(path.substring(7, path.length() - 4)));
                return;
            }
            if (path.startsWith("pictures/")) {
                User owner = usersById(path.substring(9, path.length() - 4));
                if (owner == null || owner.picture == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "image/jpeg", owner.picture);
                }
                return;
            }
            if (path.startsWith("track/")) {
                String[] parts = path.split("/");
                exchange.getResponseHeaders().set("Location", "market://details?id="
                        + offers.get(parts[2]).get("package_name").getAsString() + "&referrer=" + parts[1]);
                send(exchange, 302, "text/plain", new byte[0]);
                return;
            }
            JsonObject answer;
            if (path.equals("login.json")) {
                answer = login(body);
            } else if (path.equals("static_content.json")) {
                answer = ok("");
                answer.add("terms", catalogue.get("policies".equals(query.get("content_type")) ? "policies" : "terms"));
            } else {
                User user = usersByToken.get(exchange.getRequestHeaders().getFirst("ACCESSTOKEN"));
                answer = user == null ? answer("204", EXPIRED) : serve(path, query, body, user);
            }
            send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", gson.toJson(answer("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject serve(String path, Map<String, String> query, JsonObject body, User user) {
        if (path.startsWith("offer_detail/")) {
            return offerDetail(user, path.substring(13, path.length() - 5));
        }
        switch (path) {
            case "no_verification.json":
                return verify(user, body);
            case "get_profile.json":
                return profile(user, ok(""));
            case "update_profile.json":
                return updateProfile(user, body.getAsJsonObject("user"));
            case "occupation_income_list.json": {
                JsonObject answer = ok("");
                answer.add("occupation_list", named("name", catalogue.getAsJsonArray("occupations")));
                answer.add("income_list", named("ammount", catalogue.getAsJsonArray("incomes")));
                return answer;
            }
            case "get_faqs.json":
                return with(ok(""), "faqs", catalogue.get("faqs"));
            case "milestone.json":
                return with(ok(""), "milestone_list", catalogue.get("milestones"));
            case "all_offer.json":
                return page(new ArrayList<JsonElement>(offerRows()), query, "offers_list");
            case "tracking_link.json":
                return track(user, string(body, "offer_id"));
            case "protech_mind_refer.json": {
                JsonObject answer = ok("");
                String link = string(body, "link");
                answer.addProperty("refer_link", link + (link.contains("?") ? "&" : "?") + "referrer=" + user.id);
                for (Map.Entry<String, JsonElement> reward : catalogue.getAsJsonObject("refer").entrySet()) {
                    answer.add(reward.getKey(), reward.getValue());
                }
                return answer;
            }
            case "install_app.json":
                return installs(user);
            case "check_install.json":
                return report(user, body, "download_reward", "installing");
            case "data_usege.json":
                return report(user, body, "data_reward", "using");
            case "pending_amount.json":
                return pending(user);
            case "get_histroy.json":
                return history(user);
            case "user_wallet.json": {
                JsonObject answer = ok("");
                answer.addProperty("user_id", user.id);
                answer.addProperty("approve_ammount", String.valueOf(user.balance));
                return answer;
            }
            case "zolo_api.json":
                return recharge(user, body);
            case "wallet_send.json": {
                int amount = Integer.parseInt(string(body, "ammount"));
                if (amount > user.balance) {
                    return answer("300", "Your wallet balance is too low. Refer your friends to earn more.");
                }
                user.balance -= amount;
                notify(user, "Rs " + amount + " airtime sent to " + string(body, "phone_number"));
                return ok("Airtime sent successfully");
            }
            case "notification.json": {
                List<JsonElement> newestFirst = new ArrayList<JsonElement>(user.notifications);
                java.util.Collections.reverse(newestFirst);
                return page(newestFirst, query, "notification");
            }
            case "feedback.json": {
                JsonObject feedback = new JsonObject();
                feedback.addProperty("category", string(body, "category"));
                feedback.addProperty("content", string(body, "content"));
                user.feedback.add(feedback);
                return ok("Mail send successfully");
            }
            default:
                return answer("404", "No such service: " + path);
        }
    }

    private JsonObject login(JsonObject body) {
        String phone = string(body, "phone_number");
        if (phone == null || !phone.matches("[0-9]+")) {
            JsonObject answer = ok("Please enter a valid mobile number.");
            answer.addProperty("status", "false");
            return answer;
        }
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(1000 + usersByPhone.size() + 1);
            user.phone = phone;
            user.refererId = string(body, "referer_id");
            usersByPhone.put(phone, user);
        }
        usersByToken.remove(user.token);
        user.token = UUID.randomUUID().toString();
        usersByToken.put(user.token, user);
        user.device = body.getAsJsonObject("devise");
        user.code = String.format("%04d", random.nextInt(10000));
        outbox.add(new Sms(phone, "Your Velvevia verification code is " + user.code));
        JsonObject answer = ok("Verification code sent.");
        answer.addProperty("status", "true");
        answer.addProperty("user_id", user.id);
        answer.addProperty("access_token", user.token);
        return answer;
    }

    private JsonObject verify(User user, JsonObject body) {
        if (user.code == null || !user.code.equals(string(body, "verification_code"))) {
            return answer("400", "Invalid verification code.");
        }
        boolean isNew = user.profile.size() == 0;
        user.code = null;
        JsonObject answer = ok("Verified");
        answer.addProperty("is_new_user", isNew ? "1" : "0");
        answer.addProperty("have_completed_profile", user.completed ? "true" : "false");
        return answer;
    }

    private JsonObject profile(User user, JsonObject answer) {
        JsonObject shown = user.profile.deepCopy();
        shown.remove("picture");
        shown.remove("password_digest");
        String dob = string(user.profile, "dob");
        shown.addProperty("dob", dob == null || dob.isEmpty() ? 0 : Double.parseDouble(dob));
        JsonObject picture = new JsonObject();
        picture.addProperty("url", user.picture == null ? "" : baseUrl + "pictures/" + user.id + ".jpg");
        shown.add("picture", picture);
        answer.add("user", shown);
        return answer;
    }

    private JsonObject updateProfile(User user, JsonObject fields) {
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (!field.getKey().equals("picture")) {
                user.profile.add(field.getKey(), field.getValue());
            }
        }
        String picture = string(fields, "picture");
        if (picture != null && !picture.isEmpty()) {
            user.picture = Base64.getMimeDecoder().decode(picture);
        }
        user.completed = true;
        if (user.refererId != null && !user.refererId.isEmpty()) {
            User referer = usersById(user.refererId);
            if (referer != null) {
                notify(referer, "Your friend " + string(fields, "name") + " joined Velvevia");
            }
        }
        return profile(user, ok("Profile updated successfully"));
    }

    private List<JsonObject> offerRows() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject offer : offers.values()) {
            JsonObject row = new JsonObject();
            row.add("id", offer.get("id"));
            row.add("package_name", offer.get("package_name"));
            row.add("title", offer.get("title"));
            row.add("short_desc", offer.get("short_desc"));
            row.addProperty("sum", "Rs " + total(offer));
            row.addProperty("image1", baseUrl + "images/" + offer.get("id").getAsString() + ".png");
            rows.add(row);
        }
        return rows;
    }

    private JsonObject offerDetail(User user, String id) {
        JsonObject offer = offers.get(id);
        if (offer == null) {
            return answer("404", "Offer not found.");
        }
        Click click = user.clicks.get(id);
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"id", "title", "package_name", "short_desc", "description", "offer_description"}) {
            detail.add(key, offer.get(key));
        }
        detail.addProperty("sum", "Rs " + total(offer));
        for (String kind : new String[]{"download", "register", "retention", "data"}) {
            int reward = offer.get(kind + "_reward").getAsInt();
            detail.addProperty(kind + "_reward", reward > 0 ? "Rs " + reward : "");
        }
        detail.addProperty("download_status", String.valueOf(click != null && click.downloadTime != null));
        detail.addProperty("data_status", String.valueOf(click != null && click.dataTime != null));
        detail.addProperty("register_status", "false");
        detail.addProperty("retention_status", "false");
        JsonObject image = new JsonObject();
        image.addProperty("url", baseUrl + "images/" + id + ".png");
        detail.add("image", image);
        return with(ok(""), "offer_detail", detail);
    }

    private JsonObject track(User user, String offerId) {
        if (!offers.containsKey(offerId)) {
            return answer("404", "Offer not found.");
        }
        if (!user.clicks.containsKey(offerId)) {
            Click click = new Click();
            click.clickTime = System.currentTimeMillis();
            user.clicks.put(offerId, click);
        }
        JsonObject answer = ok("");
        answer.addProperty("url", baseUrl + "track/" + user.id + "/" + offerId);
        return answer;
    }

    private JsonObject installs(User user) {
        JsonArray rows = new JsonArray();
        for (String id : user.clicks.keySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("offer_id", id);
            row.add("offer_name", offers.get(id).get("title"));
            row.add("package_name", offers.get(id).get("package_name"));
            row.addProperty("type", "install");
            rows.add(row);
        }
        return with(ok(""), "offers", rows);
    }

    /** Credits an offer's reward once, when the report says it is installed (and not uninstalled). */
    private JsonObject report(User user, JsonObject body, String reward, String doing) {
        for (JsonElement element : body.getAsJsonArray("offers")) {
            JsonObject row = element.getAsJsonObject();
            Click click = user.clicks.get(string(row, "offer_id"));
            boolean installed = "true".equals(string(row, "install_status")) && !"true".equals(string(row, "uninstalled"));
            boolean reported = reward.equals("download_reward") || string(row, "data_usage") != null;
            if (click == null || !installed || !reported) {
                continue;
            }
            JsonObject offer = offers.get(string(row, "offer_id"));
            int amount = offer.get(reward).getAsInt();
            boolean download = reward.equals("download_reward");
            if (amount > 0 && (download ? click.downloadTime : click.dataTime) == null) {
                String now = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
                if (download) {
                    click.downloadTime = now;
                } else {
                    click.dataTime = now;
                }
                user.balance += amount;
                notify(user, "You earned Rs " + amount + " for " + doing + " " + offer.get("title").getAsString());
            }
        }
        return ok("Report received");
    }

    private JsonObject pending(User user) {
        JsonArray rows = new JsonArray();
        int total = 0;
        for (Map.Entry<String, Click> entry : user.clicks.entrySet()) {
            JsonObject offer = offers.get(entry.getKey());
            Click click = entry.getValue();
            JsonObject row = new JsonObject();
            row.addProperty("offer_id", entry.getKey());
            row.add("offer_name", offer.get("title"));
            row.addProperty("offer_image", baseUrl + "images/" + entry.getKey() + ".png");
            row.addProperty("install_date", new SimpleDateFormat("dd/MM/yyyy").format(new Date(click.clickTime)));
            total += click.downloadTime == null ? offer.get("download_reward").getAsInt() : 0;
            total += pendingPart(row, offer, "register", "Register in the app", true);
            total += pendingPart(row, offer, "retention", "Keep the app for a week", true);
            total += pendingPart(row, offer, "data", "Use the app", click.dataTime == null);
            rows.add(row);
        }
        JsonObject answer = with(ok(""), "pending_amount", rows);
        answer.addProperty("total_ammount", String.valueOf(total));
        return answer;
    }

    private int pendingPart(JsonObject row, JsonObject offer, String kind, String message, boolean pending) {
        int amount = offer.get(kind + "_reward").getAsInt();
        if (amount <= 0 || !pending) {
            return 0;
        }
        row.addProperty(kind + "_reward", String.valueOf(amount));
        row.addProperty(kind + "_msg", message);
        return amount;
    }

    private JsonObject history(User user) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Click> entry : user.clicks.entrySet()) {
            Click click = entry.getValue();
            if (click.downloadTime == null && click.dataTime == null) {
                continue;
            }
            JsonObject offer = offers.get(entry.getKey());
            JsonObject row = new JsonObject();
            row.add("offer_name", offer.get("title"));
            if (click.downloadTime != null) {
                row.add("download_amount", offer.get("download_reward"));
                row.addProperty("download_time", click.downloadTime);
            }
            if (click.dataTime != null) {
                row.add("data_usage_amount", offer.get("data_reward"));
                row.addProperty("data_usage_time", click.dataTime);
            }
            rows.add(row);
        }
        return with(ok(""), "histroy", rows);
    }

    private JsonObject recharge(User user, JsonObject body) {
        Map<String, String> request = parseQuery(URI.create(string(body, "url")).getRawQuery());
        user.recharges.add(request);
        JsonObject result = new JsonObject();
        for (String key : new String[]{"service", "amount", "operator", "orderid"}) {
            result.addProperty(key, request.get(key));
        }
        int amount;
        try {
            amount = Integer.parseInt(request.get("amount"));
        } catch (NumberFormatException e) {
            amount = -1;
        }
        JsonObject answer = ok("");
        if (amount <= 0) {
            result.addProperty("status", "FAILURE");
            result.addProperty("error", "E104");
        } else if (amount > user.balance) {
            result.addProperty("status", "FAILURE");
            result.addProperty("error", "E101");
        } else {
            user.balance -= amount;
            result.addProperty("status", "SUCCESS");
            result.addProperty("txid", UUID.randomUUID().toString().substring(0, 8));
            result.addProperty("balance", user.balance);
            notify(user, "Recharge of Rs " + amount + " for " + request.get("service") + " done");
            answer.addProperty("phone_number", request.get("service"));
        }
        answer.add("result", result);
        answer.addProperty("wallet", user.balance);
        return answer;
    }

    private JsonObject page(List<JsonElement> rows, Map<String, String> query, String listName) {
        int pageNo = Math.max(1, Integer.parseInt(query.getOrDefault("page_no", "1")));
        int size = Math.max(1, Integer.parseInt(query.getOrDefault("page_size", "10")));
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(rows.size(), pageNo * size); i++) {
            items.add(rows.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page_no", String.valueOf(pageNo));
        pagination.addProperty("max_page_no", String.valueOf(Math.max(1, (rows.size() + size - 1) / size)));
        pagination.addProperty("total_no_records", String.valueOf(rows.size()));
        JsonObject answer = with(ok(""), listName, items);
        answer.add("pagination", pagination);
        return answer;
    }

    private void notify(User user, String message) {
        JsonObject notification = new JsonObject();
        notification.addProperty("id", String.valueOf(user.notifications.size() + 1));
        notification.addProperty("messeage", message);
        notification.addProperty("time", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        user.notifications.add(notification);
    }

    private int total(JsonObject offer) {
        int total = 0;
        for (String kind : new String[]{"download", "register", "retention", "data"}) {
            total += offer.get(kind + "_reward").getAsInt();
        }
        return total;
    }

    private byte[] offerImage(String id) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        JsonObject offer = offers.get(id);
        Color color = Color.decode(offer == null ? "#9E9E9E" : offer.get("color").getAsString());
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private User usersById(String id) {
        for (User user : usersByPhone.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static JsonArray named(String key, JsonArray values) {
        JsonArray rows = new JsonArray();
        for (JsonElement value : values) {
            JsonObject row = new JsonObject();
            row.add(key, value);
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject with(JsonObject answer, String key, JsonElement value) {
        answer.add(key, value);
        return answer;
    }

    private static JsonObject ok(String message) {
        return answer("200", message);
    }

    private static JsonObject answer(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("response_code", code);
        answer.addProperty("response_message", message);
        return answer;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
