// Stand-in for the app's backend (后台替身): 另一版本的停车账单、缴费记录、绑定车牌，和车辆代扣（工行一方由替身扮演：签约、短信验证码、解约）
package parkserver;

import com.google.gson.JsonObject;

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
 * 用到的表：cars（车辆，color 为颜色名）、orders（停车订单，state 停车中 / 待缴费 / 已缴费）、plateColors（code、name），
 * deductions（代扣：userId、plateNo、openType 1 微信 / 2 支付宝 / 3 工行、state 0 签约中 / 1 已开通、phone、cardNo…）
 */
final class DeductionRoutes {

    private DeductionRoutes() {
    }

    static void register() {
        ROUTES.put("ugc/park/bills", r -> records(r, false, 0, 1000));
        ROUTES.put("ugc/park/records", r -> records(r, true, num(r.get("start"), 0), num(r.get("limit"), 10)));
        ROUTES.put("ugc/park/record", r -> {
            for (JsonObject car : st.rows("cars", r.user())) {
                for (JsonObject order : filter("orders", "plate", str(car, "plate"))) {
                    if (str(order, "uniqueId").equals(r.get("uniqueId"))) return record(order);
                }
            }
            throw new Fail(400, "停车记录不存在");
        });
        ROUTES.put("ugc/park/order", DeductionRoutes::payOrder);
        ROUTES.put("ugc/park/pay", DeductionRoutes::pay);
        ROUTES.put("ugc/park/orderState", r -> {
            JsonObject order = first(filter("parkPayOrders", "orderId", r.get("orderId")));
            if (order == null || !str(order, "userId").equals(r.user().id)) throw new Fail(400, "订单不存在");
            return order.get("paid").getAsBoolean();
        });
        ROUTES.put("ugc/plate/colors", r -> {
            List<Integer> codes = new ArrayList<>();
            for (JsonObject c : st.table("plateColors")) codes.add(c.get("code").getAsInt());
            return codes;
        });
        ROUTES.put("ugc/plate/bind", DeductionRoutes::bind);
        ROUTES.put("ugc/deduction/plates", DeductionRoutes::plates);
        ROUTES.put("ugc/deduction/open", DeductionRoutes::open);
        ROUTES.put("ugc/deduction/icbc/submit", DeductionRoutes::icbcSubmit);
        ROUTES.put("ugc/deduction/icbc/code", r -> {
            JsonObject sign = pending(r);
            st.sendSms(str(sign, "phone"));
            return null;
        });
        ROUTES.put("ugc/deduction/icbc/sign", DeductionRoutes::icbcSign);
        ROUTES.put("ugc/deduction/icbc/unsign", DeductionRoutes::icbcUnsign);
    }

    static String colorName(int code) {
        JsonObject c = first(filter("plateColors", "code", String.valueOf(code)));
        return c == null ? "" : str(c, "name");
    }

    static int colorCode(String name) {
        JsonObject c = first(filter("plateColors", "name", name));
        return c == null ? 0 : c.get("code").getAsInt();
    }

    /** 用户车辆的订单：账单为停车中和待缴费（按状态排在一起），记录为已缴费，从 start 起 limit 条 */
    private static Object records(ParkServer.Req r, boolean paid, int start, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (String state : paid ? new String[]{"已缴费"} : new String[]{"停车中", "待缴费"}) {
            for (JsonObject car : st.rows("cars", r.user())) {
                for (JsonObject order : filter("orders", "plate", str(car, "plate"))) {
                    if (str(order, "state").equals(state)) list.add(record(order));
                }
            }
        }
        return list.subList(Math.min(start, list.size()), Math.min(list.size(), start + limit));
    }

    /** ParkRecordInfo 的样子 */
    private static JsonObject record(JsonObject order) {
        String state = str(order, "state");
        JsonObject o = new JsonObject();
        o.addProperty("uniqueId", str(order, "uniqueId"));
        o.addProperty("parkId", num(str(order, "parkId"), 0));
        o.addProperty("recordId", num(str(order, "id"), 0));
        o.addProperty("parkState", state.equals("停车中") ? 1 : 2);
        o.addProperty("isFinished", state.equals("停车中") ? 0 : 1);
        o.addProperty("plateNo", str(order, "plate"));
        o.addProperty("parkingName", str(order, "parkName"));
        o.addProperty("parkStartTime", str(order, "enterTime"));
        o.addProperty("parkPeriodTime", str(order, "parkingTimeStr"));
        o.addProperty("shouldPayLeft", num(str(order, "leftMoney"), 0));
        o.addProperty("shouldPayTotal", num(str(order, "parkingFee"), 0));
        return o;
    }

    /** 本用户车辆的这条待缴费订单 */
    private static JsonObject unpaid(State.User user, String uniqueId) {
        for (JsonObject car : st.rows("cars", user)) {
            for (JsonObject order : filter("orders", "plate", str(car, "plate"))) {
                if (str(order, "uniqueId").equals(uniqueId) && str(order, "state").equals("待缴费")) return order;
            }
        }
        throw new Fail(400, "欠费订单不存在或已缴费");
    }

    /** 为几笔欠费建一张支付单：应付金额、可用的支付方式（1 余额、2 微信、3 支付宝）和余额 */
    private static Object payOrder(ParkServer.Req r) {
        State.User user = r.user();
        int amount = 0;
        for (String id : r.get("uniqueIds").split(",")) amount += unpaid(user, id.trim()).get("leftMoney").getAsInt();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "PP" + st.newId());
        order.addProperty("userId", user.id);
        order.addProperty("uniqueIds", r.get("uniqueIds"));
        order.addProperty("cost", amount);
        order.addProperty("paid", false);
        st.table("parkPayOrders").add(order);
        JsonObject o = order.deepCopy();
        o.addProperty("feeAmount", amount);
        com.google.gson.JsonArray methods = new com.google.gson.JsonArray();
        for (String m : new String[]{"1", "2", "3"}) methods.add(m);
        o.add("supportMethods", methods);
        o.addProperty("balance", user.wallet);
        return o;
    }

    /** 只有余额支付在这里当场缴清（余额须够）；微信、支付宝等它们的回调，替身里不会来 */
    private static Object pay(ParkServer.Req r) {
        State.User user = r.user();
        JsonObject order = first(filter("parkPayOrders", "orderId", r.get("orderId")));
        if (order == null || !str(order, "userId").equals(user.id)) throw new Fail(400, "订单不存在");
        if (order.get("paid").getAsBoolean()) throw new Fail(400, "订单已支付");
        if (!r.get("payMethod").equals("1")) throw new Fail(400, "请在微信或支付宝中完成支付");
        int amount = order.get("cost").getAsInt();
        if (user.wallet < amount) throw new Fail(400, "余额不足");
        for (String id : str(order, "uniqueIds").split(",")) {
            JsonObject bill = unpaid(user, id.trim());
            bill.addProperty("paidMoney", num(str(bill, "paidMoney"), 0) + bill.get("leftMoney").getAsInt());
            bill.addProperty("leftMoney", 0);
            bill.addProperty("state", "已缴费");
        }
        user.wallet -= amount;
        order.addProperty("paid", true);
        return null;
    }

    /** 绑定车牌：已被别人绑定时要 force=1 才转过来；deduction 1 为开通余额代扣 */
    private static Object bind(ParkServer.Req r) {
        State.User user = r.user();
        String plate = r.get("plateNo");
        String color = colorName(num(r.get("plateColor"), 0));
        if (plate.length() < 7 || plate.length() > 8) throw new Fail(400, "车牌号格式不正确");
        if (color.isEmpty()) throw new Fail(400, "车牌颜色不正确");
        for (JsonObject car : st.rows("cars", user)) {
            if (str(car, "plate").equals(plate)) throw new Fail(400, "该车辆已绑定");
        }
        for (JsonObject other : filter("cars", "plate", plate)) {
            if (!r.get("force").equals("1")) throw new Fail(409, "该车牌已被其他用户绑定");
            st.table("cars").remove(other);
        }
        JsonObject car = new JsonObject();
        car.addProperty("id", Integer.parseInt(st.newId()));
        car.addProperty("userId", user.id);
        car.addProperty("plate", plate);
        car.addProperty("color", color);
        car.addProperty("isDefault", st.rows("cars", user).isEmpty() ? 1 : 0);
        car.addProperty("isCa", 0);
        car.addProperty("balanceDeductionState", r.get("deduction").equals("1") ? 1 : 0);
        st.table("cars").add(car);
        return plateInfo(car);
    }

    /** PlateInfo 的样子 */
    private static JsonObject plateInfo(JsonObject car) {
        JsonObject o = new JsonObject();
        o.addProperty("plateId", car.get("id").getAsLong());
        o.addProperty("plateNo", str(car, "plate"));
        o.addProperty("plateColor", colorCode(str(car, "color")));
        return o;
    }

    /** 该用户某车牌某种代扣的记录 */
    private static JsonObject deduction(State.User user, String plate, String openType) {
        for (JsonObject d : st.rows("deductions", user)) {
            if (str(d, "plateNo").equals(plate) && str(d, "openType").equals(openType)) return d;
        }
        return null;
    }

    /** 每辆车这种代扣的状态：工行可在 app 里开通和解约，微信、支付宝只能开通，解约要到各自的 app 里 */
    private static Object plates(ParkServer.Req r) {
        String type = r.get("openType");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject car : st.rows("cars", r.user())) {
            JsonObject d = deduction(r.user(), str(car, "plate"), type);
            JsonObject o = plateInfo(car);
            o.addProperty("deductionState", d != null && d.get("state").getAsInt() == 1 ? 1 : 0);
            o.addProperty("isSupportOpen", 1);
            o.addProperty("isSupportClose", type.equals("3") ? 1 : 0);
            o.addProperty("openExplain", "");
            o.addProperty("closeExplain", type.equals("3") ? "" : "请在" + (type.equals("1") ? "微信" : "支付宝") + "中解除代扣");
            list.add(o);
        }
        return list;
    }

    /** 微信：小程序的原始 id 和带车牌的路径；支付宝：签约页地址 */
    private static Object open(ParkServer.Req r) {
        r.user();
        JsonObject o = new JsonObject();
        String query = "plateNo=" + r.get("plateNo") + "&plateColor=" + r.get("plateColor");
        if (r.get("openType").equals("1")) {
            o.addProperty("userName", "gh_parking_deduction");
            o.addProperty("path", "pages/sign/index?" + query);
        } else {
            o.addProperty("url", "alipays://platformapi/startapp?appId=parking&" + query);
        }
        return o;
    }

    /** 工行预签约：核对开户信息，给预留手机号发验证码，记下签约中的记录 */
    private static Object icbcSubmit(ParkServer.Req r) {
        State.User user = r.user();
        String plate = r.get("plateNo");
        if (first(filter("cars", "plate", plate)) == null) throw new Fail(400, "车辆不存在");
        if (!r.get("phone").matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        if (!r.get("idNo").matches("\\d{17}[\\dXx]")) throw new Fail(400, "身份证号不正确");
        if (!r.get("cardNo").matches("\\d{16,19}")) throw new Fail(400, "银行卡号不正确");
        if (!r.get("cardType").matches("11|7|1")) throw new Fail(400, "不支持的卡类型");
        JsonObject d = deduction(user, plate, "3");
        if (d != null && d.get("state").getAsInt() == 1) throw new Fail(400, "该车辆已开通工行代扣");
        if (d == null) {
            d = new JsonObject();
            st.table("deductions").add(d);
        }
        d.addProperty("userId", user.id);
        d.addProperty("plateNo", plate);
        d.addProperty("openType", "3");
        d.addProperty("state", 0);
        d.addProperty("signNo", "S" + st.newId());
        for (String key : new String[]{"phone", "name", "idNo", "cardNo", "cardType"}) d.addProperty(key, r.get(key));
        st.sendSms(r.get("phone"));
        JsonObject o = new JsonObject();
        o.addProperty("signNo", str(d, "signNo"));
        o.addProperty("plateNo", plate);
        return o;
    }

    private static JsonObject pending(ParkServer.Req r) {
        JsonObject d = first(filter("deductions", "signNo", r.get("signNo")));
        if (d == null || !str(d, "userId").equals(r.user().id)) throw new Fail(400, "签约申请不存在");
        if (d.get("state").getAsInt() == 1) throw new Fail(400, "已签约");
        return d;
    }

    /** 用银行发到预留手机号的验证码确认签约 */
    private static Object icbcSign(ParkServer.Req r) {
        JsonObject d = pending(r);
        ParkServer.checkSms(str(d, "phone"), r.get("code"));
        d.addProperty("state", 1);
        return null;
    }

    /** 解约：手机号须是签约时的预留手机号 */
    private static Object icbcUnsign(ParkServer.Req r) {
        JsonObject d = deduction(r.user(), r.get("plateNo"), "3");
        if (d == null || d.get("state").getAsInt() != 1) throw new Fail(400, "该车辆未开通工行代扣");
        if (!str(d, "phone").equals(r.get("phone"))) throw new Fail(400, "手机号与银行预留手机号不一致");
        st.table("deductions").remove(d);
        return null;
    }
}
