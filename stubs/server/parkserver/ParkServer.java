// Stand-in for the app's backend (后台替身): JDK HttpServer 监听 127.0.0.1:8018，按路径分派到处理方法，答复由 State 算出
package parkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class ParkServer {

    public static final int PORT = 8018;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpServer server;
    static State st;

    interface Handler {
        /** 返回 data（byte[] 则原样作为文件返回） */
        Object handle(Req r) throws Exception;
    }

    /** 业务错误：code + 中文提示 */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static {
        // 用户
        ROUTES.put("ugc/user/login", ParkServer::loginSms);
        ROUTES.put("ugc/user/login/passwd", ParkServer::loginPassword);
        ROUTES.put("ugc/user/exit", r -> {
            r.user();
            st.tokens.remove(r.token);
            return null;
        });
        ROUTES.put("ugc/user/info", r -> userInfo(r.user()));
        ROUTES.put("ugc/user/update", ParkServer::updateUser);
        ROUTES.put("ugc/user/reportCity", r -> {
            r.user().city = r.get("city");
            return new JsonObject();
        });
        ROUTES.put("ugc/message/counts", r -> unread("messages", r.user()));
        ROUTES.put("ugc/feedback/unreadCount", r -> unread("feedback", r.user()));
        // 广告、首页
        ROUTES.put("asc/advertising/startUp", r -> first(ads(r)));
        ROUTES.put("asc/advertising/list", ParkServer::ads);
        ROUTES.put("asc/advertising/addClickNum", r -> click("adverts", r));
        ROUTES.put("asc/banner/list", r -> byCity("banners", r.userOrNull() == null ? "" : r.userOrNull().city));
        ROUTES.put("asc/banner/addClickNum", r -> click("banners", r));
        ROUTES.put("asc/adpopup/get", r -> first(byCity("popups", r.get("city"))));
        ROUTES.put("asc/adpopup/addClickNum", r -> click("popups", r));
        ROUTES.put("asc/service/home", r -> filter("services", "location", r.get("location")));
        ROUTES.put("asc/article/list", ParkServer::articles);
        ROUTES.put("hpc/parking/order/home", ParkServer::homeOrders);
        ROUTES.put("hpc/parking/order/arrears", ParkServer::arrears);
        // 系统、文件
        ROUTES.put("asc/sys/get", ParkServer::version);
        ROUTES.put("asc/sys/download", ParkServer::apk);
        ROUTES.put("asc/sys/shopUrl", r -> st.sys.has("shopUrl") ? str(st.sys, "shopUrl") : null);
        ROUTES.put("asc/file", r -> {
            byte[] file = st.files.get(r.get("name"));
            if (file == null) throw new Fail(400, "文件不存在");
            return file;
        });
        // 其余各业务的接口写在各自的类里，在这里登记
        MonthCardRoutes.register();
        MapRoutes.register();
        HomeRoutes.register();
        OrderRoutes.register();
        ParkRoutes.register();
        UserRoutes.register();
        CouponRoutes.register();
        ReceiptRoutes.register();
        CarRoutes.register();
        BagRoutes.register();
        DeductionRoutes.register();
    }

    /**
     * 启动一次，线程都是守护线程。Robolectric 每种配置用自己的类加载器，会再载入这个类：
     * 端口只有一个，所以先停掉别的类加载器启动的那个（记在 JVM 全局的系统属性里）；
     * 自己的那个被别的类加载器停掉了（例如换了图形模式的测试之后）就再启动一次
     */
    public static synchronized void ensureStarted() {
        if (server != null && System.getProperties().get("parkserver.http") == server) return;
        try {
            Object other = System.getProperties().get("parkserver.http");
            if (other instanceof HttpServer) ((HttpServer) other).stop(0);
            st = new State();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", ParkServer::serve);
            server.setExecutor(Executors.newSingleThreadExecutor(ParkServer::daemon));
            // 分派线程继承启动它的线程的守护属性，所以在守护线程里 start
            Thread starter = daemon(server::start);
            starter.start();
            starter.join();
            System.getProperties().put("parkserver.http", server);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("后台替身启动失败", e);
        }
    }

    /** 测试用：读写服务器状态（reset() 回到种子数据，login(phone) 直接拿 token） */
    public static State state() {
        ensureStarted();
        return st;
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "parkserver");
        thread.setDaemon(true);
        return thread;
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object data;
        try {
            Req r = new Req(ex);
            Handler handler = ROUTES.get(r.path);
            if (handler == null) {
                status = 404;
                data = reply(404, "接口不存在", null);
            } else {
                synchronized (st) {
                    data = handler.handle(r);
                }
                if (!(data instanceof byte[])) data = reply(200, "成功", data);
            }
        } catch (Fail f) {
            data = reply(f.code, f.getMessage(), null);
        } catch (Exception e) {
            data = reply(500, "服务器错误：" + e, null);
        }
        boolean file = data instanceof byte[];
        byte[] bytes = file ? (byte[]) data : GSON.toJson(data).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject reply(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    // ---------------- 用户 ----------------

    /** 核对并作废验证码 */
    static void checkSms(String phone, String code) {
        String sent = st.smsCodes.get(phone);
        if (sent == null) throw new Fail(400, "请先获取验证码");
        if (!sent.equals(code)) throw new Fail(400, "验证码错误");
        st.smsCodes.remove(phone);
    }

    /** 验证码登录，新手机号自动注册 */
    private static Object loginSms(Req r) {
        String phone = r.get("phone");
        checkSms(phone, r.get("verCode"));
        JsonObject o = new JsonObject();
        o.addProperty("isNewReg", st.user(phone) == null);
        o.addProperty("token", st.login(phone));
        return o;
    }

    private static Object loginPassword(Req r) {
        State.User user = st.user(r.get("phone"));
        if (user == null) throw new Fail(400, "该手机号未注册");
        if (user.password.isEmpty()) throw new Fail(400, "未设置密码，请使用验证码登录");
        if (!user.password.equals(r.get("passwd"))) throw new Fail(400, "密码错误");
        return st.login(user.phone);
    }

    /** UserInfoBean 的样子：不含密码，车辆和各类数量从表里算 */
    static JsonObject userInfo(State.User user) {
        JsonObject o = GSON.toJsonTree(user).getAsJsonObject();
        o.remove("password");
        o.addProperty("hasPassword", !user.password.isEmpty());
        List<JsonObject> cars = st.rows("cars", user);
        o.add("userCarList", GSON.toJsonTree(cars));
        o.addProperty("carNum", String.valueOf(cars.size()));
        o.addProperty("coupon", String.valueOf(st.rows("coupons", user).size()));
        o.addProperty("monthlyCard", String.valueOf(st.rows("monthCards", user).size()));
        return o;
    }

    /** 修改昵称、性别、生日、头像（multipart 的 img） */
    private static Object updateUser(Req r) {
        State.User user = r.user();
        if (r.params.containsKey("nickName")) user.nickName = r.get("nickName");
        if (!r.get("sex").isEmpty()) user.sex = r.get("sex");
        if (r.params.containsKey("birthday")) user.birthday = r.get("birthday");
        List<byte[]> img = r.files.get("img");
        if (img != null) {
            String name = "avatar-" + st.newId() + ".jpg";
            st.files.put(name, img.get(0));
            user.image = r.url("asc/file?name=" + name);
        }
        return null;
    }

    private static int unread(String table, State.User user) {
        int n = 0;
        for (JsonObject row : st.rows(table, user)) {
            if (row.has("read") && row.get("read").getAsInt() == 0) n++;
        }
        return n;
    }

    // ---------------- 广告、首页 ----------------

    private static List<JsonObject> ads(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ad : filter("adverts", "position", r.get("position"))) {
            if (str(ad, "client").equals(r.get("client"))) list.add(ad);
        }
        return list;
    }

    private static boolean click(String table, Req r) {
        for (JsonObject row : filter(table, "id", r.get("id"))) {
            row.addProperty("clickNum", row.has("clickNum") ? row.get("clickNum").getAsInt() + 1 : 1);
            return true;
        }
        return false;
    }

    private static Object articles(Req r) {
        List<JsonObject> all = r.get("category").isEmpty() ? st.table("articles") : filter("articles", "category", r.get("category"));
        int size = num(r.get("pageSize"), 10);
        int from = Math.min(all.size(), (num(r.get("pageNo"), 1) - 1) * size);
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("list", GSON.toJsonTree(all.subList(from, Math.min(all.size(), from + size))));
        return o;
    }

    /** 首页车辆：每辆绑定的车一项，在场的车带上停车中的订单和已停分钟数 */
    private static Object homeOrders(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject car : st.rows("cars", r.user())) {
            JsonObject o = new JsonObject();
            for (JsonObject order : orders(str(car, "plate"), "停车中")) {
                o = order.deepCopy();
                LocalDateTime enter = LocalDateTime.parse(str(order, "enterTime"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                o.addProperty("parkingTime", Duration.between(enter, LocalDateTime.now()).toMinutes());
            }
            o.addProperty("plate", str(car, "plate"));
            o.addProperty("plateColor", str(car, "color"));
            list.add(o);
        }
        return list;
    }

    /** 首页欠费提示：每辆车的待缴费订单数和金额（分） */
    private static Object arrears(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject car : st.rows("cars", r.user())) {
            List<JsonObject> due = orders(str(car, "plate"), "待缴费");
            int total = 0;
            for (JsonObject order : due) total += order.get("leftMoney").getAsInt();
            if (due.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("num", due.size());
            o.addProperty("plate", str(car, "plate"));
            o.addProperty("totalFee", total);
            list.add(o);
        }
        return list;
    }

    private static List<JsonObject> orders(String plate, String state) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : filter("orders", "plate", plate)) {
            if (str(order, "state").equals(state)) list.add(order);
        }
        return list;
    }

    // ---------------- 版本 ----------------

    /** UpdateBean：有更高版本时给出下载地址，当前版本低于 minVersion 时强制更新 */
    private static Object version(Req r) throws Exception {
        JsonObject o = st.sys.getAsJsonObject("update").deepCopy();
        String latest = str(o, "version");
        String current = r.get("currVersion");
        boolean newer = compare(latest, current) > 0;
        o.addProperty("downloadUrl", newer ? r.url("asc/sys/download?version=" + latest) : "");
        if (newer) o.addProperty("apkMd5", ParkRoutes.md5(apkBytes(latest)));
        if (newer && compare(str(o, "minVersion"), current) > 0) o.addProperty("mandatory", "1");
        return o;
    }

    /** 安装包内容：按版本号生成，长度为 sys.apkSize */
    private static Object apk(Req r) {
        String latest = str(st.sys.getAsJsonObject("update"), "version");
        if (!latest.equals(r.get("version"))) throw new Fail(400, "安装包不存在");
        return apkBytes(latest);
    }

    static byte[] apkBytes(String latest) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < st.sys.get("apkSize").getAsInt()) sb.append("parking-app-").append(latest).append('\n');
        return sb.substring(0, st.sys.get("apkSize").getAsInt()).getBytes(UTF_8);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "", 0) - num(i < y.length ? y[i] : "", 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---------------- 工具 ----------------

    static List<JsonObject> filter(String table, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : st.table(table)) {
            if (str(row, key).equals(value)) list.add(row);
        }
        return list;
    }

    /** 不限城市的和该城市的 */
    static List<JsonObject> byCity(String table, String city) {
        List<JsonObject> list = new ArrayList<>(filter(table, "city", ""));
        if (!city.isEmpty()) list.addAll(filter(table, "city", city));
        return list;
    }

    static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** 一次请求：路径、token、查询串 + 表单/multipart 参数、上传的文件 */
    static final class Req {
        final String path, token, host;
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<byte[]>> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            token = ex.getRequestHeaders().getFirst("X-Token");
            host = ex.getRequestHeaders().getFirst("Host");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(new String(body, ISO_8859_1), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, UTF_8));
            }
        }

        private void form(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) add(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }

        private void multipart(String body, String boundary) {
            Pattern name = Pattern.compile("name=\"([^\"]*)\"");
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0 || part.length() < split + 6) continue;
                String head = part.substring(0, split);
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
                Matcher m = name.matcher(head);
                if (!m.find()) continue;
                if (head.contains("filename=")) {
                    files.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(value);
                } else {
                    add(m.group(1), new String(value, UTF_8));
                }
            }
        }

        /** 同名参数用逗号连起来 */
        private void add(String key, String value) {
            params.merge(key, value, (a, b) -> a + "," + b);
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        State.User userOrNull() {
            return st.userByToken(token);
        }

        /** 需要登录的接口：没有或不认识的 token 答 401 */
        State.User user() {
            State.User user = userOrNull();
            if (user == null) throw new Fail(401, "登录已失效，请重新登录");
            return user;
        }

        String url(String pathAndQuery) {
            return "http://" + host + "/" + pathAndQuery;
        }
    }
}
