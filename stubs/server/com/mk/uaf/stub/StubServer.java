package com.mk.uaf.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the site's API server. It answers every call that com.mk.uaf.api makes, in the
 * shapes its parsers read, from state loaded from a data file (stubs/server/data.json, or the file
 * named by the system property uaf.stub.data) and kept in memory. "{BASE}" in the data becomes
 * this server's address and "{DAY}", "{DAY-1}", "{DAY+6}"... become dates counted from today (the
 * TV guide is kept per day under such dates).
 * Pictures that the data names are served from stubs/server/images, uploaded photos from memory.
 */
public class StubServer implements HttpHandler {
    private static final String AUTH_TEXT = "Нужна авторизация.";
    private static final String[] NEWS_FIELDS = {"id", "title", "section_title", "main_section_title",
            "publication_datetime", "thumbnail_src", "is_main", "main_photo_src"};
    private static final String[] COMMENT_FIELDS = {"id", "user_login", "user_city", "user_image_url",
            "datetime", "message", "vote_result", "unvote_result"};
    private static StubServer shared;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataFile;
    private final File imagesDir = new File("stubs/server/images");
    private final String base;

    private JSONObject data;
    /**
     * session id to user id
     */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /**
     * photo id to the uploaded file's bytes and content type
     */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, String> uploadTypes = new HashMap<String, String>();
    private String lastLogin;
    private int nextId;

    /**
     * Starts the server on first call with the data file named by uaf.stub.data (or the default),
     * points the app at it through the system property uaf.api unless that is set already, and
     * returns the running server.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer(new File(System.getProperty("uaf.stub.data", "stubs/server/data.json")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (System.getProperty("uaf.api") == null) {
                System.setProperty("uaf.api", shared.baseUrl() + "api/");
            }
        }
        return shared;
    }

    public StubServer(File dataFile) throws IOException, JSONException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        reset();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this);
        server.start();
    }

    /**
     * @return the server's address, e.g. "http://127.0.0.1:40123/"; the API is under "api/"
     */
    public String baseUrl() {
        return base;
    }

    /**
     * Reloads the state from the data file, dropping sessions, uploads and everything stored since.
     */
    public synchronized void reset() throws IOException, JSONException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).replace("{BASE}", base);
        Matcher m = Pattern.compile("\\{DAY([+-]\\d+)?\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", "")));
            m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        }
        m.appendTail(sb);
        data = new JSONObject(sb.toString());
        sessions.clear();
        uploads.clear();
        uploadTypes.clear();
        lastLogin = null;
        nextId = 90000;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (StubServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    /**
     * @return the stored comments of a news item, newest first
     */
    public synchronized List<JSONObject> comments(String newsId) {
        return newestFirst(select("comments", "news_id", newsId));
    }

    /**
     * @return the stored photos, newest first
     */
    public synchronized List<JSONObject> photos() {
        return newestFirst(list("photos"));
    }

    /**
     * @return the bytes uploaded for a photo, or null
     */
    public synchronized byte[] upload(String photoId) {
        return uploads.get(photoId);
    }

    /**
     * @return a user's notification settings {"gcm_id", "teams": [team ids], "types": [lower-case
     * types]}, or null when none were stored
     */
    public synchronized JSONObject settings(String userId) {
        return data.optJSONObject("settings").optJSONObject(userId);
    }

    /**
     * @return the login name of the last successful login (password, VK or Facebook), or null
     */
    public synchronized String lastLogin() {
        return lastLogin;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/") && new File(imagesDir, path.substring(8)).isFile()) {
                send(exchange, 200, Files.readAllBytes(new File(imagesDir, path.substring(8)).toPath()), "image/png");
                return;
            }
            String answer = null;
            if (path.startsWith("/photos/")) {
                byte[] upload;
                String type;
                synchronized (this) {
                    upload = uploads.get(path.substring(8));
                    type = uploadTypes.get(path.substring(8));
                }
                if (upload != null) {
                    send(exchange, 200, upload, type);
                    return;
                }
            } else if (path.startsWith("/api/")) {
                Request request = new Request(exchange);
                synchronized (this) {
                    answer = api(path.substring(5), request);
                }
            }
            if (answer == null) {
                send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
            } else {
                send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * @return the answer's JSON text, or null for an unknown path or id (answered with 404)
     */
    private String api(String path, Request r) throws Exception {
        Matcher m;
        if (path.equals("news/list.json")) return newsList(r);
        if ((m = match("news/(\\w+)\\.json", path)) != null) return newsItem(m.group(1));
        if (path.equals("comment/add.json")) return addComment(r);
        if (path.equals("comment/like.json")) return likeComment(r);
        if ((m = match("comment/(\\w+)\\.json", path)) != null) return comments(m.group(1), r);
        if (path.equals("login.json")) return login(r);
        if (path.equals("vk.json")) return socialLogin("vk_uid", r.get("uid"),
                (r.get("first_name") + " " + r.get("last_name")).trim(), r.get("city"), r.get("photo"));
        if (path.equals("facebook.json")) return socialLogin("fb_id", r.get("id"), r.get("name"), r.get("location"), "");
        if (path.equals("stats/tournament")) return tournaments();
        if ((m = match("stats/tournament/(\\w+)/standing\\.json", path)) != null) return standing(m.group(1));
        if ((m = match("stats/tournament/(\\w+)/match-list\\.json", path)) != null) return matchList(m.group(1));
        if ((m = match("stats-online/match-(\\w+)\\.json", path)) != null) return statsMatch(m.group(1));
        if (path.equals("live/matches.json")) return liveMatches();
        if ((m = match("live/match-(\\w+)\\.json", path)) != null) return liveMatch(m.group(1));
        if (path.equals("tv-programm.json")) return tv(r.get("date"));
        if (path.equals("photospotting/matchestags.json")) return matchTags(r);
        if (path.equals("photospotting/images.json")) return photoList(r);
        if (path.equals("photospotting/new.json") || path.equals("photospotting/edit.json")) return savePhoto(r);
        if (path.equals("photospotting/delete.json")) return deletePhoto(r);
        if (path.equals("gcm/usersettings.json")) return userSettings(r);
        if (path.equals("gcm/adduser.json")) return addUser(r);
        return null;
    }

    // News and comments

    private String newsList(Request r) throws JSONException {
        String section = r.get("section");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject n : newestFirst(list("news"))) {
            if (section.equals("all") || (section.equals("main") ? n.optInt("is_main") == 1 : section.equals(n.optString("section")))) {
                if (r.get("last_id") == null || ("1".equals(r.get("rev")) ? id(n) < Long.parseLong(r.get("last_id"))
                        : id(n) > Long.parseLong(r.get("last_id")))) {
                    items.add(n);
                }
            }
        }
        JSONArray answer = new JSONArray();
        for (JSONObject n : items.subList(0, Math.min(items.size(), r.getInt("limit", items.size())))) {
            answer.put(new JSONObject(n, NEWS_FIELDS));
        }
        return answer.toString();
    }

    private String newsItem(String id) throws JSONException {
        JSONObject n = find("news", "id", id);
        if (n == null) return null;
        JSONObject answer = new JSONObject(n, NEWS_FIELDS);
        answer.put("bodytext", n.getString("bodytext"));
        answer.put("news_url", n.optString("news_url"));
        answer.put("comments_cnt", select("comments", "news_id", id).size());
        JSONArray more = new JSONArray();
        JSONArray ids = n.optJSONArray("read_more");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            more.put(new JSONObject(find("news", "id", ids.getString(i)), NEWS_FIELDS));
        }
        answer.put("read_more", more);
        return answer.toString();
    }

    /**
     * Without a page the first (newest) page is answered.
     */
    private String comments(String newsId, Request r) throws JSONException {
        List<JSONObject> all = comments(newsId);
        int limit = r.getInt("limit", Math.max(all.size(), 1));
        int page = r.getInt("page", 1);
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * limit; i >= 0 && i < Math.min(all.size(), page * limit); i++) {
            result.put(commentJson(all.get(i)));
        }
        return new JSONObject().put("count", all.size()).put("pages", (all.size() + limit - 1) / limit)
                .put("page", page).put("result", result).toString();
    }

    private JSONObject commentJson(JSONObject c) throws JSONException {
        JSONObject answer = new JSONObject(c, COMMENT_FIELDS);
        JSONObject parent = c.has("parent_id") ? find("comments", "id", c.getString("parent_id")) : null;
        if (parent != null) {
            answer.put("parent_user_login", parent.optString("user_login"));
            answer.put("parent_user_city", parent.optString("user_city"));
            answer.put("parent_datetime", parent.optString("datetime"));
        }
        return answer;
    }

    private String addComment(Request r) throws JSONException {
        JSONObject user = sessionUser(r);
        if (user == null) return fail(AUTH_TEXT);
        if (find("news", "id", r.get("news_id")) == null) return fail("Новость не найдена.");
        JSONObject c = new JSONObject();
        c.put("id", String.valueOf(++nextId));
        c.put("news_id", r.get("news_id"));
        c.put("user_login", user.getString("login"));
        c.put("user_city", user.optString("city"));
        c.put("user_image_url", user.optString("image"));
        c.put("datetime", now());
        c.put("message", new JSONArray().put(new JSONObject().put("type", r.get("message_type")).put("text", r.get("message"))));
        c.put("vote_result", 0);
        c.put("unvote_result", 0);
        if (r.get("parent_id") != null) {
            c.put("parent_id", r.get("parent_id"));
        }
        data.getJSONArray("comments").put(c);
        return commentJson(c).toString();
    }

    private String likeComment(Request r) throws JSONException {
        if (sessionUser(r) == null) return fail(AUTH_TEXT);
        JSONObject c = find("comments", "id", r.get("message_id"));
        if (c == null) return fail("Комментарий не найден.");
        String key = "true".equals(r.get("vote")) ? "vote_result" : "unvote_result";
        c.put(key, c.optInt(key) + 1);
        return commentJson(c).toString();
    }

    // Login

    private String login(Request r) throws JSONException {
        JSONObject user = find("users", "login", r.get("login"));
        if (user == null || !user.optString("password").equals(r.get("password"))) {
            return fail("Неверный логин или пароль.");
        }
        return loggedIn(user);
    }

    /**
     * Finds the user of that social account, or creates one, and logs it in.
     */
    private String socialLogin(String key, String accountId, String name, String city, String image) throws JSONException {
        JSONObject user = find("users", key, accountId);
        if (user == null) {
            user = new JSONObject().put("id", String.valueOf(++nextId)).put("login", name).put(key, accountId)
                    .put("city", city == null ? "" : city).put("image", image == null ? "" : image);
            data.getJSONArray("users").put(user);
        }
        return loggedIn(user);
    }

    private String loggedIn(JSONObject user) throws JSONException {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.getString("id"));
        lastLogin = user.getString("login");
        return new JSONObject().put("success", "true").put("login", lastLogin).put("id", user.getString("id"))
                .put("session_id", session).toString();
    }

    private JSONObject sessionUser(Request r) {
        String userId = r.get("session_id") == null ? null : sessions.get(r.get("session_id"));
        return userId == null ? null : find("users", "id", userId);
    }

    private static String fail(String message) throws JSONException {
        return new JSONObject().put("success", "false").put("message", message).toString();
    }

    // Statistics and live matches

    private String tournaments() throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject t : list("tournaments")) {
            answer.put(new JSONObject().put("name", t.getString("name")).put("image_url", t.getString("image_url"))
                    .put("stat_url", base + "api/stats/tournament/" + t.getString("id") + "/standing.json"));
        }
        return answer.toString();
    }

    /**
     * Played matches (with a score and not live) are the previous ones, newest first; the others
     * the next ones, soonest first.
     */
    private String standing(String id) throws JSONException {
        JSONObject t = find("tournaments", "id", id);
        if (t == null) return null;
        JSONArray next = new JSONArray();
        JSONArray prev = new JSONArray();
        List<JSONObject> matches = byTime(select("matches", "tournament", id));
        for (JSONObject m : matches) {
            if (m.optString("score").isEmpty() || m.optBoolean("live")) next.put(statsMatchJson(m));
        }
        Collections.reverse(matches);
        for (JSONObject m : matches) {
            if (!m.optString("score").isEmpty() && !m.optBoolean("live")) prev.put(statsMatchJson(m));
        }
        JSONObject blocks = new JSONObject()
                .put("next", new JSONObject().put("title", "Ближайшие матчи").put("matches", next))
                .put("prev", new JSONObject().put("title", "Прошедшие матчи").put("matches", prev));
        return new JSONObject().put("tournament_id", id).put("matches_block", blocks)
                .put("table_block", t.getJSONArray("tables")).toString();
    }

    private String matchList(String id) throws JSONException {
        if (find("tournaments", "id", id) == null) return null;
        JSONArray answer = new JSONArray();
        for (JSONObject m : byTime(select("matches", "tournament", id))) {
            answer.put(statsMatchJson(m));
        }
        return answer.toString();
    }

    private String statsMatch(String statsId) throws JSONException {
        JSONObject m = find("matches", "stats_id", statsId);
        if (m == null) return null;
        JSONObject answer = new JSONObject().put("date", day(m)).put("match", statsMatchJson(m))
                .put("actions", m.optJSONArray("actions") == null ? new JSONArray() : m.getJSONArray("actions"))
                .put("line_up", m.optJSONObject("line_up") == null ? new JSONObject() : m.getJSONObject("line_up"));
        if (m.optJSONArray("live_actions") != null && m.getJSONArray("live_actions").length() > 0) {
            answer.put("live", new JSONObject().put("actions", m.getJSONArray("live_actions")));
        }
        return answer.toString();
    }

    /**
     * Each tournament with its live-covered matches in blocks by date; a block is live when one of
     * its matches is.
     */
    private String liveMatches() throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject t : list("tournaments")) {
            Map<String, JSONObject> blocks = new LinkedHashMap<String, JSONObject>();
            for (JSONObject m : byTime(select("matches", "tournament", t.getString("id")))) {
                if (!m.has("live_id")) continue;
                String date = m.getString("time").substring(0, 10);
                if (!blocks.containsKey(date)) {
                    blocks.put(date, new JSONObject().put("date", date).put("live", false).put("matches", new JSONArray()));
                }
                JSONObject block = blocks.get(date);
                block.put("live", block.getBoolean("live") || m.optBoolean("live"));
                block.getJSONArray("matches").put(liveMatchJson(m));
            }
            answer.put(new JSONObject().put("title", t.getString("name"))
                    .put("matches_block", new JSONArray(blocks.values())));
        }
        return answer.toString();
    }

    private String liveMatch(String liveId) throws JSONException {
        JSONObject m = find("matches", "live_id", liveId);
        if (m == null) return null;
        return new JSONObject().put("date", day(m)).put("match", liveMatchJson(m))
                .put("actions", m.optJSONArray("live_actions") == null ? new JSONArray() : m.getJSONArray("live_actions"))
                .toString();
    }

    /**
     * "id" is the stats id and "time" the full date and time.
     */
    private JSONObject statsMatchJson(JSONObject m) throws JSONException {
        return teams(m).put("id", m.getString("stats_id")).put("live_match_id", m.optString("live_id"))
                .put("time", m.getString("time"));
    }

    /**
     * "id" is the live id and "time" the kick-off hour.
     */
    private JSONObject liveMatchJson(JSONObject m) throws JSONException {
        return teams(m).put("id", m.getString("live_id")).put("stats_match_id", m.optString("stats_id"))
                .put("time", m.getString("time").substring(11, 16));
    }

    private JSONObject teams(JSONObject m) throws JSONException {
        JSONObject first = find("teams", "id", m.getString("first_team"));
        JSONObject second = find("teams", "id", m.getString("second_team"));
        return new JSONObject().put("firstTeam", first.getString("name")).put("firstTeamImage", first.optString("image"))
                .put("secondTeam", second.getString("name")).put("secondTeamImage", second.optString("image"))
                .put("score", m.optString("score"));
    }

    private static String day(JSONObject m) throws JSONException {
        String time = m.getString("time");
        return time.substring(8, 10) + "." + time.substring(5, 7) + "." + time.substring(0, 4) + " " + time.substring(11, 16);
    }

    // TV guide

    /**
     * The guide of the asked date (yyyy-MM-dd); an empty one for a day that the data has none for.
     */
    private String tv(String date) throws JSONException {
        JSONArray tvset = date == null ? null : data.getJSONObject("tv").optJSONArray(date);
        return new JSONObject().put("tvset", tvset == null ? new JSONArray() : tvset).toString();
    }

    // Photos

    /**
     * The matches of a date, or today's matches within one degree of a place, or today's.
     */
    private String matchTags(Request r) throws JSONException {
        String date = r.get("date") != null ? r.get("date") : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray answer = new JSONArray();
        for (JSONObject m : byTime(list("matches"))) {
            if (!m.getString("time").startsWith(date)) continue;
            if (r.get("latitude") != null && (Math.abs(m.optDouble("latitude") - r.getDouble("latitude")) > 1
                    || Math.abs(m.optDouble("longitude") - r.getDouble("langitude")) > 1)) continue;
            answer.put(new JSONObject().put("match_id", m.getString("stats_id")).put("match_name", matchName(m)));
        }
        return answer.toString();
    }

    private String matchName(JSONObject m) throws JSONException {
        JSONObject t = teams(m);
        return t.getString("firstTeam") + " — " + t.getString("secondTeam");
    }

    private String photoList(Request r) throws JSONException {
        String type = r.get("type");
        JSONArray answer = new JSONArray();
        int limit = r.getInt("limit", Integer.MAX_VALUE);
        for (JSONObject p : photos()) {
            if (answer.length() == limit) break;
            if (type.equals("my") && !p.getString("user_id").equals(r.get("user_id"))) continue;
            if (type.equals("match") && !p.getString("match_id").equals(r.get("match_id"))) continue;
            if (r.get("last_id") != null && id(p) >= Long.parseLong(r.get("last_id"))) continue;
            answer.put(photoJson(p));
        }
        return new JSONObject().put("data", answer).toString();
    }

    private JSONObject photoJson(JSONObject p) throws JSONException {
        JSONObject match = find("matches", "stats_id", p.getString("match_id"));
        JSONObject user = find("users", "id", p.getString("user_id"));
        JSONObject answer = new JSONObject(p, new String[] {"id", "body", "created_date", "updated_date", "match_id", "user_id"});
        answer.put("match_title", match == null ? "" : matchName(match));
        answer.put("user_name", user == null ? "" : user.getString("login"));
        answer.put("files", new JSONObject().put("id", p.getString("id")).put("thumbnail", p.getString("image"))
                .put("origin", p.getString("image")));
        return answer;
    }

    /**
     * new.json stores the uploaded file and adds the photo to the feed; edit.json (with "id")
     * changes an own photo's description and match. Both answer the photo's id as file_id.
     */
    private String savePhoto(Request r) throws JSONException {
        JSONObject user = sessionUser(r);
        if (user == null) return fail(AUTH_TEXT);
        JSONObject p;
        if (r.get("id") != null) {
            p = find("photos", "id", r.get("id"));
            if (p == null) return fail("Фото не найдено.");
            if (!p.getString("user_id").equals(user.getString("id"))) return fail("Нет доступа.");
        } else {
            if (r.file == null) return fail("Нет файла.");
            p = new JSONObject().put("id", String.valueOf(++nextId)).put("user_id", user.getString("id"))
                    .put("created_date", now()).put("match_id", "").put("body", "");
            p.put("image", base + "photos/" + p.getString("id"));
            uploads.put(p.getString("id"), r.file);
            uploadTypes.put(p.getString("id"), r.fileType);
            data.getJSONArray("photos").put(p);
        }
        if (r.get("body") != null) p.put("body", r.get("body"));
        if (r.get("match") != null) p.put("match_id", r.get("match"));
        p.put("updated_date", now());
        return new JSONObject().put("success", "true").put("file_id", p.getString("id")).toString();
    }

    private String deletePhoto(Request r) throws JSONException {
        JSONObject user = sessionUser(r);
        if (user == null) return fail(AUTH_TEXT);
        JSONArray photos = data.getJSONArray("photos");
        for (int i = 0; i < photos.length(); i++) {
            if (photos.getJSONObject(i).getString("id").equals(r.get("id"))) {
                if (!photos.getJSONObject(i).getString("user_id").equals(user.getString("id"))) return fail("Нет доступа.");
                photos.remove(i);
                uploads.remove(r.get("id"));
                uploadTypes.remove(r.get("id"));
                return new JSONObject().put("success", "true").toString();
            }
        }
        return fail("Фото не найдено.");
    }

    // Push notification settings

    private String userSettings(Request r) throws JSONException {
        JSONObject s = settings(r.get("user_id"));
        List<String> checked = new ArrayList<String>();
        for (int i = 0; s != null && i < s.getJSONArray("teams").length(); i++) {
            checked.add(s.getJSONArray("teams").getString(i));
        }
        JSONArray tournaments = new JSONArray();
        for (JSONObject t : list("tournaments")) {
            JSONArray teams = new JSONArray();
            for (JSONObject team : select("teams", "tournament", t.getString("id"))) {
                teams.put(new JSONObject().put("id", team.getString("id")).put("name", team.getString("name"))
                        .put("checked", String.valueOf(checked.contains(team.getString("id")))));
            }
            tournaments.put(new JSONObject().put("name", t.getString("name")).put("image_url", t.getString("image_url"))
                    .put("teams", teams));
        }
        return new JSONObject().put("tournaments", tournaments)
                .put("notification_type", s == null ? new JSONArray() : s.getJSONArray("types")).toString();
    }

    /**
     * Stores the registration id, adds and removes teams and replaces the types when sent.
     */
    private String addUser(Request r) throws JSONException {
        JSONObject body = new JSONObject(r.body);
        String userId = body.getString("user_id");
        JSONObject s = settings(userId);
        if (s == null) {
            s = new JSONObject().put("teams", new JSONArray()).put("types", new JSONArray());
            data.getJSONObject("settings").put(userId, s);
        }
        s.put("gcm_id", body.optString("gcm_id"));
        List<String> teams = new ArrayList<String>();
        for (int i = 0; i < s.getJSONArray("teams").length(); i++) {
            teams.add(s.getJSONArray("teams").getString(i));
        }
        JSONArray added = body.optJSONArray("add_teams_ids");
        for (int i = 0; added != null && i < added.length(); i++) {
            if (!teams.contains(added.getString(i))) teams.add(added.getString(i));
        }
        JSONArray deleted = body.optJSONArray("delete_teams_ids");
        for (int i = 0; deleted != null && i < deleted.length(); i++) {
            teams.remove(deleted.getString(i));
        }
        s.put("teams", new JSONArray(teams));
        if (body.has("notification_type")) {
            s.put("types", body.getJSONArray("notification_type"));
        }
        return new JSONObject().put("success", "true").toString();
    }

    // State helpers

    private List<JSONObject> list(String key) {
        List<JSONObject> res = new ArrayList<JSONObject>();
        JSONArray array = data.optJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            res.add(array.optJSONObject(i));
        }
        return res;
    }

    private List<JSONObject> select(String key, String field, String value) {
        List<JSONObject> res = new ArrayList<JSONObject>();
        for (JSONObject o : list(key)) {
            if (o.has(field) && o.optString(field).equals(value)) res.add(o);
        }
        return res;
    }

    private JSONObject find(String key, String field, String value) {
        List<JSONObject> res = select(key, field, value);
        return res.isEmpty() ? null : res.get(0);
    }

    private static long id(JSONObject o) {
        return Long.parseLong(o.optString("id"));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items) {
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(id(b), id(a));
            }
        });
        return items;
    }

    private static List<JSONObject> byTime(List<JSONObject> matches) {
        Collections.sort(matches, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optString("time").compareTo(b.optString("time"));
            }
        });
        return matches;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /**
     * The parameters of a call: the query, a form body or the text parts of a multipart body (whose
     * file part is kept as bytes), and the body as text.
     */
    private static class Request {
        final Map<String, String> params = new HashMap<String, String>();
        String body;
        byte[] file;
        String fileType;

        Request(HttpExchange exchange) throws IOException {
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] bytes = readAll(exchange.getRequestBody());
            body = new String(bytes, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                parseForm(body);
            } else if (type != null && type.startsWith("multipart/")) {
                parseMultipart(bytes, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            }
        }

        String get(String key) {
            return params.get(key);
        }

        int getInt(String key, int fallback) {
            return params.containsKey(key) ? Integer.parseInt(params.get(key)) : fallback;
        }

        /**
         * Accepts a comma as the decimal separator, as some locales format it.
         */
        double getDouble(String key) {
            return Double.parseDouble(params.get(key).replace(',', '.'));
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] bytes, String boundary) {
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(bytes, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0) + boundary.length() + 2;
            while (pos + 1 < bytes.length && !(bytes[pos] == '-' && bytes[pos + 1] == '-')) {
                int headersEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
                int end = indexOf(bytes, delimiter, headersEnd);
                String headers = new String(bytes, pos, headersEnd - pos, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(bytes, headersEnd + 4, end);
                String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=")) {
                    file = content;
                    fileType = headers.matches("(?is).*content-type: *([^\\r\\n;]+).*")
                            ? headers.replaceAll("(?is).*content-type: *([^\\r\\n;]+).*", "$1") : "application/octet-stream";
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = end + delimiter.length;
            }
        }

        private static int indexOf(byte[] bytes, byte[] part, int from) {
            outer:
            for (int i = from; i <= bytes.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (bytes[i + j] != part[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
