// Stand-in for the app's backend (后台替身): 发票（可开票订单、申请开票、开票记录和详情、发票抬头）
package parkserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static parkserver.ParkServer.num;
import static parkserver.ParkServer.st;
import static parkserver.ParkServer.str;

final class ReceiptRoutes {

    private ReceiptRoutes() {
    }

    static void register() {
        ParkServer.ROUTES.put("hpc/invoice/parking", r -> CouponRoutes.page(bills(r.user()), "recordId", r.get("lastId"), num(r.get("pageSize"), 10)));
        ParkServer.ROUTES.put("hpc/invoice/invoiceUrl", ReceiptRoutes::apply);
        ParkServer.ROUTES.put("hpc/invoice/record", r -> {
            List<JsonObject> all = new ArrayList<>(st.rows("invoices", r.user()));
            Collections.reverse(all);
            return CouponRoutes.page(all, "invoiceId", r.get("lastId"), num(r.get("pageSize"), 10));
        });
        ParkServer.ROUTES.put("hpc/invoice/detail", r -> {
            JsonObject o = mine("invoices", "invoiceId", r.get("invoiceId"), r).deepCopy();
            o.addProperty("invoiceTiltle", str(o, "invoiceTitle"));
            return o;
        });
        ParkServer.ROUTES.put("hpc/invoice/header/list", r -> st.rows("invoiceHeaders", r.user()));
        ParkServer.ROUTES.put("hpc/invoice/header/add", ReceiptRoutes::saveHeader);
        ParkServer.ROUTES.put("hpc/invoice/header/delete", r -> st.table("invoiceHeaders").remove(mine("invoiceHeaders", "id", r.get("id"), r)));
    }

    /** 当前用户还没开过票的订单 */
    private static List<JsonObject> bills(State.User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : st.rows("invoiceBills", user)) {
            if (!str(b, "invoiced").equals("1")) list.add(b);
        }
        return list;
    }

    /** 当前用户 table 里 key 等于 value 的一行 */
    private static JsonObject mine(String table, String key, String value, ParkServer.Req r) {
        for (JsonObject row : st.rows(table, r.user())) {
            if (str(row, key).equals(value)) return row;
        }
        throw new ParkServer.Fail(400, "记录不存在");
    }

    /** 申请开票：订单须是自己的、未开过票、属于同一开票主体；生成一条开票中的记录，返回填写抬头的页面地址 */
    private static Object apply(ParkServer.Req r) {
        List<JsonObject> chosen = new ArrayList<>();
        int amount = 0;
        for (String no : r.get("billNos").split(",")) {
            JsonObject bill = null;
            for (JsonObject b : bills(r.user())) {
                if (str(b, "billNo").equals(no)) bill = b;
            }
            if (bill == null) throw new ParkServer.Fail(400, "订单不存在或已开票");
            if (!str(bill, "groupIdStr").equals(r.get("groupIdStr"))) throw new ParkServer.Fail(400, "开票单位需为同一个主体");
            chosen.add(bill);
            amount += bill.get("invoiceAmount").getAsInt();
        }
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JsonObject invoice = new JsonObject();
        String id = st.newId();
        invoice.addProperty("invoiceId", id);
        invoice.addProperty("invoiceNo", "");
        invoice.addProperty("userId", r.user().id);
        invoice.addProperty("groupId", r.get("groupIdStr"));
        invoice.addProperty("billNos", r.get("billNos"));
        invoice.addProperty("bizTypes", r.get("bizTypes"));
        invoice.addProperty("merchantId", r.get("merchantId"));
        invoice.addProperty("invoiceAmount", amount);
        invoice.addProperty("invoiceContent", "停车服务费");
        invoice.addProperty("invoiceStatus", "1");
        invoice.addProperty("invoiceRequestTime", now);
        invoice.addProperty("requestTime", now);
        st.table("invoices").add(invoice);
        for (JsonObject b : chosen) b.addProperty("invoiced", "1");
        return "https://www.parking.example/h5/invoice?invoiceId=" + id;
    }

    /** 新增抬头 */
    private static Object saveHeader(ParkServer.Req r) {
        if (r.get("name").trim().isEmpty() || r.get("taxNumber").trim().isEmpty()) throw new ParkServer.Fail(400, "请填写名称和税号");
        JsonObject h = new JsonObject();
        h.addProperty("id", st.newId());
        h.addProperty("userId", r.user().id);
        st.table("invoiceHeaders").add(h);
        for (String key : new String[]{"name", "taxNumber", "address", "phone", "bank", "account"}) h.addProperty(key, r.get(key));
        return null;
    }
}
