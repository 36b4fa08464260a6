/*
 * Stand-in for the site tucao.cc, which can't be reached here: a small HTTP server that answers the
 * app's requests from the videos of a data file (stubs/tucao.json). The app's URLs keep their host:
 * the server is their HTTP proxy (http.proxyHost / http.proxyPort), so it answers by request path.
 */
package cc.tucao;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TuCaoServer implements HttpHandler {
    public static final String DATA = "stubs/tucao.json";
    private static final String VIDEO_URL = "http://www.tucao.cc/video/";

    private final HttpServer server;
    private final JSONObject plates;
    private final List<JSONObject> videos = new ArrayList<JSONObject>();
    private final JSONObject account;

    /** Starts a server on a free port of this machine's loopback. */
    public static TuCaoServer start() throws IOException, JSONException {
        return new TuCaoServer(new File(DATA));
    }

    public TuCaoServer(File data) throws IOException, JSONException {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
        plates = json.getJSONObject("plates");
        account = json.getJSONObject("account");
        JSONArray array = json.getJSONArray("videos");
        for (int i = 0; i < array.length(); i++) {
            videos.add(array.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getHost() {
        return server.getAddress().getHostString();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/api_v2/rank.php")) {
                send(exchange, 200, rank(query.get("tid")));
            } else if (path.equals("/api_v2/list.php")) {
                send(exchange, 200, page(byDate(ofPlate(query.get("tid"))), query));
            } else if (path.equals("/api_v2/search.php")) {
                send(exchange, 200, page(byDate(search(query.get("q"), query.get("tid"))), query));
            } else if (path.equals("/api_v2/playurl.php") && part(query.get("vid")) != null) {
                send(exchange, 200, playUrl(part(query.get("vid"))));
            } else if (path.equals("/api_v2/danmu.php") && danmu(query.get("hid"), query.get("part")) != null) {
                send(exchange, 200, danmu(query.get("hid"), query.get("part")));
            } else if (path.equals("/index.php") && "login".equals(query.get("a"))) {
                // the login form is posted; the site answers both outcomes with a message page
                Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                // Unlike the site, which checks its own user records, login here succeeds only for
                // the single username and password pair in the data file's account object.
                boolean ok = account.getString("username").equals(form.get("username"))
                        && account.getString("password").equals(form.get("password"));
                send(exchange, 200, ok ? "登录成功" : "用户名或密码错误");
            } else if (path.startsWith("/video/") && segment(path) != null) {
                send(exchange, 200, segment(path));
            } else {
                send(exchange, 404, "not found");
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, e.toString());
        }
    }

    /** The videos of a plate; a top plate covers its sub-plates. */
    private List<JSONObject> ofPlate(String tid) throws JSONException {
        List<String> ids = new ArrayList<String>();
        ids.add(tid);
        JSONArray children = plates.optJSONArray(String.valueOf(tid));
        for (int i = 0; children != null && i < children.length(); i++) {
            ids.add(children.getString(i));
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject video : videos) {
            if (ids.contains(video.getString("typeid"))) {
                found.add(video);
            }
        }
        return found;
    }

    private String rank(String tid) throws JSONException {
        List<JSONObject> found = sort(ofPlate(tid), "play");
        JSONObject result = new JSONObject();
        for (int i = 0; i < found.size(); i++) {
            result.put(String.valueOf(i), listed(found.get(i)));
        }
        return new JSONObject().put("total_count", found.size()).put("result", result).toString();
    }

    private List<JSONObject> byDate(List<JSONObject> found) {
        return sort(found, "create");
    }

    /** Sorts by a numeric field, largest first. */
    private List<JSONObject> sort(List<JSONObject> found, final String field) {
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong(field), a.optLong(field));
            }
        });
        return found;
    }

    private String page(List<JSONObject> found, Map<String, String> query) throws JSONException {
        int page = Integer.parseInt(query.get("page"));
        int size = Integer.parseInt(query.get("pagesize"));
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(found.size(), page * size); i++) {
            result.put(listed(found.get(i)));
        }
        return new JSONObject().put("total_count", found.size()).put("result", result).toString();
    }

    /** Videos whose title or keywords hold every word of the key, within tid when it is given. */
    private List<JSONObject> search(String key, String tid) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject video : tid == null ? videos : ofPlate(tid)) {
            String text = (video.getString("title") + " " + video.getString("keywords")).toLowerCase();
            boolean all = true;
            for (String word : key.toLowerCase().split("[+\\s]+")) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(video);
            }
        }
        return found;
    }

    /** A video as the site lists it: its parts without their segments and danmaku. */
    private JSONObject listed(JSONObject video) throws JSONException {
        JSONObject copy = new JSONObject(video.toString());
        JSONArray parts = copy.getJSONArray("video");
        for (int i = 0; i < parts.length(); i++) {
            parts.getJSONObject(i).remove("segments");
            parts.getJSONObject(i).remove("danmu");
        }
        return copy;
    }

    private JSONObject part(String vid) throws JSONException {
        for (JSONObject video : videos) {
            JSONArray parts = video.getJSONArray("video");
            for (int i = 0; i < parts.length(); i++) {
                if (parts.getJSONObject(i).getString("vid").equals(vid)) {
                    return parts.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private String playUrl(JSONObject part) throws JSONException {
        JSONArray segments = part.getJSONArray("segments");
        JSONArray result = new JSONArray();
        for (int i = 0; i < segments.length(); i++) {
            JSONObject segment = segments.getJSONObject(i);
            String url = segment.optString("url", VIDEO_URL + part.getString("vid") + "/" + i);
            result.put(new JSONObject().put("length", segment.getInt("length")).put("url", url));
        }
        return new JSONObject().put("result", result).toString();
    }

    /** The danmaku of a video's part as a Bilibili danmaku document. */
    private String danmu(String hid, String part) throws JSONException {
        int index = part == null ? -1 : Integer.parseInt(part);
        for (JSONObject video : videos) {
            JSONArray parts = video.getJSONArray("video");
            if (video.getString("hid").equals(hid) && index >= 0 && index < parts.length()) {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><i>");
                JSONArray danmu = parts.getJSONObject(index).getJSONArray("danmu");
                for (int i = 0; i < danmu.length(); i++) {
                    xml.append("<d p=\"").append(danmu.getJSONArray(i).getDouble(0)).append(",1,25,16777215\">")
                            .append(danmu.getJSONArray(i).getString(1).replace("&", "&amp;").replace("<", "&lt;"))
                            .append("</d>");
                }
                return xml.append("</i>").toString();
            }
        }
        return null;
    }

    /** A segment's bytes: as many as its length at the player's rate, the same on every request. */
    private byte[] segment(String path) throws JSONException {
        String[] names = path.split("/");
        JSONObject part = names.length == 4 ? part(names[2]) : null;
        JSONArray segments = part == null ? null : part.getJSONArray("segments");
        int index = names.length == 4 && names[3].matches("\\d+") ? Integer.parseInt(names[3]) : -1;
        if (segments == null || index < 0 || index >= segments.length()) {
            return null;
        }
        // Unlike the site, whose segments are video files, a segment here is a made-up byte
        // pattern built from the vid's hash code, the segment index and the offset. It is sized as
        // the segment's length divided by IjkMediaPlayer.MS_PER_BYTE, and the same path always
        // gives the same bytes.
        byte[] bytes = new byte[segments.getJSONObject(index).getInt("length") / IjkMediaPlayer.MS_PER_BYTE];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (names[2].hashCode() + index * 31 + i);
        }
        return bytes;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
