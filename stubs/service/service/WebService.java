/*
 * Stand-in for the novel web service at Url_info.main_url, which can't be had here. It answers
 * the endpoints the app posts to (<endpoint>.php: a JSON object in, a JSON object out, "status"
 * "1" or "0" with a "message") and keeps its accounts, novels, likes and favourites in memory.
 * Alone: WebService <port> [data file], on 127.0.0.1; the data file is a JSON array of requests,
 * each naming its "endpoint", replayed at the start.
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

    static final List<String> ENDPOINTS = Arrays.asList("registration", "login", "forgot_password",
            "add_novel", "update_novel", "delete_novel", "fatch_novellist", "fatch_user_novellist",
            "fatch_user_fevlist", "fatch_novel_detail", "fatch_admin_novel_detail", "add_like",
            "add_tofev");

    /** A request the service turns down, with the message it answers. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    final List<JSONObject> accounts = new ArrayList<>();
    final Map<String, JSONObject> novels = new LinkedHashMap<>();
    /** "novel id/account id" of each like and each favourite. */
    final Set<String> likes = new HashSet<>();
    final Set<String> favourites = new HashSet<>();
    int lastNovelId = 0;
    HttpServer server;

    public static void main(String[] args) throws Exception {
        WebService service = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("Web service stand-in at " + service.url());
    }

    /** Serves on 127.0.0.1 at the port (0 picks a free one), after replaying the data file. */
    public static WebService start(int port, String dataFile) throws IOException, JSONException {
        WebService service = new WebService();
        if (dataFile != null) {
            JSONArray requests = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
            for (int i = 0; i < requests.length(); i++) {
                JSONObject request = requests.getJSONObject(i);
                JSONObject reply = service.call(request.getString("endpoint"), request);
                if (!reply.getString("status").equals("1")) {
                    throw new IllegalStateException(dataFile + ": " + request + ": " + reply);
                }
            }
        }
        service.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        service.server.createContext("/", service::handle);
        service.server.start();
        return service;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.php$", "");
        int code = 404;
        byte[] reply = ("No endpoint " + path).getBytes(StandardCharsets.UTF_8);
        if (ENDPOINTS.contains(endpoint)) {
            code = 200;
            String json;
            try {
                json = call(endpoint, new JSONObject(read(exchange.getRequestBody()))).toString();
            } catch (JSONException e) {
                json = "{\"status\":\"0\",\"message\":\"Invalid Request\"}";
            }
            reply = json.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    /** Does the work of one endpoint; every refusal answers "status" "0" with its message. */
    public synchronized JSONObject call(String endpoint, JSONObject in) throws JSONException {
        JSONObject out = new JSONObject().put("status", "1");
        try {
            switch (endpoint) {
                case "registration": {
                    need(in, "name", "email", "password", "type");
                    if (accountByEmail(in.getString("email")) != null) {
                        throw new Refused("Email Already Registered");
                    }
                    accounts.add(new JSONObject().put("u_id", String.valueOf(accounts.size() + 1))
                            .put("name", in.getString("name")).put("email", in.getString("email"))
                            .put("password", in.getString("password")).put("type", in.getString("type")));
                    return out.put("message", "Registration Successful");
                }
                case "login": {
                    need(in, "email", "password", "type");
                    JSONObject account = accountByEmail(in.getString("email"));
                    if (account == null || !account.getString("password").equals(in.getString("password"))
                            || !account.getString("type").equals(in.getString("type"))) {
                        throw new Refused("Invalid Email or Password");
                    }
                    return out.put("u_id", account.getString("u_id")).put("u_name", account.getString("name"))
                            .put("u_email", account.getString("email"));
                }
                case "forgot_password": {
                    need(in, "email");
                    JSONObject account = accountByEmail(in.getString("email"));
                    if (account == null) {
                        throw new Refused("Email Not Registered");
                    }
                    String password = String.format("%06d", new SecureRandom().nextInt(1000000));
                    account.put("password", password);
                    // Where the real service sends it to the account's phone.
                    System.out.println("New password for " + account.getString("email") + ": " + password);
                    return out.put("u_id", account.getString("u_id"));
                }
                case "add_novel": {
                    need(in, "title", "author", "writup", "u_id");
                    account(in);
                    String id = String.valueOf(++lastNovelId);
                    novels.put(id, new JSONObject().put("novel_id", id).put("u_id", in.getString("u_id")));
                    write(novels.get(id), in);
                    return out.put("message", "Novel Added");
                }
                case "update_novel": {
                    need(in, "title", "author", "writup", "n_id", "u_id");
                    account(in);
                    write(novel(in), in);
                    return out.put("message", "Novel Updated");
                }
                case "delete_novel": {
                    need(in, "n_id");
                    String id = novel(in).getString("novel_id");
                    novels.remove(id);
                    likes.removeIf(key -> key.startsWith(id + "/"));
                    favourites.removeIf(key -> key.startsWith(id + "/"));
                    return out.put("message", "Novel Deleted");
                }
                case "fatch_novellist":
                    return out.put("tbl_novel", rows(null, null));
                case "fatch_user_novellist":
                    need(in, "u_id");
                    return out.put("tbl_novel", rows(account(in), null));
                case "fatch_user_fevlist":
                    need(in, "u_id");
                    return out.put("tbl_novel", rows(null, account(in)));
                case "fatch_novel_detail": {
                    need(in, "n_id", "u_id");
                    JSONObject novel = novel(in);
                    // "0" is a guest, who has no likes or favourites.
                    String key = novel.getString("novel_id") + "/" + (in.getString("u_id").equals("0") ? "0" : account(in));
                    return copy(novel, out).put("like_status", likes.contains(key) ? "1" : "0")
                            .put("fev_status", favourites.contains(key) ? "1" : "0");
                }
                case "fatch_admin_novel_detail": {
                    need(in, "n_id");
                    JSONObject novel = novel(in);
                    return copy(novel, out).put("novel_reating", String.valueOf(likeCount(novel)));
                }
                case "add_like":
                    return out.put("message", toggle(in, likes) ? "Liked" : "Like Removed");
                case "add_tofev":
                    return out.put("message", toggle(in, favourites) ? "Added To Favorite" : "Removed From Favorite");
                default:
                    throw new Refused("Unknown endpoint " + endpoint);
            }
        } catch (Refused e) {
            return new JSONObject().put("status", "0").put("message", e.getMessage());
        }
    }

    static void need(JSONObject in, String... keys) throws Refused {
        for (String key : keys) {
            if (in.optString(key).trim().isEmpty()) {
                throw new Refused("Missing " + key);
            }
        }
    }

    JSONObject accountByEmail(String email) throws JSONException {
        for (JSONObject account : accounts) {
            if (account.getString("email").equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    /** The id of the request's known "u_id". */
    String account(JSONObject in) throws JSONException, Refused {
        for (JSONObject account : accounts) {
            if (account.getString("u_id").equals(in.getString("u_id"))) {
                return account.getString("u_id");
            }
        }
        throw new Refused("Unknown User");
    }

    JSONObject novel(JSONObject in) throws JSONException, Refused {
        JSONObject novel = novels.get(in.getString("n_id"));
        if (novel == null) {
            throw new Refused("Unknown Novel");
        }
        return novel;
    }

    static void write(JSONObject novel, JSONObject in) throws JSONException {
        novel.put("novel_title", in.getString("title")).put("novel_author", in.getString("author"))
                .put("novel_detail", in.getString("writup"));
    }

    static JSONObject copy(JSONObject novel, JSONObject out) throws JSONException {
        for (String key : new String[] {"novel_id", "novel_title", "novel_author", "novel_detail"}) {
            out.put(key, novel.getString(key));
        }
        return out;
    }

    int likeCount(JSONObject novel) throws JSONException {
        int count = 0;
        for (String key : likes) {
            count += key.startsWith(novel.getString("novel_id") + "/") ? 1 : 0;
        }
        return count;
    }

    /** The novels a writer wrote, or a reader's favourites, or all of them, with their like count. */
    JSONArray rows(String writer, String reader) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject novel : novels.values()) {
            if ((writer == null || novel.getString("u_id").equals(writer))
                    && (reader == null || favourites.contains(novel.getString("novel_id") + "/" + reader))) {
                rows.put(copy(novel, new JSONObject()).put("like", String.valueOf(likeCount(novel))));
            }
        }
        return rows;
    }

    /** Adds ("status" "0") or removes ("1") this account's mark on the novel; true for an add. */
    boolean toggle(JSONObject in, Set<String> marks) throws JSONException, Refused {
        need(in, "n_id", "u_id", "status");
        String key = novel(in).getString("novel_id") + "/" + account(in);
        switch (in.getString("status")) {
            case "0":
                marks.add(key);
                return true;
            case "1":
                marks.remove(key);
                return false;
            default:
                throw new Refused("Unknown status");
        }
    }
}
