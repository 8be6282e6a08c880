// Stand-in for the app's backend (后台替身): 月卡——各车场的月卡规则和套餐价格、按用户和车牌办理的月卡、下单支付、续费、退订预览和退订
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static parkserver.ParkServer.Fail;
import static parkserver.ParkServer.ROUTES;
import static parkserver.ParkServer.filter;
import static parkserver.ParkServer.first;
import static parkserver.ParkServer.num;
import static parkserver.ParkServer.st;
import static parkserver.ParkServer.str;

/**
 * 表 monthRules（规则：ruleId、ruleName、newEnergy、priceText、parkInfos、packages 套餐[pkgType, duration 月数, price 分]，
 * 可有 lockBerths 带锁车位[floorName, berths[berthNo, canAutoLock]]；套餐编号 packageId 为 ruleId×100 加套餐序号（从 1 起）），
 * monthCards（userId、bagId、ruleId、plateNo、plateColor、startDate、endDate、price 已付、payType、state 1 有效 / 2 已退订），
 * monthOrders（下单记录，state 0 待支付 / 1 已支付）。种子里的日期可写成相对今天的天数，如 "-10"、"+20"
 */
final class MonthCardRoutes {

    private MonthCardRoutes() {
    }

    static void register() {
        ROUTES.put("hpc/oneBag/rules", MonthCardRoutes::rules);
        ROUTES.put("hpc/oneBag/plates", MonthCardRoutes::plates);
        ROUTES.put("hpc/oneBag/packages", MonthCardRoutes::packages);
        ROUTES.put("hpc/oneBag/berths", MonthCardRoutes::berths);
        ROUTES.put("hpc/oneBag/pay", MonthCardRoutes::pay);
        ROUTES.put("hpc/bag/orderState", MonthCardRoutes::orderState);
        ROUTES.put("hpc/oneBag/bags", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject card : st.rows("monthCards", r.user())) list.add(bean(card));
            return list;
        });
        ROUTES.put("hpc/oneBag/previewCancel", MonthCardRoutes::previewCancel);
        ROUTES.put("hpc/oneBag/cancel", MonthCardRoutes::cancel);
    }

    /** 规则分页：lastId 之后的 pageSize 条，lastId 为 "0" 从头开始 */
    private static Object rules(ParkServer.Req r) {
        List<JsonObject> all = st.table("monthRules");
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            if (str(all.get(i), "ruleId").equals(r.get("lastId"))) from = i + 1;
        }
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject rule : all.subList(from, Math.min(all.size(), from + num(r.get("pageSize"), 10)))) {
            JsonObject o = rule.deepCopy();
            o.remove("packages");
            page.add(o);
        }
        return page;
    }

    private static JsonObject rule(String ruleId) {
        JsonObject rule = first(filter("monthRules", "ruleId", ruleId));
        if (rule == null) throw new Fail(400, "月卡规则不存在");
        return rule;
    }

    /** 用户的车辆能否办这条规则的月卡 */
    private static Object plates(ParkServer.Req r) {
        JsonObject rule = rule(r.get("ruleId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject car : st.rows("cars", r.user())) {
            String plate = str(car, "plate");
            String why = refusal(r.user(), rule, plate);
            JsonObject o = new JsonObject();
            o.addProperty("plateNo", plate);
            o.addProperty("plateColor", plateColor(str(car, "color")));
            o.addProperty("canBagMonth", why.isEmpty() ? 1 : 0);
            o.addProperty("explainMonth", why);
            o.addProperty("canBagTime", 1);
            o.addProperty("explainTime", "");
            list.add(o);
        }
        return list;
    }

    private static int plateColor(String color) {
        return color.equals("黄色") ? 2 : color.equals("绿色") ? 5 : 1;
    }

    /** 不能办理的原因，能办为空：新能源规则只收 8 位车牌，普通规则只收 7 位；同一车牌同一规则只有一张有效月卡 */
    private static String refusal(State.User user, JsonObject rule, String plate) {
        boolean green = plate.length() == 8;
        if (rule.get("newEnergy").getAsInt() == 1 && !green) return "该月卡仅限新能源车辆办理";
        if (rule.get("newEnergy").getAsInt() != 1 && green) return "新能源车辆请办理新能源月卡";
        for (JsonObject card : st.rows("monthCards", user)) {
            if (str(card, "ruleId").equals(str(rule, "ruleId")) && str(card, "plateNo").equals(plate) && bagState(card) == 1) {
                return "该车辆已办理此月卡，请在我的月卡中续费";
            }
        }
        return "";
    }

    /** 套餐：新办可从今天起 30 天内开始；续费（带 bagId）接着原月卡的结束日 */
    private static Object packages(ParkServer.Req r) {
        JsonObject rule = rule(r.get("ruleId"));
        LocalDate min = LocalDate.now(), max = min.plusDays(30);
        if (!r.get("bagId").isEmpty()) {
            min = max = renewStart(card(r));
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rule.getAsJsonArray("packages")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("ruleId", str(rule, "ruleId"));
            o.addProperty("packageId", num(str(rule, "ruleId"), 0) * 100 + list.size() + 1);
            o.addProperty("minStartTime", min.toString());
            o.addProperty("maxStartTime", max.toString());
            o.addProperty("defaultStartTime", min.toString());
            o.addProperty("defaultEndTime", end(min, o).toString());
            list.add(o);
        }
        return list;
    }

    /** 规则里还没被有效月卡占用的带锁车位 */
    private static List<JsonObject> freeBerths(JsonObject rule) {
        List<JsonObject> free = new ArrayList<>();
        if (!rule.has("lockBerths")) return free;
        for (JsonElement floor : rule.getAsJsonArray("lockBerths")) {
            for (JsonElement b : floor.getAsJsonObject().getAsJsonArray("berths")) {
                String no = str(b.getAsJsonObject(), "berthNo");
                if (st.table("monthCards").stream().noneMatch(c -> no.equals(str(c, "berthNo")) && bagState(c) == 1)) {
                    free.add(b.getAsJsonObject());
                }
            }
        }
        return free;
    }

    /** 按楼层列出空着的带锁车位，没有空位的楼层不列 */
    private static Object berths(ParkServer.Req r) {
        JsonObject rule = rule(r.get("ruleId"));
        List<JsonObject> free = freeBerths(rule), floors = new ArrayList<>();
        for (JsonElement e : rule.has("lockBerths") ? rule.getAsJsonArray("lockBerths") : new JsonArray()) {
            JsonObject floor = e.getAsJsonObject().deepCopy();
            JsonArray left = new JsonArray();
            for (JsonElement b : floor.getAsJsonArray("berths")) if (free.contains(b.getAsJsonObject())) left.add(b);
            floor.add("berths", left);
            if (left.size() > 0) floors.add(floor);
        }
        return floors;
    }

    private static LocalDate renewStart(JsonObject card) {
        LocalDate next = date(card, "endDate").plusDays(1);
        return next.isAfter(LocalDate.now()) ? next : LocalDate.now();
    }

    private static LocalDate end(LocalDate start, JsonObject pkg) {
        return start.plusMonths(pkg.get("duration").getAsInt()).minusDays(1);
    }

    /** 下单：价格以规则里的套餐为准；钱包支付当场扣款并办好月卡，支付宝、微信返回预支付参数，等支付结果 */
    private static Object pay(ParkServer.Req r) {
        State.User user = r.user();
        int packageId = num(r.get("packageId"), 0);
        JsonObject rule = rule(packageId > 0 ? String.valueOf(packageId / 100) : r.get("ruleId"));
        JsonObject pkg = null;
        JsonArray packages = rule.getAsJsonArray("packages");
        for (JsonElement e : packages) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "pkgType").equals(r.get("pkgType")) && str(p, "duration").equals(r.get("duration"))) pkg = p;
        }
        if (packageId > 0 && packageId % 100 >= 1 && packageId % 100 <= packages.size()) {
            pkg = packages.get(packageId % 100 - 1).getAsJsonObject();
        }
        if (pkg == null) throw new Fail(400, "套餐不存在");
        String plate = r.get("plateNoList");
        LocalDate start;
        if (r.get("bagId").isEmpty()) {
            if (filter("cars", "plate", plate).stream().noneMatch(c -> str(c, "userId").equals(user.id))) {
                throw new Fail(400, "请先绑定该车辆");
            }
            String why = refusal(user, rule, plate);
            if (!why.isEmpty()) throw new Fail(400, why);
            start = LocalDate.parse(r.get("startTime"));
            if (start.isBefore(LocalDate.now()) || start.isAfter(LocalDate.now().plusDays(30))) {
                throw new Fail(400, "开始日期不在可选范围内");
            }
            if (!r.get("berthNo").isEmpty() && freeBerths(rule).stream().noneMatch(b -> str(b, "berthNo").equals(r.get("berthNo")))) {
                throw new Fail(400, "该车位已被办理");
            }
        } else {
            JsonObject card = card(r);
            if (bagState(card) == 2) throw new Fail(400, "该月卡已退订");
            start = renewStart(card);
        }
        int price = pkg.get("price").getAsInt();
        JsonObject order = new JsonObject();
        order.addProperty("billNo", "MC" + st.newId());
        order.addProperty("userId", user.id);
        order.addProperty("ruleId", str(rule, "ruleId"));
        order.addProperty("bagId", r.get("bagId"));
        order.addProperty("plateNo", plate);
        order.addProperty("plateColor", num(r.get("plateColorList"), 1));
        order.addProperty("berthNo", r.get("berthNo"));
        order.addProperty("startDate", start.toString());
        order.addProperty("endDate", end(start, pkg).toString());
        order.addProperty("price", price);
        order.addProperty("payType", r.get("payType"));
        order.addProperty("state", 0);
        String payType = r.get("payType");
        if (payType.equals("3")) {
            if (user.wallet < price) throw new Fail(400, "余额不足");
            user.wallet -= price;
        }
        st.table("monthOrders").add(order);
        if (payType.equals("3") || price == 0) settle(order);
        JsonObject o = new JsonObject();
        o.addProperty("billNo", str(order, "billNo"));
        if (payType.equals("1")) {
            // The order string holds only out_trade_no, total_amount and subject, with no app id
            // or signature. A real Alipay app-payment order string is built and signed on the
            // merchant's server, so this one only copies the shape.
            o.addProperty("prepay", "out_trade_no=" + str(order, "billNo") + "&total_amount=" + price / 100.0 + "&subject=月卡");
        } else if (payType.equals("2")) {
            // sign and partnerid are left empty, and prepayid is the bill number. In real WeChat
            // Pay, WeChat issues the prepayid for the order and the parameters carry a merchant
            // signature.
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "YOUR_WX_APP_ID");
            wx.addProperty("partnerid", "");
            wx.addProperty("prepayid", str(order, "billNo"));
            wx.addProperty("noncestr", st.newId());
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", "");
            o.addProperty("prepay", wx.toString());
        }
        return o;
    }

    /** 已付款：新办则建一张月卡，续费则延长原月卡 */
    private static void settle(JsonObject order) {
        order.addProperty("state", 1);
        JsonObject card = first(filter("monthCards", "bagId", str(order, "bagId")));
        if (card == null) {
            card = order.deepCopy();
            card.addProperty("bagId", "B" + st.newId());
            card.addProperty("state", 1);
            card.remove("billNo");
            st.table("monthCards").add(card);
            order.addProperty("bagId", str(card, "bagId"));
        } else {
            card.addProperty("endDate", str(order, "endDate"));
            card.addProperty("price", card.get("price").getAsInt() + order.get("price").getAsInt());
        }
    }

    private static Object orderState(ParkServer.Req r) {
        JsonObject order = first(filter("monthOrders", "billNo", r.get("orderNo")));
        if (order == null || !str(order, "userId").equals(r.user().id)) throw new Fail(400, "订单不存在");
        JsonObject o = new JsonObject();
        o.addProperty("orderState", order.get("state").getAsInt());
        o.addProperty("explain", order.get("state").getAsInt() == 1 ? "支付成功" : "待支付");
        return o;
    }

    /** 请求里 bagId 指的、属于这个用户的月卡 */
    private static JsonObject card(ParkServer.Req r) {
        JsonObject card = first(filter("monthCards", "bagId", r.get("bagId")));
        if (card == null || !str(card, "userId").equals(r.user().id)) throw new Fail(400, "月卡不存在");
        return card;
    }

    private static LocalDate date(JsonObject card, String key) {
        String v = str(card, key);
        return v.matches("[+-]\\d+") ? LocalDate.now().plusDays(Integer.parseInt(v.replace("+", ""))) : LocalDate.parse(v);
    }

    /** 1 有效（含未开始），2 已退订退款中，4 已过期 */
    private static int bagState(JsonObject card) {
        if (card.get("state").getAsInt() == 2) return 2;
        return date(card, "endDate").isBefore(LocalDate.now()) ? 4 : 1;
    }

    /** MonthCardBean 的样子 */
    private static JsonObject bean(JsonObject card) {
        JsonObject rule = rule(str(card, "ruleId"));
        LocalDate start = date(card, "startDate"), end = date(card, "endDate");
        int state = bagState(card);
        JsonObject o = new JsonObject();
        o.addProperty("bagId", str(card, "bagId"));
        o.addProperty("ruleId", str(rule, "ruleId"));
        o.addProperty("bagDescribe", str(rule, "ruleName"));
        o.addProperty("bagState", state);
        o.addProperty("bagStateText", state == 2 ? "退款中" : state == 4 ? "已过期" : start.isAfter(LocalDate.now()) ? "未生效" : "生效中");
        o.addProperty("startDate", start.toString());
        o.addProperty("endDate", end.toString());
        o.addProperty("validDate", start + "至" + end);
        o.addProperty("cancelBagState", state == 1 ? 1 : 0);
        o.addProperty("isRenewable", state == 2 ? 0 : 1);
        o.addProperty("canReBag", state == 2 ? 0 : 1);
        o.addProperty("isComingDue", state == 1 && end.isBefore(LocalDate.now().plusDays(7)) ? 1 : 0);
        o.addProperty("berthCount", 0);
        o.addProperty("berthNo", "");
        o.addProperty("canEditPlate", 0);
        o.addProperty("isSupportMultiple", 0);
        o.add("parkingInfos", rule.get("parkInfos"));
        JsonObject plate = new JsonObject();
        plate.addProperty("plateNo", str(card, "plateNo"));
        plate.addProperty("plateColor", card.get("plateColor").getAsInt());
        plate.addProperty("canBagMonth", 1);
        plate.addProperty("canBagTime", "1");
        plate.addProperty("explainMonth", "");
        plate.addProperty("explainTime", "");
        JsonArray plates = new JsonArray();
        plates.add(plate);
        o.add("plateInfos", plates);
        return o;
    }

    /** 退订可退金额：已付金额按天折算，从退订日（或尚未开始时的开始日）到结束日 */
    private static int refund(JsonObject card, LocalDate from) {
        LocalDate start = date(card, "startDate"), end = date(card, "endDate");
        if (from.isBefore(start)) from = start;
        long total = ChronoUnit.DAYS.between(start, end) + 1, left = ChronoUnit.DAYS.between(from, end) + 1;
        return (int) (card.get("price").getAsInt() * Math.max(0, left) / total);
    }

    private static JsonObject cancellable(ParkServer.Req r) {
        JsonObject card = card(r);
        if (bagState(card) != 1) throw new Fail(400, "该月卡不可退订");
        return card;
    }

    private static Object previewCancel(ParkServer.Req r) {
        JsonObject card = cancellable(r);
        LocalDate today = LocalDate.now();
        long left = ChronoUnit.DAYS.between(today.isBefore(date(card, "startDate")) ? date(card, "startDate") : today, date(card, "endDate")) + 1;
        JsonObject o = new JsonObject();
        o.addProperty("explain", String.format("剩余%d天，可退%.2f元，", left, refund(card, today) / 100.0));
        o.addProperty("cancelTime", today.toString());
        return o;
    }

    /** 退订：按预览时的退订日退款，钱包付的退回钱包 */
    private static Object cancel(ParkServer.Req r) {
        JsonObject card = cancellable(r);
        int refund = refund(card, LocalDate.parse(r.get("cancelTime")));
        card.addProperty("state", 2);
        card.addProperty("refund", refund);
        if (str(card, "payType").equals("3")) r.user().wallet += refund;
        return true;
    }
}
