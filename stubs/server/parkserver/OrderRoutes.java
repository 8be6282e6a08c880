// Stand-in for the app's backend (后台替身): 停车订单、缴费（钱包、零元、支付宝、微信）、申诉、钱包余额与明细
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import parkserver.ParkServer.Fail;
import parkserver.ParkServer.Req;

import static parkserver.ParkServer.ROUTES;
import static parkserver.ParkServer.filter;
import static parkserver.ParkServer.first;
import static parkserver.ParkServer.num;
import static parkserver.ParkServer.st;
import static parkserver.ParkServer.str;

/**
 * 表：orders（金额为分，leftMoney = parkingFee - paidMoney，缴清后 state 为“已缴费”）、orderCoupons（每笔订单可用的券）、
 * bills（一次支付，paid 只由钱包和零元支付置为 true）、plateHistory、appeals、walletRecords、rechargeTypes
 */
final class OrderRoutes {

    private static final String UNPAID = "待缴费", PARKING = "停车中", PAID = "已缴费";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private OrderRoutes() {
    }

    static void register() {
        // 订单
        ROUTES.put("hpc/parking/order/byPlate", OrderRoutes::byPlate);
        ROUTES.put("hpc/parking/order/unpaid", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject car : st.rows("cars", r.user())) list.addAll(unpaid(str(car, "plate")));
            return list;
        });
        ROUTES.put("hpc/parking/plateHistory", r -> st.rows("plateHistory", r.user()));
        ROUTES.put("hpc/parking/order/payDetail", r -> {
            JsonObject order = order(r.get("orderId"));
            return priced(order, coupon(r.user(), order, r.get("isUseCoupon"), r.get("couponCode")));
        });
        ROUTES.put("hpc/parking/order/coupons", r -> usableCoupons(r.user(), order(r.get("orderId"))));
        ROUTES.put("hpc/parking/order/list", OrderRoutes::list);
        ROUTES.put("hpc/parking/order/detail", r -> {
            r.user();
            return order(r.get("orderId"));
        });
        // 缴费
        ROUTES.put("hpc/parking/pay/wallet", r -> payOne(r, "wallet"));
        ROUTES.put("hpc/parking/pay/free", r -> payOne(r, "free"));
        ROUTES.put("hpc/parking/pay/ali", r -> payOne(r, "ali"));
        ROUTES.put("hpc/parking/pay/wx", r -> payOne(r, "wx"));
        ROUTES.put("hpc/parking/pay/batchWallet", r -> payBatch(r, "wallet"));
        ROUTES.put("hpc/parking/pay/batchAli", r -> payBatch(r, "ali"));
        ROUTES.put("hpc/parking/pay/batchWx", r -> payBatch(r, "wxString"));
        ROUTES.put("hpc/parking/pay/state", r -> bill(r).get("paid").getAsBoolean());
        ROUTES.put("hpc/parking/pay/report", r -> {
            r.user();
            JsonObject order = first(filter("orders", "id", r.get("parkingOrderId")));
            if (order == null) throw new Fail(400, "订单不存在");
            int star = num(r.get("starRating"), 0);
            if (star < 1 || star > 5) throw new Fail(400, "请先评分");
            order.addProperty("starRating", star);
            order.addProperty("evaluate", r.get("evaluate"));
            return "提交成功";
        });
        // 申诉
        ROUTES.put("hpc/appeal/detail", OrderRoutes::appealDetail);
        ROUTES.put("hpc/appeal/submit", OrderRoutes::appealSubmit);
        // 钱包
        ROUTES.put("ugc/wallet/balance", r -> r.user().wallet);
        ROUTES.put("ugc/wallet/details", OrderRoutes::walletDetails);
        ROUTES.put("ugc/wallet/rechargeTypes", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("balance", r.user().wallet);
            o.add("list", array(st.table("rechargeTypes")));
            return o;
        });
        ROUTES.put("ugc/wallet/recharge/ali", r -> recharge(r, "ali"));
        ROUTES.put("ugc/wallet/recharge/wx", r -> recharge(r, "wx"));
        ROUTES.put("ugc/wallet/recharge/state", r -> {
            if (!bill(r).get("paid").getAsBoolean()) throw new Fail(400, "充值未到账");
            return "充值成功";
        });
    }

    // ---------------- 订单 ----------------

    /** 按车牌查未缴的订单；登录用户记下这个车牌（手输历史） */
    private static Object byPlate(Req r) {
        String plate = r.get("plate").trim();
        if (plate.length() < 7) throw new Fail(400, "请输入正确的车牌号");
        State.User user = r.userOrNull();
        if (user != null) {
            boolean known = false;
            for (JsonObject row : st.rows("plateHistory", user)) known |= str(row, "plate").equals(plate);
            if (!known) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", user.id);
                row.addProperty("plate", plate);
                st.table("plateHistory").add(row);
            }
        }
        return unpaid(plate);
    }

    private static List<JsonObject> unpaid(String plate) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : filter("orders", "plate", plate)) {
            String state = str(order, "state");
            if (state.equals(UNPAID) || state.equals(PARKING)) list.add(priced(order, null));
        }
        return list;
    }

    static JsonObject order(String orderId) {
        JsonObject order = first(filter("orders", "orderId", orderId));
        if (order == null) throw new Fail(400, "订单不存在");
        return order;
    }

    /** 我的订单：绑定车辆的和自己缴过的；state 1 全部、2 待缴费、3 已缴费；lastId 之后的 pageSize 条 */
    private static Object list(Req r) {
        State.User user = r.user();
        List<String> plates = new ArrayList<>();
        for (JsonObject car : st.rows("cars", user)) plates.add(str(car, "plate"));
        String want = r.get("state").equals("2") ? UNPAID : r.get("state").equals("3") ? PAID : "";
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : st.table("orders")) {
            if (!plates.contains(str(order, "plate")) && !str(order, "userId").equals(user.id)) continue;
            if (!want.isEmpty() && !str(order, "state").equals(want)) continue;
            mine.add(order);
        }
        mine.sort((a, b) -> num(str(b, "recordId").replaceAll("\\D", ""), 0) - num(str(a, "recordId").replaceAll("\\D", ""), 0));
        int from = 0;
        for (int i = 0; i < mine.size(); i++) if (str(mine.get(i), "recordId").equals(r.get("lastId"))) from = i + 1;
        int size = num(r.get("pageSize"), 10);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject order : mine.subList(from, Math.min(mine.size(), from + size))) page.add(priced(order, null));
        return page;
    }

    // ---------------- 优惠券与金额 ----------------

    private static List<JsonObject> usableCoupons(State.User user, JsonObject order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.rows("orderCoupons", user)) {
            if (str(c, "orderId").equals(str(order, "orderId")) && !c.get("used").getAsBoolean()) list.add(c);
        }
        return list;
    }

    /** isUseCoupon 为 1：给了券码用这张（须可用），没给用第一张可用的；否则不用券 */
    private static JsonObject coupon(State.User user, JsonObject order, String isUseCoupon, String code) {
        if (!isUseCoupon.equals("1")) return null;
        List<JsonObject> usable = usableCoupons(user, order);
        if (code.isEmpty()) return first(usable);
        for (JsonObject c : usable) if (str(c, "couponCode").equals(code)) return c;
        throw new Fail(400, "优惠券不可用");
    }

    /** 订单副本，按券算出 couponDiscount、leftMoney、couponCodes、couponName */
    private static JsonObject priced(JsonObject order, JsonObject coupon) {
        JsonObject o = order.deepCopy();
        int due = order.get("leftMoney").getAsInt();
        int discount = coupon == null ? 0 : Math.min(due, coupon.get("couponValue").getAsInt());
        o.addProperty("couponDiscount", discount);
        o.addProperty("leftMoney", due - discount);
        o.addProperty("couponCodes", coupon == null ? null : str(coupon, "couponCode"));
        o.addProperty("couponName", coupon == null ? null : str(coupon, "couponName"));
        return o;
    }

    // ---------------- 缴费 ----------------

    /** 单笔：couponCode 为订单详情里带回的券（可空） */
    private static Object payOne(Req r, String channel) {
        State.User user = r.user();
        JsonObject order = order(r.get("orderId"));
        if (str(order, "state").equals(PAID)) throw new Fail(400, "订单已缴费");
        JsonObject coupon = coupon(user, order, r.get("couponCode").isEmpty() ? "0" : "1", r.get("couponCode"));
        int amount = priced(order, coupon).get("leftMoney").getAsInt();
        if (channel.equals("free") && amount > 0) throw new Fail(400, "该订单需支付");
        return pay(user, Arrays.asList(order), coupon, amount, channel);
    }

    /** 多笔欠费一起付，arrearsIds 逗号分隔 */
    private static Object payBatch(Req r, String channel) {
        State.User user = r.user();
        List<JsonObject> orders = new ArrayList<>();
        int amount = 0;
        for (String id : r.get("arrearsIds").split(",")) {
            JsonObject order = first(filter("orders", "arrearsId", id.trim()));
            if (order == null || str(order, "state").equals(PAID)) throw new Fail(400, "欠费订单不存在或已缴费");
            orders.add(order);
            amount += order.get("leftMoney").getAsInt();
        }
        return pay(user, orders, null, amount, channel);
    }

    /** 记一笔支付单；钱包（余额须够）和零元当场缴清，第三方只下预支付单，等支付方回调（替身里不会来） */
    private static Object pay(State.User user, List<JsonObject> orders, JsonObject coupon, int amount, String channel) {
        JsonObject bill = newBill(user, "parking", amount);
        JsonArray ids = new JsonArray();
        for (JsonObject order : orders) ids.add(str(order, "orderId"));
        bill.add("orderIds", ids);
        JsonObject o = new JsonObject();
        o.addProperty("billNo", str(bill, "billNo"));
        if (channel.equals("wallet") || channel.equals("free")) {
            if (user.wallet < amount) throw new Fail(400, "钱包余额不足");
            st.table("bills").add(bill);
            if (amount > 0) {
                user.wallet -= amount;
                walletRecord(user, "停车缴费", -amount);
            }
            if (coupon != null) coupon.addProperty("used", true);
            for (JsonObject order : orders) {
                int discount = coupon == null ? 0 : priced(order, coupon).get("couponDiscount").getAsInt();
                order.addProperty("couponDiscount", discount);
                order.addProperty("paidMoney", order.get("paidMoney").getAsInt() + order.get("leftMoney").getAsInt() - discount);
                order.addProperty("leftMoney", 0);
                order.addProperty("state", PAID);
                order.addProperty("userId", user.id);
            }
            bill.addProperty("paid", true);
            o.add("prepay", null);
            return o;
        }
        st.table("bills").add(bill);
        prepay(o, bill, channel);
        return o;
    }

    private static JsonObject newBill(State.User user, String type, int amount) {
        JsonObject bill = new JsonObject();
        bill.addProperty("billNo", "B" + st.newId());
        bill.addProperty("userId", user.id);
        bill.addProperty("type", type);
        bill.addProperty("amount", amount);
        bill.addProperty("paid", false);
        return bill;
    }

    /** 预支付参数：支付宝是订单串，微信是参数对象（wxString 为它的 JSON 串） */
    private static void prepay(JsonObject o, JsonObject bill, String channel) {
        String billNo = str(bill, "billNo");
        if (channel.equals("ali")) {
            // Unlike a real Alipay app-payment order string, this one has no sign parameter, and
            // its app_id is not an issued id.
            o.addProperty("prepay", "app_id=stand-in&method=alipay.trade.app.pay&biz_content="
                    + "{\"out_trade_no\":\"" + billNo + "\",\"total_amount\":\"" + bill.get("amount").getAsInt() / 100.0 + "\"}");
            return;
        }
        // prepayid and nonceStr come from the bill number, and paySign is a fixed text. In real
        // WeChat Pay, WeChat issues the prepay id and the merchant server signs these parameters.
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "YOUR_WECHAT_APP_ID");
        wx.addProperty("partnerid", "stand-in");
        wx.addProperty("prepayid", "wx" + billNo);
        wx.addProperty("nonceStr", billNo);
        wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("paySign", "unsigned");
        if (channel.equals("wxString")) {
            JsonObject lower = new JsonObject();
            lower.add("appid", wx.get("appid"));
            lower.add("partnerid", wx.get("partnerid"));
            lower.add("prepayid", wx.get("prepayid"));
            lower.add("noncestr", wx.get("nonceStr"));
            lower.add("timestamp", wx.get("timeStamp"));
            lower.add("sign", wx.get("paySign"));
            o.addProperty("prepay", lower.toString());
        } else {
            o.add("prepay", wx);
        }
    }

    private static JsonObject bill(Req r) {
        State.User user = r.user();
        for (JsonObject bill : st.rows("bills", user)) if (str(bill, "billNo").equals(r.get("billNo"))) return bill;
        throw new Fail(400, "支付单不存在");
    }

    // ---------------- 申诉 ----------------

    /** 没申诉过：appealable 1；申诉过：appealable 0 和申诉内容 */
    private static Object appealDetail(Req r) {
        r.user();
        JsonObject order = first(filter("orders", "uniqueId", r.get("uniqueId")));
        if (order == null || !str(order, "parkId").equals(r.get("parkCode"))) throw new Fail(400, "订单不存在");
        JsonObject appeal = first(filter("appeals", "billId", r.get("uniqueId")));
        JsonObject o = appeal == null ? new JsonObject() : appeal.deepCopy();
        o.addProperty("appealable", appeal == null ? 1 : 0);
        if (appeal == null) {
            o.addProperty("appealState", 0);
            o.addProperty("appealType", 0);
        }
        o.addProperty("appealPhone", str(order, "appealPhone"));
        return o;
    }

    private static Object appealSubmit(Req r) {
        State.User user = r.user();
        JsonObject order = first(filter("orders", "uniqueId", r.get("billId")));
        if (order == null || !str(order, "parkId").equals(r.get("parkCode"))) throw new Fail(400, "订单不存在");
        if (first(filter("appeals", "billId", r.get("billId"))) != null) throw new Fail(400, "该账单已申诉");
        int type = num(r.get("type"), 0);
        if (!(type >= 1 && type <= 5 || type == 99)) throw new Fail(400, "请选择申诉类型");
        if (r.get("description").trim().isEmpty()) throw new Fail(400, "请填写申诉内容");
        JsonObject appeal = new JsonObject();
        appeal.addProperty("userId", user.id);
        appeal.addProperty("billId", r.get("billId"));
        appeal.addProperty("appealType", type);
        appeal.addProperty("appealRemark", r.get("description").trim());
        appeal.addProperty("appealInTime", r.get("inTime"));
        appeal.addProperty("appealOutTime", r.get("outTime"));
        appeal.addProperty("appealSource", r.get("appealSource"));
        appeal.addProperty("appealState", 1);
        appeal.addProperty("appealStateText", "申诉受理中");
        appeal.addProperty("handleRemark", "");
        st.table("appeals").add(appeal);
        return null;
    }

    // ---------------- 钱包 ----------------

    private static Object recharge(Req r, String channel) {
        State.User user = r.user();
        int amount = num(r.get("id"), 0);
        if (amount <= 0) throw new Fail(400, "请输入金额");
        JsonObject bill = newBill(user, "recharge", amount);
        st.table("bills").add(bill);
        JsonObject o = new JsonObject();
        o.addProperty("billNo", str(bill, "billNo"));
        prepay(o, bill, channel);
        return o;
    }

    /** 记一笔收支：money 以元显示（带正负号），balance 为记后的余额（分） */
    static void walletRecord(State.User user, String typeName, int fen) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", user.id);
        row.addProperty("typeName", typeName);
        row.addProperty("money", (fen > 0 ? "+" : "") + String.format("%.2f", fen / 100.0));
        row.addProperty("time", LocalDateTime.now().format(TIME));
        row.addProperty("balance", user.wallet);
        st.table("walletRecords").add(0, row);
    }

    /** 按月分组，新的在前 */
    private static Object walletDetails(Req r) {
        Map<String, List<JsonObject>> months = new LinkedHashMap<>();
        for (JsonObject row : st.rows("walletRecords", r.user())) {
            String month = str(row, "time").substring(0, 7).replace("-", "年") + "月";
            months.computeIfAbsent(month, k -> new ArrayList<>()).add(row);
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : months.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("time", e.getKey());
            o.add("list", array(e.getValue()));
            list.add(o);
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(row);
        return a;
    }
}
