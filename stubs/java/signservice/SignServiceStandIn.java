/*
 * Stand-in for the signing service (签名服务) and the error-report (Sentry) service that the SDK
 * talks to. It is not that service's code: a small HTTPS server on the JDK's
 * com.sun.net.httpserver that serves every path of AppConfig, DoctorUrl and StampService and the
 * envelope path of SentryReporter's DSN. Its registered users come from signservice/users.json,
 * its state lives in memory, it "sends" each SMS code by printing it, and it checks what it can:
 * the SMS code, the user, the unique ids, and that a PIN is one Base64 RSA block (it cannot read
 * the PIN). Status "0" on success, another code and a message otherwise; an unknown path is 404.
 * It binds port 443 on the address of www.sign-service.example (-Djdk.net.hosts.file) with the
 * key store of -Dstub.keystore (PKCS12, password changeit).
 */
package signservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SignServiceStandIn {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** PINs are RSA-encrypted with a 1024-bit key: one block is 128 bytes. */
    private static final int RSA_BLOCK = 128;

    private final JsonObject data = JsonParser.parseReader(new InputStreamReader(
            SignServiceStandIn.class.getResourceAsStream("/signservice/users.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Set<String> certified = ConcurrentHashMap.newKeySet();
    private final Map<String, String> stamps = new ConcurrentHashMap<>();
    private final Map<String, String> uniqueIds = new ConcurrentHashMap<>();
    private final Set<String> signedIds = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    private final List<String> envelopes = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpsServer server;
    private ExecutorService executor;

    public static void main(String[] args) throws Exception {
        new SignServiceStandIn().start();
        System.out.println("[sign-service] stand-in listening on https://www.sign-service.example/");
    }

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.sign-service.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(executor = Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to this phone, as the phone would receive it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** What the service recorded: sign, authBatch, selfSign, grant, oauth, uniqueId, logout, stamp. */
    public List<JsonObject> records(String kind) {
        return records.getOrDefault(kind, Collections.emptyList());
    }

    /** Each request received, as host and path ("test.sign-service.example/am/v3/sms/send"). */
    public List<String> requests() {
        return requests;
    }

    /** The Sentry envelopes received, as text. */
    public List<String> envelopes() {
        return envelopes;
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        System.out.println("[sign-service] " + ex.getRequestMethod() + " " + path);
        requests.add(ex.getRequestHeaders().getFirst("Host") + path);
        try {
            if (path.equals("/api/5/envelope/")) {
                if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                    body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
                }
                String envelope = new String(body, StandardCharsets.UTF_8);
                System.out.println("[sentry] envelope: " + envelope);
                envelopes.add(envelope);
                reply(ex, 200, "{}");
                return;
            }
            JsonObject p = params(ex, body);
            String headerUser = ex.getRequestHeaders().getFirst("userId");
            JsonObject answer = answer(path.substring(1), p, headerUser);
            if (answer == null) {
                reply(ex, 404, "");
            } else {
                reply(ex, 200, GSON.toJson(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "");
        }
    }

    private JsonObject answer(String path, JsonObject p, String headerUser) {
        JsonObject user;
        JsonObject d = new JsonObject();
        switch (path) {
            case "am/v3/sms/send":
                if ((user = userBy("phone", str(p, "phoneNum"))) == null) return fail("4001", "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(str(user, "phone"), code);
                System.out.println("[sign-service] 短信验证码 " + code + " 已发送至 " + str(user, "phone"));
                copy(user, d, "userId", "bjcaUserId", "szyxUserId");
                return ok(d);
            case "am/v3/pin/verify":
                if (!isPin(str(p, "pin"))) return fail("4003", "签名密码格式错误");
                if (p.has("verifyCode")) {
                    if ((user = userBy("userId", str(p, "userId"))) == null) return fail("4001", "用户不存在");
                    if (!str(p, "verifyCode").equals(smsCodes.get(str(user, "phone")))) return fail("4002", "短信验证码错误");
                    smsCodes.remove(str(user, "phone"));
                    certified.add(str(user, "userId"));
                    if (stamps.containsKey(str(user, "userId"))) d.addProperty("stampPic", stamps.get(str(user, "userId")));
                    return ok(d);
                }
                return certifiedUser(headerUser) == null ? notCertified() : ok(null);
            case "am/v3/cert/down":
                if (userBy("phone", str(p, "phone")) == null) return fail("4001", "该手机号未注册");
                d.add("list", data.get("agreements"));
                return ok(d);
            case "am/v3/firm/list":
                if ((user = certifiedUser(headerUser)) == null) return notCertified();
                copy(user, d, "phone", "enableCertUpdate");
                return ok(d);
            case "am/v3/firm/user":
                if ((user = certifiedUser(str(p, "userId"))) == null) return notCertified();
                copy(user, d, "name", "sex", "type", "unit", "startTime", "endTime", "issuer");
                d.addProperty("stampPic", stamps.getOrDefault(str(user, "userId"), ""));
                return ok(d);
            case "am/v3/grant":
                if ((user = certifiedUser(headerUser)) == null) return notCertified();
                if (!isPin(str(p, "pin"))) return fail("4003", "签名密码格式错误");
                JsonObject granted = userBy("userId", str(p, "grantedUserId"));
                if (granted == null || granted == user) return fail("4005", "被授权用户不存在");
                return record("grant", user, p, "grantedUserId", "firmId", "timeOut");
            case "am/v3/sign/batch":
            case "am/v3/sign/auth-batch":
                if ((user = certifiedUser(str(p, "userId"))) == null) return notCertified();
                if (!isPin(str(p, "pin"))) return fail("4003", "签名密码格式错误");
                if (!p.has("signDataIdList") || p.getAsJsonArray("signDataIdList").size() == 0) return fail("4005", "签名数据为空");
                for (JsonElement id : p.getAsJsonArray("signDataIdList")) signedIds.add(id.getAsString());
                return record(path.endsWith("auth-batch") ? "authBatch" : "sign", user, p, "clientId", "orderFirmId", "signDataIdList");
            case "am/v3/sign/self":
                if ((user = certifiedUser(headerUser)) == null) return notCertified();
                if (!isPin(str(p, "pin"))) return fail("4003", "签名密码格式错误");
                if (str(p, "sysTag").isEmpty()) return fail("4005", "缺少sysTag");
                return record("selfSign", user, p, "sysTag", "firmId");
            case "am/v3/oauth/granted":
                if ((user = certifiedUser(headerUser)) == null) return notCertified();
                d.add("granted", user.get("granted"));
                return ok(d);
            case "am/v3/oauth/sign":
                if ((user = certifiedUser(headerUser)) == null) return notCertified();
                if (!isPin(str(p, "pin"))) return fail("4003", "签名密码格式错误");
                if (str(p, "uuid").isEmpty()) return fail("4005", "缺少uuid");
                if (p.has("grantOpenId") && !user.getAsJsonArray("granted").toString().contains("\"" + str(p, "grantOpenId") + "\"")) {
                    return fail("4005", "登录人不在授权列表中");
                }
                JsonObject oauth = record("oauth", user, p, "clientId", "uuid", "grantOpenId", "grantUserName");
                d.addProperty("uuid", str(p, "uuid"));
                d.addProperty("userId", str(user, "userId"));
                oauth.add("data", d);
                return oauth;
            case "am/v3/qr/unique-id":
            case "am/v3/qr/unique-ids":
                if ((user = certifiedUser(str(p, "userId"))) == null) return notCertified();
                JsonArray ids = p.has("uniqueIdList") ? p.getAsJsonArray("uniqueIdList") : new JsonArray();
                if (p.has("uniqueId")) ids.add(str(p, "uniqueId"));
                if (ids.size() == 0) return fail("4005", "缺少唯一码");
                for (JsonElement id : ids) {
                    String other = uniqueIds.get(id.getAsString());
                    if (signedIds.contains(id.getAsString()) || (other != null && !other.equals(str(user, "userId")))) {
                        return fail("4006", "二维码已失效");
                    }
                }
                for (JsonElement id : ids) uniqueIds.put(id.getAsString(), str(user, "userId"));
                return record("uniqueId", user, p, "uniqueId", "uniqueIdList", "timestamp");
            case "am/v3/user/logout":
                if ((user = userBy("userId", str(p, "userId"))) == null) return fail("4001", "用户不存在");
                String sysTag = str(p, "sysTag");
                records("selfSign").removeIf(r -> str(r, "userId").equals(str(p, "userId")) && (sysTag.isEmpty() || sysTag.equals(str(r, "sysTag"))));
                return record("logout", user, p, "clientId", "sysTag");
            case "am/v3/user/info":
                if ((user = certifiedUser(str(p, "userId"))) == null) return notCertified();
                JsonArray list = new JsonArray();
                for (JsonObject r : records("selfSign")) {
                    if (!str(r, "userId").equals(str(user, "userId"))) continue;
                    JsonObject item = new JsonObject();
                    copy(r, item, "userId", "sysTag", "firmId");
                    item.addProperty("clientId", str(p, "clientId"));
                    list.add(item);
                }
                JsonObject info = ok(null);
                info.add("data", list);
                return info;
            case "am/v3/qr/content":
                JsonElement content = data.getAsJsonObject("qrContents").get(str(p, "id"));
                return content == null ? fail("4008", "二维码不存在") : ok(content.getAsJsonObject());
            case "am/v3/stamp/upload":
                if ((user = certifiedUser(str(p, "userId"))) == null) return notCertified();
                try {
                    if (Base64.getDecoder().decode(str(p, "stampPic")).length == 0) return fail("4005", "印章图片为空");
                } catch (IllegalArgumentException e) {
                    return fail("4005", "印章图片格式错误");
                }
                stamps.put(str(user, "userId"), str(p, "stampPic"));
                return record("stamp", user, p, "firmId");
            case "doctor/v3/user/info":
                if ((user = certifiedUser(str(p, "userId"))) == null) return notCertified();
                copy(user, d, "userId", "name", "phone");
                return ok(d);
            default:
                return null;
        }
    }

    private JsonObject record(String kind, JsonObject user, JsonObject p, String... keys) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", str(user, "userId"));
        copy(p, r, keys);
        records.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>())).add(r);
        System.out.println("[sign-service] recorded " + kind + ": " + r);
        return ok(null);
    }

    private JsonObject userBy(String key, String value) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (!value.isEmpty() && value.equals(str(u.getAsJsonObject(), key))) return u.getAsJsonObject();
        }
        return null;
    }

    /** A registered user whose certificate this service has issued. */
    private JsonObject certifiedUser(String userId) {
        return userId != null && certified.contains(userId) ? userBy("userId", userId) : null;
    }

    private static boolean isPin(String pin) {
        try {
            return Base64.getDecoder().decode(pin).length == RSA_BLOCK;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = fail("0", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject notCertified() {
        return fail("4004", "用户不存在或未下载证书");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
    }

    /** Query string, form body or JSON body, as one object. */
    private static JsonObject params(HttpExchange ex, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) return JsonParser.parseString(text).getAsJsonObject();
        JsonObject p = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.addProperty(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
