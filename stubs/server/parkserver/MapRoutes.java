// Stand-in for the app's backend (后台替身): 车场（位置、车位、收费、泊位）、附近和搜索、详情、收藏、搜索历史
package parkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static parkserver.ParkServer.ROUTES;
import static parkserver.ParkServer.filter;
import static parkserver.ParkServer.num;
import static parkserver.ParkServer.st;
import static parkserver.ParkServer.str;

final class MapRoutes {

    static void register() {
        ROUTES.put("hpc/park/nearby", MapRoutes::nearby);
        ROUTES.put("hpc/park/near", MapRoutes::near);
        ROUTES.put("hpc/park/search", r -> parks(r, r.get("keyWord"), "0", Integer.MAX_VALUE));
        ROUTES.put("hpc/park/detail", MapRoutes::detail);
        ROUTES.put("hpc/park/collect", MapRoutes::collect);
        ROUTES.put("hpc/park/uncollect", MapRoutes::uncollect);
        ROUTES.put("hpc/park/collectList", MapRoutes::collectList);
        ROUTES.put("hpc/park/searchHistory", MapRoutes::history);
        ROUTES.put("hpc/park/searchHistory/add", MapRoutes::addHistory);
    }

    /** 附近车场：按 type 排序（"0" 距离近，"1" 余位多，"2" 首小时价格低），关键字匹配名称或地址 */
    private static Object nearby(ParkServer.Req r) {
        return parks(r, r.get("keyword"), r.get("type"), num(r.get("pageSize"), 16));
    }

    /** 某地点周边 2 公里内的车场，由近到远 */
    private static Object near(ParkServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject park : parks(r, "", "0", Integer.MAX_VALUE)) {
            if (!park.get("distance").isJsonNull() && park.get("distance").getAsDouble() <= 2) list.add(park);
        }
        return list;
    }

    private static List<JsonObject> parks(ParkServer.Req r, String keyword, String type, int size) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : st.table("parks")) {
            if (str(row, "parkName").contains(keyword.trim()) || str(row, "parkLocation").contains(keyword.trim())) {
                list.add(park(row, r));
            }
        }
        Comparator<JsonObject> order;
        if (type.equals("1")) {
            order = Comparator.comparingInt(p -> -p.get("spaceLeftNum").getAsInt());
        } else if (type.equals("2")) {
            order = Comparator.comparingInt(p -> p.get("firstHour").getAsInt());
        } else {
            order = Comparator.comparingDouble(p -> p.get("distance").isJsonNull() ? Double.MAX_VALUE : p.get("distance").getAsDouble());
        }
        list.sort(order);
        return list.subList(0, Math.min(size, list.size()));
    }

    /** 列表里的车场（PartListBean）：余位和状态由车位（有泊位的按泊位）算出，距离按请求里的 lat/lng，收藏按当前用户 */
    static JsonObject park(JsonObject row, ParkServer.Req r) {
        JsonObject o = row.deepCopy();
        o.remove("berths");
        int total = row.get("spaceNum").getAsInt(), left = row.get("spaceLeftNum").getAsInt();
        if (row.has("berths")) {
            total = row.getAsJsonArray("berths").size();
            left = 0;
            for (JsonElement b : row.getAsJsonArray("berths")) {
                if (str(b.getAsJsonObject(), "status").equals("空闲")) left++;
            }
        }
        o.addProperty("spaceNum", total);
        o.addProperty("spaceLeftNum", left);
        o.addProperty("status", left == 0 ? "已满" : left * 5 < total ? "紧张" : left * 2 < total ? "正常" : "充足");
        Double distance = null;
        if (!r.get("lat").isEmpty() && !r.get("lng").isEmpty()) {
            try {
                double km = distance(Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lng")),
                        row.get("lat").getAsDouble(), row.get("lng").getAsDouble()) / 1000;
                distance = Math.round(km * 100) / 100.0;
            } catch (NumberFormatException e) {
                // 坐标不是数字（如 "null"）时不算距离
            }
        }
        o.addProperty("distance", distance);
        State.User user = r.userOrNull();
        o.addProperty("favorite", user != null && collected(user, str(row, "parkId")) != null);
        return o;
    }

    /** 两点间的球面距离（米） */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static JsonObject row(String parkId) {
        JsonObject row = ParkServer.first(filter("parks", "parkId", parkId));
        if (row == null) throw new ParkServer.Fail(400, "车场不存在");
        return row;
    }

    /** PartDetailBean：车场、收费规则和收费表（分）、泊位 */
    private static Object detail(ParkServer.Req r) {
        JsonObject row = row(r.get("parkId"));
        JsonObject o = new JsonObject();
        o.add("park", park(row, r));
        for (String key : new String[]{"feeRule", "time", "firstHalf", "firstHour", "half", "capping"}) {
            if (row.has(key)) o.add(key, row.get(key));
        }
        o.add("berthList", row.has("berths") ? row.get("berths") : null);
        return o;
    }

    private static JsonObject collected(State.User user, String parkId) {
        for (JsonObject c : st.rows("collects", user)) {
            if (str(c, "contentId").equals(parkId)) return c;
        }
        return null;
    }

    private static Object collect(ParkServer.Req r) {
        State.User user = r.user();
        String parkId = row(r.get("parkId")).get("parkId").getAsString();
        if (collected(user, parkId) != null) throw new ParkServer.Fail(400, "已收藏该车场");
        JsonObject c = new JsonObject();
        c.addProperty("id", st.newId());
        c.addProperty("userId", user.id);
        c.addProperty("contentId", parkId);
        c.addProperty("type", "1");
        st.table("collects").add(c);
        return "收藏成功";
    }

    /** 取消收藏：id 为车场的 parkId（地图和收藏列表都这样传） */
    private static Object uncollect(ParkServer.Req r) {
        JsonObject c = collected(r.user(), r.get("id"));
        if (c == null) throw new ParkServer.Fail(400, "未收藏该车场");
        st.table("collects").remove(c);
        return "取消收藏成功";
    }

    /** CollectListBean：收藏记录带上车场 */
    private static Object collectList(ParkServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.rows("collects", r.user())) {
            JsonObject o = c.deepCopy();
            o.add("park", park(row(str(c, "contentId")), r));
            list.add(o);
        }
        return list;
    }

    /** 搜索历史（SearchHisotortBean），最近的在前；未登录没有历史 */
    private static Object history(ParkServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        State.User user = r.userOrNull();
        if (user == null) return list;
        List<JsonObject> rows = st.rows("searchHistory", user);
        int size = num(r.get("pageSize"), 10);
        int from = (num(r.get("pageNum"), 1) - 1) * size;
        for (int i = rows.size() - 1 - from; i >= 0 && list.size() < size; i--) list.add(rows.get(i));
        return list;
    }

    /** 记下搜索的关键字（同一关键字只留最近一次）；未登录不记 */
    private static Object addHistory(ParkServer.Req r) {
        State.User user = r.userOrNull();
        String keyword = r.get("keywords").trim();
        if (user == null || keyword.isEmpty()) return null;
        for (JsonObject h : st.rows("searchHistory", user)) {
            if (str(h, "keyword").equals(keyword)) st.table("searchHistory").remove(h);
        }
        JsonObject h = new JsonObject();
        h.addProperty("userId", user.id);
        h.addProperty("city", user.city);
        h.addProperty("keyword", keyword);
        st.table("searchHistory").add(h);
        return null;
    }
}
