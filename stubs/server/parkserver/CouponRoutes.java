// Stand-in for the app's backend (后台替身): 停车券（列表、历史、兑换码）、意见反馈（带图片和回复）
package parkserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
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
}
