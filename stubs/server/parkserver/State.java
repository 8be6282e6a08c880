// Stand-in for the app's backend (后台替身): 内存里的全部数据，启动和 reset() 时从种子文件读入
package parkserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** 服务器状态；测试可读写，方法都加锁（处理请求时也锁同一个对象） */
public final class State {

    /** 用户：字段名与 UserInfoBean 相同，password 不随用户信息返回 */
    public static final class User {
        public String id, phone, password = "", nickName = "", image = "", city = "", driverId = "0",
                sex = "", birthday = "", level = "";
        public int wallet, point;
    }

    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();

    /** 手机号 → 用户 */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** token → 手机号 */
    public final Map<String, String> tokens = new HashMap<>();
    /** 手机号 → 最近一次发出的验证码（登录成功后作废） */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** 文件（种子里的图片、上传的头像）：名字 → 内容，经 asc/file?name= 取 */
    public final Map<String, byte[]> files = new HashMap<>();
    /** 其余数据按表存放（adverts, banners, popups, services, articles, cars, orders, messages, feedback ...），记录归属用 userId */
    public final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** 系统设置：最新版本、安装包大小、商城地址等 */
    public JsonObject sys = new JsonObject();
    private int nextId;

    State() {
        reset();
    }

    /** 丢掉所有改动，重新读种子文件 */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        smsCodes.clear();
        files.clear();
        tables.clear();
        nextId = 1000;
        JsonObject seed;
        try {
            String path = System.getProperty("parkserver.seed", "stubs/server-seed.json");
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("读不到种子文件", e);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("sys")) {
                sys = e.getValue().getAsJsonObject();
            } else if (e.getKey().equals("files")) {
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                    files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
                }
            } else if (e.getKey().equals("users")) {
                for (JsonElement u : e.getValue().getAsJsonArray()) {
                    User user = GSON.fromJson(u, User.class);
                    users.put(user.phone, user);
                }
            } else {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    table(e.getKey()).add(row.getAsJsonObject());
                }
            }
        }
    }

    /** 表（没有就建一个空的） */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** 某用户在某表里的记录 */
    public synchronized List<JsonObject> rows(String table, User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has("userId") && row.get("userId").getAsString().equals(user.id)) {
                list.add(row);
            }
        }
        return list;
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : users.get(tokens.get(token));
    }

    /** 直接登录（没有这个手机号就注册一个），返回 token */
    public synchronized String login(String phone) {
        User user = users.get(phone);
        if (user == null) {
            user = new User();
            user.id = newId();
            user.phone = phone;
            user.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            users.put(phone, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    /** 发验证码：随机 6 位数字 */
    public synchronized String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    public synchronized String lastSms(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }
}
