// Stand-in for the app's backend (后台替身): 消息、扫码领券、在线服务和抢券、积分
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static parkserver.ParkServer.ROUTES;
import static parkserver.ParkServer.filter;
import static parkserver.ParkServer.first;
import static parkserver.ParkServer.num;
import static parkserver.ParkServer.st;
import static parkserver.ParkServer.str;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register() {
        // 消息
        ROUTES.put("ugc/message/list", HomeRoutes::messages);
        ROUTES.put("ugc/message/detail", r -> {
            JsonObject m = message(r);
            m.addProperty("read", 1);
            return m;
        });
        ROUTES.put("ugc/message/updateRead", r -> {
            for (JsonObject m : st.rows("messages", r.user())) m.addProperty("read", 1);
            return true;
        });
        // 在线服务、抢券、扫码领券
        ROUTES.put("asc/service/list", r -> filter("services", "type", r.get("type")));
        ROUTES.put("asc/service/cars", r -> st.rows("cars", r.user()));
        ROUTES.put("ugc/coupon/rabList", HomeRoutes::rabList);
        ROUTES.put("ugc/coupon/rab", HomeRoutes::rab);
        ROUTES.put("ugc/coupon/qrBind", HomeRoutes::qrBind);
        // 积分
        ROUTES.put("ugc/point/get", r -> r.user().point);
        ROUTES.put("ugc/point/details", HomeRoutes::points);
    }

    /** 当前用户的消息，新的在前，按页码分页 */
    private static Object messages(ParkServer.Req r) {
        List<JsonObject> all = new ArrayList<>(st.rows("messages", r.user()));
        all.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int size = num(r.get("pageSize"), 10);
        int from = Math.min(all.size(), (num(r.get("pageNum"), 1) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static JsonObject message(ParkServer.Req r) {
        for (JsonObject m : st.rows("messages", r.user())) {
            if (str(m, "id").equals(r.get("id"))) return m;
        }
        throw new ParkServer.Fail(400, "消息不存在");
    }

    /** 可抢的券：余量和当前用户是否已领 */
    private static Object rabList(ParkServer.Req r) {
        State.User user = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.table("rabCoupons")) {
            JsonObject o = c.deepCopy();
            o.addProperty("received", owned(user, str(c, "id")) ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    /** 抢券：车牌须是自己绑定的车，每人每种券一张，余量减一 */
    private static Object rab(ParkServer.Req r) {
        State.User user = r.user();
        if (filterMine("cars", user, "plate", r.get("carCode")).isEmpty()) throw new ParkServer.Fail(400, "请先绑定车辆");
        JsonObject c = give(user, r.get("couponId"));
        if (c == null) throw new ParkServer.Fail(400, "您已领取过该优惠券");
        return "领取成功";
    }

    /** 扫码领券：答 BindQrCodeBean，领到为 type 1，领不到为 type 0 */
    private static Object qrBind(ParkServer.Req r) {
        State.User user = r.user();
        JsonObject o = new JsonObject();
        JsonObject c;
        try {
            c = give(user, r.get("couponId"));
        } catch (ParkServer.Fail f) {
            o.addProperty("type", 0);
            o.addProperty("allMsg", f.getMessage());
            return o;
        }
        o.addProperty("type", c == null ? 0 : 1);
        o.addProperty("allMsg", c == null ? "您已领取过该优惠券" : "恭喜获得" + str(c, "name") + "一张");
        o.addProperty("mark", c == null ? "" : str(c, "name"));
        o.addProperty("typeMsg", c == null ? "" : str(c, "type"));
        return o;
    }

    /** 把一种券发给用户（已有返回 null），券记在 coupons 表里 */
    private static JsonObject give(State.User user, String couponId) {
        JsonObject tpl = first(filter("rabCoupons", "id", couponId));
        if (tpl == null) throw new ParkServer.Fail(400, "优惠券不存在");
        if (owned(user, couponId)) return null;
        int stock = tpl.get("stock").getAsInt();
        if (stock <= 0) throw new ParkServer.Fail(400, "优惠券已抢完");
        tpl.addProperty("stock", stock - 1);
        JsonObject c = new JsonObject();
        c.addProperty("code", "C" + st.newId());
        c.addProperty("userId", user.id);
        c.addProperty("couponId", couponId);
        c.addProperty("couponType", "1");
        c.addProperty("type", "停车券");
        for (String key : new String[]{"name", "denomination", "explain"}) c.addProperty(key, str(tpl, key));
        c.addProperty("up", "0");
        c.addProperty("down", str(tpl, "down"));
        c.addProperty("ids", "");
        c.addProperty("logoUrl", "");
        c.addProperty("startTime", LocalDate.now().toString());
        c.addProperty("endTime", LocalDate.now().plusDays(tpl.get("days").getAsInt()).toString());
        c.addProperty("used", "0");
        st.table("coupons").add(c);
        return c;
    }

    private static boolean owned(State.User user, String couponId) {
        return !filterMine("coupons", user, "couponId", couponId).isEmpty();
    }

    private static List<JsonObject> filterMine(String table, State.User user, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : st.rows(table, user)) {
            if (str(row, key).equals(value)) list.add(row);
        }
        return list;
    }

    /** 积分明细：按月分组，新的在前 */
    private static Object points(ParkServer.Req r) {
        List<JsonObject> all = new ArrayList<>(st.rows("points", r.user()));
        all.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject p : all) {
            JsonObject o = p.deepCopy();
            o.remove("userId");
            groups.computeIfAbsent(str(p, "time").substring(0, 7), k -> new JsonArray()).add(o);
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("time", e.getKey());
            g.add("list", e.getValue());
            list.add(g);
        }
        return list;
    }
}
