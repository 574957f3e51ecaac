/*
 * Stand-in for the app's backend servers (reports, feedback, switches, prices, WeChat sign-in,
 * orders and the document upload), which cannot be had here. A small HTTP server on 127.0.0.1
 * that serves every path of api.APIService and the PUT of ApiUtils.convertPDF, from its data
 * files (backend/prices.json, backend/switches.json) and from what the calls send. It creates
 * orders but never marks anything paid: a paid answer comes only from WeChat (a test's own call).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendStub {
    private static final Gson GSON = new Gson();
    /** What the calls left here, by kind: clicks, feedback, orders, alipay, uploads. */
    private static final Map<String, List<String>> RECORDS = new HashMap<>();
    private static final Map<String, JsonObject> USERS = new HashMap<>();
    private static final Set<String> TOKENS = new HashSet<>();
    private static JsonObject prices, switches;
    private static HttpServer server;
    private static int port;
    private static File uploadDir;
    private static int serial;

    /** Starts the stand-in on 127.0.0.1:port; a second start in this JVM does nothing. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        BackendStub.port = port;
        prices = load("/backend/prices.json");
        switches = load("/backend/switches.json");
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend-stub");
                    t.setDaemon(true);
                    return t;
                }
            }));
            // the dispatcher thread takes its daemon flag from the thread that starts it
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    s.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (BindException e) {
            // the port is already served: another copy of this class in this JVM (e.g. another
            // Robolectric sandbox) started it, and records() asks that one
            System.out.println("backend stand-in: port " + port + " already served");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The records of one kind, read from the running stand-in (whichever copy serves the port). */
    public static List<String> records(String kind) {
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/stub/records/" + kind).openStream()) {
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<List<String>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The click names that AppHttpReported received, oldest first. */
    public static List<String> clicks() {
        return records("clicks");
    }

    public static void main(String[] args) throws InterruptedException {
        int p = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(p);
        System.out.println("backend stand-in on http://127.0.0.1:" + p + "/");
        Thread.currentThread().join();
    }

    private static synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] in = ex.getRequestBody().readAllBytes();
        JsonObject body = in.length > 0 && !path.startsWith("/docConvert")
                ? new JsonParser().parse(new String(in, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        JsonObject out = new JsonObject();
        if (path.equals("/AppHttpReported")) {
            record("clicks", query(ex, "clickName"));
            answer(out, 1, "上报成功");
        } else if (path.equals("/api/User/Feedback")) {
            if (str(body, "FeedbackContent").trim().isEmpty()) {
                answer(out, 0, "反馈内容不能为空");
            } else {
                record("feedback", body.toString());
                answer(out, 1, "反馈成功，感谢您的建议");
            }
        } else if (path.equals("/api/wifiTask/getAppSwtichConfig") || path.equals("/api/wifiTask/getAppSwtichMusic")) {
            JsonObject app = switches.getAsJsonObject(str(body, "packageName"));
            JsonElement data = app == null ? null : app.get(str(body, "switchType"));
            out.addProperty("code", data == null ? 0 : 1);
            out.addProperty("Msg", data == null ? "没有该开关" : "成功");
            out.add("data", data);
        } else if (path.equals("/pay/getprices")) {
            JsonArray plans = prices.getAsJsonArray(str(body, "pkgName"));
            answer(out, plans == null ? 0 : 1, plans == null ? "没有该应用的价格" : "成功");
            out.add("Detail", plans);
        } else if (path.equals("/user/wxlogin")) {
            login(ex, str(body, "code"), out);
        } else if (path.equals("/pay/wxvippay")) {
            order(body, out);
        } else if (path.equals("/pay/AliVIPPay")) {
            record("alipay", body.toString());
            out = payParams();
        } else if (path.equals("/docConvert/convertPDF")) {
            if (uploadDir == null) {
                uploadDir = Files.createTempDirectory("backend-uploads").toFile();
            }
            String name = new File(String.valueOf(ex.getRequestHeaders().getFirst("fileName"))).getName();
            File file = new File(uploadDir, (++serial) + "-" + name);
            Files.write(file.toPath(), in);
            JsonObject upload = new JsonObject();
            upload.addProperty("fileName", name);
            upload.addProperty("size", in.length);
            upload.addProperty("path", file.getPath());
            record("uploads", upload.toString());
            answer(out, 1, "上传成功");
            out.addProperty("Detail", name);
        } else if (path.startsWith("/headimg/")) {
            // the avatar behind a user's headimgurl: a plain green square
            try (InputStream png = BackendStub.class.getResourceAsStream("/backend/headimg.png")) {
                send(ex, 200, "image/png", png.readAllBytes());
            }
            return;
        } else if (path.startsWith("/stub/records/")) {
            List<String> list = RECORDS.get(path.substring("/stub/records/".length()));
            send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(list == null ? new ArrayList<String>() : list).getBytes(StandardCharsets.UTF_8));
            return;
        } else {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Sign-in: the same code gives the same user; each user gets a token this stand-in knows. */
    private static void login(HttpExchange ex, String code, JsonObject out) {
        if (code.isEmpty()) {
            answer(out, 0, "code无效");
            return;
        }
        JsonObject user = USERS.get(code);
        if (user == null) {
            String id = String.valueOf(10001 + USERS.size());
            user = new JsonObject();
            user.addProperty("userid", id);
            user.addProperty("nickname", "微信用户" + id);
            user.addProperty("headimgurl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/headimg/" + id + ".png");
            user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            USERS.put(code, user);
            TOKENS.add(user.get("token").getAsString());
        }
        answer(out, 1, "登录成功");
        out.add("Detail", user);
    }

    /** Billing: an order for a token it issued and a goodsId of the package's price list. */
    private static void order(JsonObject body, JsonObject out) {
        JsonObject plan = null;
        JsonArray plans = prices.getAsJsonArray(str(body, "pkgname"));
        for (int i = 0; plans != null && i < plans.size(); i++) {
            if (str(plans.get(i).getAsJsonObject(), "goodsId").equals(str(body, "goodsId"))) {
                plan = plans.get(i).getAsJsonObject();
            }
        }
        // a refused order has an empty Detail
        out.addProperty("Detail", "");
        if (!TOKENS.contains(str(body, "token"))) {
            answer(out, 0, "用户未登录或token无效");
        } else if (plan == null) {
            answer(out, 0, "商品不存在");
        } else {
            JsonObject pay = payParams();
            JsonObject order = body.deepCopy();
            order.addProperty("prepayid", pay.get("prepayid").getAsString());
            order.addProperty("state", "NOTPAY");
            record("orders", order.toString());
            answer(out, 1, "下单成功");
            // Detail is the pay parameters as a JSON string with escaped quotes, as the app reads it
            out.addProperty("Detail", pay.toString().replace("\"", "\\\""));
        }
    }

    private static JsonObject payParams() {
        JsonObject pay = new JsonObject();
        pay.addProperty("partnerid", "1900000109");
        pay.addProperty("prepayid", "wx" + System.currentTimeMillis() + (++serial));
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("sign", Integer.toHexString(pay.toString().hashCode()).toUpperCase());
        return pay;
    }

    private static void answer(JsonObject out, int code, String msg) {
        out.addProperty("Code", code);
        out.addProperty("Msg", msg);
    }

    private static void record(String kind, String value) {
        if (!RECORDS.containsKey(kind)) {
            RECORDS.put(kind, new ArrayList<String>());
        }
        RECORDS.get(kind).add(value);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String query(HttpExchange ex, String key) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject load(String resource) {
        try (InputStream in = BackendStub.class.getResourceAsStream(resource)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
