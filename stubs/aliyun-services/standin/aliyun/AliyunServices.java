/* Stand-in for the VOD, MTS and playback-log cloud services (stubs/aliyun-services): see README.md. */
package standin.aliyun;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTPS server on 127.0.0.1:443 for every host name the code uses (the hosts file beside this
 * file maps them here). It checks each request's signature, answers from catalog.json, issues
 * temporary key pairs with an AuthInfo and SecurityToken per video (through the VOD play info or a
 * play auth) that the MTS service then checks, serves media/, and records playback log reports.
 * Its state lives in JDK collections kept in the system properties, so every Robolectric sandbox
 * of the JVM shares the one server.
 */
public final class AliyunServices {
    private static final String STATE = "standin.aliyun.AliyunServices";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AliyunServices() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (System.getProperties().containsKey(STATE)) return;
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(new File(folder(), "services.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "aliyun-services");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", AliyunServices::handle);
            Map<String, Object> state = new HashMap<>();
            state.put("grants", new ConcurrentHashMap<String, Map<String, String>>());
            state.put("reports", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
            server.start();
            System.getProperties().put(STATE, state);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot start the service stand-in", e);
        }
    }

    /** A play auth (base64 JSON) for a catalog video, with a fresh temporary key pair. */
    public static String issuePlayAuth(String videoId) {
        JSONObject video = video(videoId);
        if (video == null) throw new IllegalArgumentException("not in the catalog: " + videoId);
        try {
            JSONObject auth = grant(video).put("CustomerId", catalog().getString("CustomerId"))
                    .put("VideoMeta", videoInfo(video));
            return Base64.getEncoder().encodeToString(auth.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The playback log reports received, oldest first, as decoded query parameters. */
    public static List<Map<String, String>> reports() {
        List<Map<String, String>> reports = state("reports");
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public static void clearReports() {
        AliyunServices.<List<?>>state("reports").clear();
    }

    /** A fresh copy of catalog.json. */
    public static JSONObject catalog() {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(folder(), "catalog.json").toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The catalog entry of a video, or null. */
    public static JSONObject video(String videoId) {
        JSONArray videos = catalog().optJSONArray("Videos");
        for (int i = 0; videos != null && i < videos.length(); i++) {
            JSONObject video = videos.optJSONObject(i);
            if (video.optString("VideoId").equals(videoId)) return video;
        }
        return null;
    }

    /** The folder of the key store the client trusts, which also holds catalog.json and media/. */
    private static File folder() {
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        return trustStore != null ? new File(trustStore).getParentFile() : new File("stubs/aliyun-services");
    }

    @SuppressWarnings("unchecked")
    private static <T> T state(String name) {
        start();
        return (T) ((Map<String, Object>) System.getProperties().get(STATE)).get(name);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            if (path.startsWith("/logstores/")) {
                AliyunServices.<List<Map<String, String>>>state("reports").add(decode(query(exchange)));
                send(exchange, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/media/")) {
                File file = new File(folder(), "media/" + new File(path).getName());
                if (file.isFile()) {
                    send(exchange, 200, path.endsWith(".jpg") ? "image/jpeg" : "video/mp4", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else {
                JSONObject answer = host.startsWith("mts.") ? mts(query(exchange)) : vod(query(exchange));
                Object status = answer.remove("HttpCode");
                answer.put("RequestId", UUID.randomUUID().toString().toUpperCase());
                send(exchange, status == null ? 200 : (Integer) status, "application/json;charset=UTF-8",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject vod(List<String[]> query) throws JSONException {
        Map<String, String> params = decode(query);
        JSONObject refused = checkSignature(query, account(params.get("AccessKeyId")));
        if (refused != null) return refused;
        String action = String.valueOf(params.get("Action"));
        if (!action.equals("GetVideoPlayInfo") && !action.equals("GetDownloadNetFlow")) {
            return error(404, "InvalidAction.NotFound", "Specified api is not found: " + action);
        }
        String videoId = params.get("VideoId");
        if (videoId == null) return error(400, "MissingParameter", "VideoId is mandatory for this action.");
        JSONObject video = video(videoId);
        if (video == null) return error(404, "InvalidVideo.NotFound", "The video does not exist: " + videoId);
        if (action.equals("GetDownloadNetFlow")) {
            JSONArray streams = video.getJSONArray("Streams");
            long size = 0;
            for (int i = 0; i < streams.length(); i++) size += streams.getJSONObject(i).getLong("size");
            return new JSONObject().put("VideoInfo", videoInfo(video))
                    .put("NetFlow", new JSONObject().put("Size", size).put("Count", streams.length()));
        }
        if (params.containsKey("PlayKey") && !params.get("PlayKey").equals(accountValue("ALIYUN_VOD_PLAY_KEY"))) {
            return error(403, "Forbidden.PlayKey", "The play key does not match the account.");
        }
        return new JSONObject().put("PlayInfo", grant(video)).put("VideoInfo", videoInfo(video));
    }

    private static JSONObject mts(List<String[]> query) throws JSONException {
        Map<String, String> params = decode(query);
        Map<String, String> grant = AliyunServices.<Map<String, Map<String, String>>>state("grants").get(String.valueOf(params.get("AccessKeyId")));
        JSONObject refused = checkSignature(query, grant == null ? null : grant.get("AccessKeySecret"));
        if (refused != null) return refused;
        if (!"PlayInfo".equals(params.get("Action"))) {
            return error(404, "InvalidAction.NotFound", "Specified api is not found: " + params.get("Action"));
        }
        if (!grant.get("AuthInfo").equals(params.get("AuthInfo")) || !grant.get("VideoId").equals(params.get("MediaId"))) {
            return error(403, "InvalidAuthInfo", "The AuthInfo does not grant this media.");
        }
        if (!grant.get("SecurityToken").equals(params.get("SecurityToken"))) {
            return error(403, "InvalidSecurityToken", "The security token does not match the key pair.");
        }
        String formats = "," + String.valueOf(params.getOrDefault("Formats", "")).toLowerCase() + ",";
        JSONObject video = video(grant.get("VideoId"));
        JSONArray streams = video.getJSONArray("Streams"), playInfos = new JSONArray();
        for (int i = 0; i < streams.length(); i++) {
            JSONObject stream = new JSONObject(streams.getJSONObject(i).toString());
            if (formats.equals(",,") || formats.contains("," + stream.getString("format").toLowerCase() + ",")) {
                stream.put("Url", "https://" + grant.get("PlayDomain") + "/media/" + stream.remove("file"));
                int encryption = stream.optInt("encryption", 0);
                stream.put("encryption", encryption);
                if (encryption == 1) {
                    stream.put("rand", token(16)).put("plaintext", token(16)).put("complexity", token(8));
                }
                playInfos.put(stream);
            }
        }
        return new JSONObject().put("PlayInfoList", new JSONObject().put("PlayInfo", playInfos));
    }

    /** Recomputes the signature over the canonical encoding of the other parameters. */
    private static JSONObject checkSignature(List<String[]> query, String secret) throws JSONException {
        if (secret == null) return error(404, "InvalidAccessKeyId.NotFound", "Specified access key is not found.");
        String signature = null;
        List<String> pairs = new ArrayList<>();
        for (String[] pair : query) {
            if (pair[0].equals("Signature")) signature = pair[1];
            else pairs.add(encode(pair[0]) + "=" + encode(pair[1]));
        }
        Collections.sort(pairs);
        String stringToSign = "GET&" + encode("/") + "&" + encode(String.join("&", pairs));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((secret + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] expected = Base64.getEncoder().encode(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
            if (signature != null && MessageDigest.isEqual(expected, signature.getBytes(StandardCharsets.UTF_8))) return null;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return error(403, "SignatureDoesNotMatch", "Specified signature is not matched with our calculation.");
    }

    /** A temporary key pair, AuthInfo and SecurityToken for one video, kept for the MTS check. */
    private static JSONObject grant(JSONObject video) throws JSONException {
        // Each grant stays in the shared map for the life of the JVM and never expires, unlike
        // real STS credentials, which carry an expiration time; every call adds one more entry.
        String region = catalog().getString("Region");
        Map<String, String> grant = new HashMap<>();
        grant.put("AccessKeyId", "STS." + token(12));
        grant.put("AccessKeySecret", token(24));
        grant.put("AuthInfo", token(32));
        grant.put("SecurityToken", token(48));
        grant.put("Region", region);
        grant.put("PlayDomain", "vod." + region + ".aliyuncs.com");
        JSONObject playAuth = new JSONObject(grant);
        grant.put("VideoId", video.getString("VideoId"));
        AliyunServices.<Map<String, Map<String, String>>>state("grants").put(grant.get("AccessKeyId"), grant);
        return playAuth;
    }

    private static JSONObject videoInfo(JSONObject video) throws JSONException {
        JSONObject info = new JSONObject().put("CustomerId", catalog().getString("CustomerId"));
        for (String key : new String[]{"VideoId", "Title", "Status", "CoverURL"}) info.put(key, video.getString(key));
        return info;
    }

    private static String account(String accessKeyId) {
        return accountValue("ALIYUN_ACCESS_KEY_ID").equals(accessKeyId) ? accountValue("ALIYUN_ACCESS_KEY_SECRET") : null;
    }

    /** The account's key pair and play key are those the app is built with (vod/Constants.java). */
    private static String accountValue(String name) {
        try {
            return (String) Class.forName("com.ralvavik.med.fen.vod.Constants").getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(int status, String code, String message) throws JSONException {
        return new JSONObject().put("HttpCode", status).put("Code", code).put("Message", message);
    }

    private static String token(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(random);
    }

    /** The raw query as decoded [name, value] pairs, in order. */
    private static List<String[]> query(HttpExchange exchange) throws UnsupportedEncodingException {
        List<String[]> pairs = new ArrayList<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            pairs.add(new String[]{URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")});
        }
        return pairs;
    }

    private static Map<String, String> decode(List<String[]> query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String[] pair : query) params.put(pair[0], pair[1]);
        return params;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
