// Stand-in for the app's backend (后台替身): 其他版本页面的包月和车位预订——可预订车场（余位、距离）、按车场编号查车场、预订车位
package parkserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static parkserver.ParkServer.Fail;
import static parkserver.ParkServer.ROUTES;
import static parkserver.ParkServer.st;
import static parkserver.ParkServer.str;

/**
 * 表 bookParks（parkId、bookSpaceNum 可预订车位数），bookOrders（userId、orderNo、parkId、plateNo、state 1 预订中）。
 * 这一版的车场编号是数字：车场 parkId 里的数字部分（P001 → 1）
 */
final class BagRoutes {

    private BagRoutes() {
    }

    static void register() {
        ROUTES.put("hpc/book/parks", BagRoutes::bookParks);
        ROUTES.put("hpc/book/create", BagRoutes::book);
        ROUTES.put("hpc/parking/info", r -> MapRoutes.park(park(r.get("parkId")), r));
    }

    private static long number(String parkId) {
        String digits = parkId.replaceAll("\\D", "");
        return digits.isEmpty() ? -1 : Long.parseLong(digits);
    }

    private static JsonObject park(String number) {
        for (JsonObject row : st.table("parks")) {
            if (String.valueOf(number(str(row, "parkId"))).equals(number)) return row;
        }
        throw new Fail(400, "车场不存在");
    }

    private static int leftBookSpaces(JsonObject bookPark) {
        int left = bookPark.get("bookSpaceNum").getAsInt();
        for (JsonObject order : st.table("bookOrders")) {
            if (str(order, "parkId").equals(str(bookPark, "parkId")) && order.get("state").getAsInt() == 1) left--;
        }
        return Math.max(0, left);
    }

    /** 可预订车场：本人预订中的车场在前（sourceType 1），其余为附近车场（3），各按距离（米）由近到远 */
    private static Object bookParks(ParkServer.Req r) {
        State.User user = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject bookPark : st.table("bookParks")) {
            JsonObject row = null;
            for (JsonObject p : st.table("parks")) {
                if (str(p, "parkId").equals(str(bookPark, "parkId"))) row = p;
            }
            if (row == null) continue;
            JsonObject park = MapRoutes.park(row, r);
            JsonObject o = new JsonObject();
            o.addProperty("parkId", str(row, "parkId"));
            o.addProperty("parkingName", str(row, "parkName"));
            o.addProperty("parkingAddr", str(row, "parkLocation"));
            o.addProperty("leftBookSpaceNum", leftBookSpaces(bookPark));
            boolean booked = false;
            for (JsonObject order : st.rows("bookOrders", user)) {
                if (str(order, "parkId").equals(str(row, "parkId")) && order.get("state").getAsInt() == 1) booked = true;
            }
            o.addProperty("sourceType", booked ? 1 : 3);
            o.addProperty("distance", park.get("distance").isJsonNull() ? null
                    : Math.round(park.get("distance").getAsDouble() * 1000));
            list.add(o);
        }
        list.sort(Comparator.<JsonObject>comparingInt(o -> o.get("sourceType").getAsInt())
                .thenComparingLong(o -> o.get("distance").isJsonNull() ? Long.MAX_VALUE : o.get("distance").getAsLong()));
        return list;
    }

    /** 预订车位：占用一个可预订车位，同一车牌在同一车场只能有一个预订 */
    private static Object book(ParkServer.Req r) {
        State.User user = r.user();
        String parkId = str(park(r.get("parkId")), "parkId");
        String plateNo = r.get("plateNo").trim();
        if (plateNo.isEmpty()) throw new Fail(400, "请输入车牌号");
        JsonObject bookPark = null;
        for (JsonObject p : st.table("bookParks")) {
            if (str(p, "parkId").equals(parkId)) bookPark = p;
        }
        if (bookPark == null) throw new Fail(400, "该车场不支持预订");
        for (JsonObject order : st.rows("bookOrders", user)) {
            if (str(order, "parkId").equals(parkId) && str(order, "plateNo").equals(plateNo)
                    && order.get("state").getAsInt() == 1) {
                throw new Fail(400, "该车辆已预订本车场车位");
            }
        }
        if (leftBookSpaces(bookPark) == 0) throw new Fail(400, "该车场暂无可预订车位");
        JsonObject order = new JsonObject();
        order.addProperty("userId", user.id);
        order.addProperty("orderNo", "BK" + st.newId());
        order.addProperty("parkId", parkId);
        order.addProperty("plateNo", plateNo);
        order.addProperty("state", 1);
        st.table("bookOrders").add(order);
        return str(order, "orderNo");
    }
}
