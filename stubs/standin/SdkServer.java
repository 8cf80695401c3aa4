/*
 * Stands in for the SDK's server (BaseHttpHelper.URL: /api/..., URL_H5: /h5/...) and for
 * Facebook's Graph API (FBHttpHelper: /graph/<pageId>), on 127.0.0.1. Point the SDK at it with
 * -Dalnelor.server=http://127.0.0.1:PORT/ (getBaseUrl()). Replies are {"code", "msg", "data"},
 * computed from what is sent and from server-data.json beside this file (game config, goods, the
 * like, share and invite campaigns, page likes); users, mail codes, orders, invites and claims are
 * kept in memory. Signs are not checked.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;

public class SdkServer {
    // The ErrorCode values the replies use
    private static final int SUCCESS = 0;
    private static final int FAIL = -2;
    private static final int INFO_ALREADY_EXIST = -7;
    private static final int ILLEGAL_REQUEST = -9;
    private static final int PARAMS_EXIST_NULL = -13;
    private static final int APPID_NOT_EXIST = -14;
    private static final int EMAIL_ALREADY_EXIST = -200;
    private static final int EMAIL_NOT_EXIST = -202;
    private static final int OLD_PWD_INCORRECT = -203;
    private static final int USER_NOT_EXIST = -206;
    private static final int VERIFY_CODE_NOT_EXIST = -207;
    private static final int VERIFY_CODE_INCORRECT = -209;
    private static final int EMAIL_ALREADY_BIND = -216;
    private static final int USER_NOT_BIND = -218;
    private static final int PRODUCT_NOT_EXIST = -300;

    private static final String TYPE_FORGET_PASSWORD = "forgetPassword";
    private static final int TYPE_LIKE = 1;
    private static final int TYPE_SHARE = 2;
    private static final int TYPE_INVITE = 3;

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 100001;
    private final Map<String, JsonObject> users = new HashMap<>(); // uid -> user
    private final Map<String, String> guests = new HashMap<>(); // unique_id -> uid
    private final Map<String, String> thirds = new HashMap<>(); // third_name:third_id -> uid
    private final Map<String, String> emails = new HashMap<>(); // email -> uid
    private final Map<String, String> mailCodes = new HashMap<>(); // email|type -> code
    private final List<JsonObject> orders = new ArrayList<>(); // paid orders, oldest first
    private final Map<String, Set<String>> invites = new HashMap<>(); // uid|activity -> friend ids
    private final Set<String> claims = new HashSet<>(); // uid|type|activity|level
    private final Map<String, List<Map<String, String>>> received = new HashMap<>(); // path -> params

    /** A refused request: its ErrorCode and message. */
    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        InputStream in = SdkServer.class.getResourceAsStream("server-data.json");
        if (in == null) {
            throw new IOException("standin/server-data.json is not on the class path");
        }
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        data = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 at the port given (0: any free port). */
    public static SdkServer start(int port) throws IOException {
        SdkServer s = new SdkServer(port);
        s.server.start();
        log("listening at " + s.baseUrl);
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        SdkServer s = start(port);
        log("start the SDK with -Dalnelor.server=" + s.getBaseUrl());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        log("stopped");
    }

    /** Changes one key of game/config, e.g. setConfig("thirdparty_pay_status", 1). */
    public synchronized void setConfig(String key, Object value) {
        data.getAsJsonObject("config").add(key, GSON.toJsonTree(value));
    }

    /** The data file as loaded ({base} filled in): game_id, config, goods, like, share, invite, page_likes. Changes show in later replies. */
    public synchronized JsonObject getData() {
        return data;
    }

    /** The mail code last sent to that email for that type, or null. */
    public synchronized String getMailCode(String email, String type) {
        return mailCodes.get(email + "|" + type);
    }

    /** The params of each request received at that path (e.g. "/api/game/install"), oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static void log(String text) {
        System.out.println("[SdkServer] " + text);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            log(ex.getRequestMethod() + " " + path + " " + p);
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
            if (path.startsWith("/api/")) {
                send(ex, 200, "application/json; charset=utf-8", api(path.substring(5), p));
            } else if (path.startsWith("/graph/")) {
                graph(ex, path.substring(7));
            } else if (path.equals("/h5/sdk")) {
                send(ex, 200, "text/html; charset=utf-8", payPage(p));
            } else if (path.equals("/h5/")) {
                send(ex, 200, "text/html; charset=utf-8",
                        "<html><body><h1>Official website</h1><p>Stand-in page of the game's site.</p></body></html>");
            } else if (path.equals("/pic/share.png")) {
                send(ex, 200, "image/png", picture());
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        addParams(p, ex.getRequestURI().getRawQuery());
        addParams(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return p;
    }

    private static void addParams(Map<String, String> p, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---------------- /api/ ----------------

    private String api(String name, Map<String, String> p) {
        JsonObject reply = new JsonObject();
        try {
            JsonElement result = answer(name, p);
            reply.addProperty("code", SUCCESS);
            reply.addProperty("msg", "success");
            reply.add("data", result);
        } catch (Refused r) {
            reply.addProperty("code", r.code);
            reply.addProperty("msg", r.getMessage());
            reply.addProperty("data", "");
        }
        String text = GSON.toJson(reply);
        log("  -> " + text);
        return text;
    }

    private JsonElement answer(String name, Map<String, String> p) {
        switch (name) {
            case "user/guest": return guest(p);
            case "user/thirdAccount": return thirdAccount(p);
            case "user/register": return register(p);
            case "user/login": return login(p);
            case "user/bindEmail": return bindEmail(p);
            case "user/changePassword": return changePassword(p);
            case "user/sendEmailCode": return sendEmailCode(p);
            case "user/validatorCode": return validatorCode(p);
            case "user/forgetPassword": return forgetPassword(p);
            case "user/getAndroidDeviceId": return deviceId(p);
            case "user/orderList": return orderList(p);
            case "game/install": return recorded("install of device " + need(p, "token"));
            case "game/enterGame": return recorded("uid " + user(p).get("uid").getAsString()
                    + " entered server " + need(p, "server_id"));
            case "game/config": return gameConfig(p);
            case "game/goodsList": return data.get("goods");
            case "order/reportAndroid": return reportOrder(p);
            case "order/info": return orderInfo(p);
            case "game/like": return campaign(p, TYPE_LIKE);
            case "game/share": return campaign(p, TYPE_SHARE);
            case "game/invite": return campaign(p, TYPE_INVITE);
            case "game/inviteLogReport": return inviteReport(p);
            case "game/inviteLogQuery": return new JsonPrimitive(invited(user(p), need(p, "activity_id")));
            case "game/activityReport": return activityReport(p);
            default: throw new Refused(ILLEGAL_REQUEST, "no such endpoint: " + name);
        }
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused(PARAMS_EXIST_NULL, "missing " + key);
        }
        return value;
    }

    private static int needInt(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(need(p, key));
        } catch (NumberFormatException e) {
            throw new Refused(FAIL, key + " is not a number");
        }
    }

    private JsonObject user(Map<String, String> p) {
        JsonObject u = users.get(need(p, "uid"));
        if (u == null) {
            throw new Refused(USER_NOT_EXIST, "uid does not exist");
        }
        return u;
    }

    private JsonObject newUser(String email, String password, String thirdUserName) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(nextUid++));
        u.addProperty("email", email);
        u.addProperty("password", password);
        u.addProperty("third_user_name", thirdUserName);
        u.addProperty("enable", 1);
        u.addProperty("bind_email", email.isEmpty() ? 0 : 1);
        users.put(u.get("uid").getAsString(), u);
        if (!email.isEmpty()) {
            emails.put(email, u.get("uid").getAsString());
        }
        log("  new user " + u.get("uid").getAsString());
        return u;
    }

    /** The login reply: the user with a new token. */
    private JsonObject signedIn(JsonObject u) {
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return u.deepCopy();
    }

    private JsonElement guest(Map<String, String> p) {
        String uniqueId = need(p, "unique_id");
        String uid = guests.get(uniqueId);
        if (uid == null) {
            uid = newUser("", "", "").get("uid").getAsString();
            guests.put(uniqueId, uid);
        }
        return signedIn(users.get(uid));
    }

    private JsonElement thirdAccount(Map<String, String> p) {
        String key = need(p, "third_name") + ":" + need(p, "third_id");
        String uid = thirds.get(key);
        if (uid == null) {
            String name = p.get("third_username");
            uid = newUser("", "", name == null ? "" : name).get("uid").getAsString();
            thirds.put(key, uid);
        }
        return signedIn(users.get(uid));
    }

    private JsonElement register(Map<String, String> p) {
        String email = need(p, "email");
        String password = need(p, "password");
        if (emails.containsKey(email)) {
            throw new Refused(EMAIL_ALREADY_EXIST, "email already exists");
        }
        return signedIn(newUser(email, md5(password), ""));
    }

    private JsonElement login(Map<String, String> p) {
        JsonObject u = byEmail(need(p, "email"));
        String stored = u.get("password").getAsString();
        for (String part : need(p, "password").split("\\|")) {
            if (part.equals(stored) || md5(part).equals(stored)) {
                return signedIn(u);
            }
        }
        throw new Refused(OLD_PWD_INCORRECT, "password incorrect");
    }

    private JsonObject byEmail(String email) {
        String uid = emails.get(email);
        if (uid == null) {
            throw new Refused(EMAIL_NOT_EXIST, "email does not exist");
        }
        return users.get(uid);
    }

    private JsonElement bindEmail(Map<String, String> p) {
        JsonObject u = user(p);
        String email = need(p, "email");
        String password = need(p, "password");
        if (u.get("bind_email").getAsInt() == 1) {
            throw new Refused(EMAIL_ALREADY_BIND, "this account already has an email");
        }
        if (emails.containsKey(email)) {
            throw new Refused(EMAIL_ALREADY_EXIST, "email already exists");
        }
        u.addProperty("email", email);
        u.addProperty("password", md5(password));
        u.addProperty("bind_email", 1);
        emails.put(email, u.get("uid").getAsString());
        log("  uid " + u.get("uid").getAsString() + " bound to " + email);
        return u.deepCopy();
    }

    private JsonElement changePassword(Map<String, String> p) {
        JsonObject u = user(p);
        String oldPassword = need(p, "opassword");
        String newPassword = need(p, "npassword");
        if (u.get("bind_email").getAsInt() != 1) {
            throw new Refused(USER_NOT_BIND, "no email bound");
        }
        if (!oldPassword.equals(u.get("password").getAsString())) {
            throw new Refused(OLD_PWD_INCORRECT, "old password incorrect");
        }
        u.addProperty("password", newPassword);
        return new JsonObject();
    }

    private JsonElement sendEmailCode(Map<String, String> p) {
        String email = need(p, "email");
        String type = need(p, "type");
        if (TYPE_FORGET_PASSWORD.equals(type)) {
            byEmail(email);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        mailCodes.put(email + "|" + type, code);
        log("  MAIL to " + email + ": your verification code (" + type + ") is " + code);
        return new JsonObject();
    }

    private String checkCode(String email, String type, String code) {
        String sent = mailCodes.get(email + "|" + type);
        if (sent == null) {
            throw new Refused(VERIFY_CODE_NOT_EXIST, "no code was sent");
        }
        if (!sent.equals(code)) {
            throw new Refused(VERIFY_CODE_INCORRECT, "code incorrect");
        }
        return sent;
    }

    private JsonElement validatorCode(Map<String, String> p) {
        checkCode(need(p, "email"), need(p, "type"), need(p, "code"));
        return new JsonObject();
    }

    private JsonElement forgetPassword(Map<String, String> p) {
        String email = need(p, "email");
        String code = need(p, "code");
        String password = need(p, "password");
        JsonObject u = byEmail(email);
        checkCode(email, TYPE_FORGET_PASSWORD, code);
        u.addProperty("password", password);
        mailCodes.remove(email + "|" + TYPE_FORGET_PASSWORD);
        return new JsonObject();
    }

    /** The config, for the data file's game_id only; another game is unknown (APPID_NOT_EXIST). */
    private JsonElement gameConfig(Map<String, String> p) {
        if (!need(p, "game_id").equals(data.get("game_id").getAsString())) {
            throw new Refused(APPID_NOT_EXIST, "unknown game");
        }
        return data.get("config");
    }

    private JsonElement deviceId(Map<String, String> p) {
        StringBuilder fields = new StringBuilder();
        for (String key : new String[] {"imei", "android_id", "mac_address", "os_version", "brand", "model", "serial"}) {
            fields.append(p.get(key)).append('|');
        }
        JsonObject d = new JsonObject();
        d.addProperty("device_id", md5(fields.toString()));
        return d;
    }

    private JsonElement recorded(String what) {
        log("  recorded: " + what);
        return new JsonObject();
    }

    // ---------------- orders ----------------

    private JsonObject goods(String goodsId) {
        for (JsonElement e : data.getAsJsonArray("goods")) {
            if (goodsId.equals(e.getAsJsonObject().get("goods_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused(PRODUCT_NOT_EXIST, "no such goods: " + goodsId);
    }

    private JsonObject order(String uid, String cpOrderId) {
        for (JsonObject o : orders) {
            if (o.get("uid").getAsString().equals(uid) && o.get("cp_order_id").getAsString().equals(cpOrderId)) {
                return o;
            }
        }
        return null;
    }

    private JsonElement reportOrder(Map<String, String> p) {
        String uid = user(p).get("uid").getAsString();
        String cpOrderId = need(p, "cp_order_id");
        JsonObject goods = goods(need(p, "goods_id"));
        if (order(uid, cpOrderId) != null) {
            throw new Refused(INFO_ALREADY_EXIST, "order already reported");
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("cp_order_id", cpOrderId);
        o.addProperty("goods_id", goods.get("goods_id").getAsString());
        o.add("goods_price", goods.get("goods_price"));
        o.addProperty("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        String serverName = p.get("server_name");
        o.addProperty("server_name", serverName == null ? "" : serverName);
        orders.add(o);
        log("  order " + cpOrderId + " of uid " + uid + " recorded as paid");
        return new JsonObject();
    }

    private JsonElement orderInfo(Map<String, String> p) {
        String uid = user(p).get("uid").getAsString();
        JsonObject d = new JsonObject();
        d.addProperty("order_status", order(uid, need(p, "cp_order_id")) != null ? 0 : -1);
        return d;
    }

    private JsonElement orderList(Map<String, String> p) {
        String uid = user(p).get("uid").getAsString();
        int pageNum = Math.max(1, needInt(p, "page_num"));
        int pageSize = Math.max(1, needInt(p, "page_size"));
        List<JsonObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).get("uid").getAsString().equals(uid)) {
                mine.add(orders.get(i));
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < mine.size() && i < pageNum * pageSize; i++) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"goods_id", "goods_price", "create_date", "server_name"}) {
                row.add(key, mine.get(i).get(key));
            }
            rows.add(row);
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", rows.size());
        d.add("rows", rows);
        return d;
    }

    // ---------------- Facebook activities ----------------

    private JsonObject campaignOf(int type) {
        String key = type == TYPE_LIKE ? "like" : type == TYPE_SHARE ? "share" : type == TYPE_INVITE ? "invite" : null;
        if (key == null) {
            throw new Refused(FAIL, "no such activity type: " + type);
        }
        return data.getAsJsonObject(key);
    }

    private static String claimKey(String uid, int type, int activityId, int levelId) {
        return uid + "|" + type + "|" + activityId + "|" + levelId;
    }

    /** data: [the campaign], each reward with this uid's send_reward_status. */
    private JsonElement campaign(Map<String, String> p, int type) {
        String uid = user(p).get("uid").getAsString();
        JsonObject c = campaignOf(type).deepCopy();
        if (c.has("rewards")) {
            for (JsonElement e : c.getAsJsonArray("rewards")) {
                JsonObject reward = e.getAsJsonObject();
                String key = claimKey(uid, type, c.get("id").getAsInt(), reward.get("id").getAsInt());
                reward.addProperty("send_reward_status", claims.contains(key) ? 1 : 0);
            }
        }
        JsonArray list = new JsonArray();
        list.add(c);
        return list;
    }

    private Set<String> invitedSet(JsonObject u, String activityId) {
        return invites.computeIfAbsent(u.get("uid").getAsString() + "|" + activityId, k -> new LinkedHashSet<>());
    }

    private int invited(JsonObject u, String activityId) {
        return invitedSet(u, activityId).size();
    }

    private JsonElement inviteReport(Map<String, String> p) {
        JsonObject u = user(p);
        String activityId = need(p, "activity_id");
        if (!activityId.equals(campaignOf(TYPE_INVITE).get("id").getAsString())) {
            throw new Refused(FAIL, "no such invite activity: " + activityId);
        }
        Set<String> friends = invitedSet(u, activityId);
        for (String id : need(p, "invite_uids").split(",")) {
            if (!id.trim().isEmpty()) {
                friends.add(id.trim());
            }
        }
        log("  uid " + u.get("uid").getAsString() + " has invited " + friends);
        return new JsonObject();
    }

    private JsonElement activityReport(Map<String, String> p) {
        String uid = user(p).get("uid").getAsString();
        int type = needInt(p, "type");
        int activityId = needInt(p, "activity_id");
        int levelId = needInt(p, "level_id");
        JsonObject c = campaignOf(type);
        if (c.get("id").getAsInt() != activityId) {
            throw new Refused(FAIL, "no such activity: " + activityId);
        }
        if (type != TYPE_SHARE) {
            JsonObject reward = null;
            for (JsonElement e : c.getAsJsonArray("rewards")) {
                if (e.getAsJsonObject().get("id").getAsInt() == levelId) {
                    reward = e.getAsJsonObject();
                }
            }
            if (reward == null) {
                throw new Refused(FAIL, "no such reward: " + levelId);
            }
            boolean reached = type == TYPE_LIKE
                    ? pageLikes(c.get("page_id").getAsString()) >= reward.get("upvote_num").getAsInt()
                    : invited(users.get(uid), String.valueOf(activityId)) >= reward.get("invite_num").getAsInt();
            if (!reached) {
                throw new Refused(FAIL, "reward " + levelId + " not reached yet");
            }
        }
        String key = claimKey(uid, type, activityId, levelId);
        if (!claims.add(key)) {
            throw new Refused(INFO_ALREADY_EXIST, "already claimed");
        }
        log("  claim recorded: uid " + uid + ", type " + type + ", activity " + activityId + ", reward " + levelId);
        return new JsonObject();
    }

    // ---------------- Graph, H5 page, picture ----------------

    private int pageLikes(String pageId) {
        JsonElement likes = data.getAsJsonObject("page_likes").get(pageId);
        return likes == null ? -1 : likes.getAsInt();
    }

    /**
     * Every query parameter is ignored, so a request with no access token, or with any fields
     * list, gets the same reply: the page ID and its like count from the data file's page_likes
     * table, which never changes unless getData() is edited. Facebook's Graph API, unlike this,
     * refuses a request without an access token, returns only the fields that are asked for, and
     * reads the live page.
     */
    private void graph(HttpExchange ex, String pageId) throws IOException {
        int likes = pageLikes(pageId);
        JsonObject reply = new JsonObject();
        if (likes < 0) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Object with ID '" + pageId + "' does not exist");
            error.addProperty("type", "GraphMethodException");
            error.addProperty("code", 100);
            reply.add("error", error);
        } else {
            reply.addProperty("country_page_likes", likes);
            reply.addProperty("id", pageId);
        }
        String text = GSON.toJson(reply);
        log("  -> " + text);
        send(ex, likes < 0 ? 404 : 200, "application/json; charset=utf-8", text);
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The H5 pay page: shows the order it was opened for and takes no payment. */
    private String payPage(Map<String, String> p) {
        log("  pay page for order " + p.get("cp_order_id") + ", channel " + p.get("paychannel") + ": no payment taken");
        return "<html><body><h1>Pay</h1>"
                + "<p>Order " + html(p.get("cp_order_id")) + " of uid " + html(p.get("uid"))
                + ", server " + html(p.get("server_name")) + ", pay channel " + html(p.get("paychannel")) + ".</p>"
                + "<p>This stand-in takes no payment: close this page.</p></body></html>";
    }

    /** A small placeholder PNG for the share campaign's pic_url. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3b5998));
        g.fillRect(0, 0, 120, 80);
        g.setColor(Color.WHITE);
        g.fillRect(20, 20, 80, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
