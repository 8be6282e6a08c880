// Stand-in for the app's backend (后台替身): 停车券（列表、历史、兑换码）、意见反馈（带图片和回复）
package parkserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static parkserver.ParkServer.num;
import static parkserver.ParkServer.st;
import static parkserver.ParkServer.str;

final class CouponRoutes {

    private CouponRoutes() {
    }

    static void register() {
        ParkServer.ROUTES.put("ugc/coupon/list", r -> coupons(r, false));
        ParkServer.ROUTES.put("ugc/coupon/history", r -> coupons(r, true));
        ParkServer.ROUTES.put("ugc/coupon/exchange", CouponRoutes::exchange);
        ParkServer.ROUTES.put("ugc/feedback/listByUserId", CouponRoutes::feedbackList);
        ParkServer.ROUTES.put("ugc/feedback/insert", CouponRoutes::feedbackInsert);
        ParkServer.ROUTES.put("ugc/feedback/getById", r -> feedback(r, r.get("id")));
        ParkServer.ROUTES.put("ugc/feedback/reply", r -> {
            feedback(r, r.get("feedbackId"));
            return ParkServer.first(ParkServer.filter("feedbackReplies", "feedbackId", r.get("feedbackId")));
        });
        ParkServer.ROUTES.put("ugc/feedback/read", r -> {
            JsonObject f = feedback(r, r.get("feedbackId"));
            boolean unread = f.get("read").getAsInt() == 0;
            f.addProperty("read", 1);
            return unread;
        });
    }

    // ---------------- 停车券 ----------------

    /** 状态由是否用过和有效期算出：已使用、已过期、未生效、未使用 */
    static String status(JsonObject c) {
        if (str(c, "used").equals("1")) return "已使用";
        String today = LocalDate.now().toString();
        if (str(c, "endTime").compareTo(today) < 0) return "已过期";
        if (str(c, "startTime").compareTo(today) > 0) return "未生效";
        return "未使用";
    }

    /** 当前的券（未使用、未生效）或历史的券（已使用、已过期），按 type 筛选，从 lastCode 之后取 pageSize 张 */
    private static Object coupons(ParkServer.Req r, boolean history) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : st.rows("coupons", r.user())) {
            String status = status(c);
            boolean old = status.equals("已使用") || status.equals("已过期");
            if (old != history || !str(c, "couponType").equals(r.get("type"))) continue;
            JsonObject o = c.deepCopy();
            o.addProperty("status", status);
            o.addProperty("validDate", str(c, "startTime") + " 至 " + str(c, "endTime"));
            all.add(o);
        }
        return page(all, "code", r.get("lastCode"), num(r.get("pageSize"), 10));
    }

    /** 游标分页：key 等于 last 的那一行之后的 size 行；last 为空或 "0" 从头取 */
    static List<JsonObject> page(List<JsonObject> all, String key, String last, int size) {
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            if (str(all.get(i), key).equals(last)) from = i + 1;
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** 兑换码换一张券：码须存在且未被兑换，券按码的面额和有效天数发给当前用户 */
    private static Object exchange(ParkServer.Req r) {
        String userId = r.user().id;
        JsonObject code = ParkServer.first(ParkServer.filter("couponCodes", "code", r.get("couponCode")));
        if (code == null) throw new ParkServer.Fail(400, "兑换码不存在");
        if (!str(code, "userId").isEmpty()) throw new ParkServer.Fail(400, "兑换码已被使用");
        code.addProperty("userId", userId);
        JsonObject c = code.deepCopy();
        c.remove("days");
        c.addProperty("code", "C" + st.newId());
        c.addProperty("startTime", LocalDate.now().toString());
        c.addProperty("endTime", LocalDate.now().plusDays(code.get("days").getAsInt()).toString());
        c.addProperty("used", "0");
        st.table("coupons").add(c);
        return c;
    }

    // ---------------- 意见反馈 ----------------

    /** 当前用户的反馈，新的在前，按页码分页 */
    private static Object feedbackList(ParkServer.Req r) {
        List<JsonObject> all = new ArrayList<>(st.rows("feedback", r.user()));
        all.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int size = num(r.get("pageSize"), 20);
        int from = Math.min(all.size(), (num(r.get("pageNum"), 1) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** 当前用户的一条反馈 */
    private static JsonObject feedback(ParkServer.Req r, String id) {
        for (JsonObject f : st.rows("feedback", r.user())) {
            if (str(f, "id").equals(id)) return f;
        }
        throw new ParkServer.Fail(400, "反馈不存在");
    }

    /** 新反馈：待回复；上传的图片存为文件，地址用逗号连起来 */
    private static Object feedbackInsert(ParkServer.Req r) {
        if (r.get("content").trim().isEmpty()) throw new ParkServer.Fail(400, "请填写反馈内容");
        List<String> urls = new ArrayList<>();
        for (byte[] img : r.files.getOrDefault("files", new ArrayList<>())) {
            String name = "feedback-" + st.newId() + ".jpg";
            st.files.put(name, img);
            urls.add(r.url("asc/file?name=" + name));
        }
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JsonObject f = new JsonObject();
        f.addProperty("id", st.newId());
        f.addProperty("userId", r.user().id);
        for (String key : new String[]{"type", "content", "carPlate", "parkingId", "parkingName"}) f.addProperty(key, r.get(key));
        f.addProperty("imgUrl", String.join(",", urls));
        f.addProperty("state", 0);
        f.addProperty("read", 1);
        f.addProperty("isDel", "0");
        f.addProperty("isDisable", "0");
        f.addProperty("createTime", now);
        f.addProperty("updateTime", now);
        st.table("feedback").add(f);
        return null;
    }
}
