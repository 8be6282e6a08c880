// Stand-in for the app's backend (后台替身): 我的车辆——绑定、列表、默认车辆、余额支付开关、删除、车辆认证和照片上传
package parkserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static parkserver.ParkServer.filter;
import static parkserver.ParkServer.first;
import static parkserver.ParkServer.st;
import static parkserver.ParkServer.str;

final class CarRoutes {

    /** 每个用户最多绑定的车辆数 */
    static final int MAX_CARS = 3;

    static void register() {
        ParkServer.ROUTES.put("ugc/car/list", r -> st.rows("cars", r.user()));
        ParkServer.ROUTES.put("ugc/car/bind", CarRoutes::bind);
        ParkServer.ROUTES.put("ugc/car/delete", r -> st.table("cars").remove(car(r, "id", r.get("id"))));
        ParkServer.ROUTES.put("ugc/car/default", CarRoutes::setDefault);
        ParkServer.ROUTES.put("ugc/car/shut", r -> {
            car(r, "plate", r.get("plateNo")).addProperty("balanceDeductionState", ParkServer.num(r.get("balanceDeductionState"), 0));
            return null;
        });
        ParkServer.ROUTES.put("ugc/car/certify", CarRoutes::certify);
        ParkServer.ROUTES.put("ugc/car/check", CarRoutes::check);
        ParkServer.ROUTES.put("asc/upload/multiUpload", r -> upload(r, "files"));
        ParkServer.ROUTES.put("asc/upload/license", CarRoutes::license);
    }

    /** 当前用户的某辆车（按 key 对上 value），没有就报错 */
    private static JsonObject car(ParkServer.Req r, String key, String value) {
        for (JsonObject car : st.rows("cars", r.user())) {
            if (str(car, key).equals(value)) return car;
        }
        throw new ParkServer.Fail(400, "车辆不存在");
    }

    /** 绑定车牌：第一辆车为默认车辆；已被别人认证的车牌不能再绑 */
    private static Object bind(ParkServer.Req r) {
        State.User user = r.user();
        String plate = r.get("plate");
        if (plate.length() < 7 || plate.length() > 8) throw new ParkServer.Fail(400, "车牌号格式不正确");
        List<JsonObject> cars = st.rows("cars", user);
        for (JsonObject car : cars) {
            if (str(car, "plate").equals(plate)) throw new ParkServer.Fail(400, "该车辆已绑定");
        }
        if (cars.size() >= MAX_CARS) throw new ParkServer.Fail(400, "最多绑定" + MAX_CARS + "辆车");
        for (JsonObject other : filter("cars", "plate", plate)) {
            if (str(other, "carAuthStatus").equals("1")) throw new ParkServer.Fail(400, "该车辆已被车主认证，无法绑定");
        }
        JsonObject car = new JsonObject();
        car.addProperty("id", Integer.parseInt(st.newId()));
        car.addProperty("userId", user.id);
        car.addProperty("plate", plate);
        car.addProperty("color", r.get("plateColor"));
        car.addProperty("isDefault", cars.isEmpty() ? 1 : 0);
        car.addProperty("isCa", 0);
        car.addProperty("balanceDeductionState", 0);
        car.addProperty("carAuthStatus", 0);
        st.table("cars").add(car);
        // 绑了车就有车主档案
        if (user.driverId.equals("0")) user.driverId = st.newId();
        return st.rows("cars", user);
    }

    private static Object setDefault(ParkServer.Req r) {
        JsonObject chosen = car(r, "id", r.get("id"));
        for (JsonObject car : st.rows("cars", r.user())) car.addProperty("isDefault", car == chosen ? 1 : 0);
        return null;
    }

    /** 带照片的认证申请：照片须是上传过的，提交后审核中 */
    private static Object certify(ParkServer.Req r) {
        JsonObject car = car(r, "id", r.get("id"));
        for (String photo : new String[]{"carHead", "licenseFront", "licenseNegative"}) {
            String url = r.get(photo);
            if (!st.files.containsKey(url.replaceFirst(".*[?&]name=", ""))) throw new ParkServer.Fail(400, "照片不存在，请重新上传");
            car.addProperty(photo, url);
        }
        for (String key : new String[]{"name", "idCardNumber", "engine", "vin"}) car.addProperty(key, r.get(key));
        car.addProperty("imgUrl", r.get("carHead"));
        car.addProperty("carAuthStatus", 2);
        car.addProperty("failInfo", "");
        return "审核中";
    }

    /** 旧版认证：车架号、发动机号与行驶证登记不符时认证失败，否则审核中 */
    private static Object check(ParkServer.Req r) {
        JsonObject car = car(r, "id", r.get("id"));
        for (String key : new String[]{"name", "engine", "vin"}) car.addProperty(key, r.get(key));
        JsonObject license = first(filter("licenses", "plate", str(car, "plate")));
        boolean match = license == null || (str(license, "vin").equals(r.get("vin")) && str(license, "engine_no").equals(r.get("engine")));
        car.addProperty("carAuthStatus", match ? 2 : 3);
        car.addProperty("failInfo", match ? "" : "车辆识别号或发动机号与行驶证不符");
        return null;
    }

    /** 行驶证识别：保存照片，按车牌给出登记的发动机号、车架号和所有人 */
    private static Object license(ParkServer.Req r) throws IOException {
        if (upload(r, "license").isEmpty()) throw new ParkServer.Fail(400, "请上传行驶证照片");
        return filter("licenses", "plate", r.get("plate"));
    }

    /** 上传的图片存进构建目录 target/uploads，也放进文件表经 asc/file 取回；返回地址 */
    private static List<String> upload(ParkServer.Req r, String field) throws IOException {
        List<String> urls = new ArrayList<>();
        Path dir = Paths.get("target", "uploads");
        Files.createDirectories(dir);
        for (byte[] file : r.files.getOrDefault(field, new ArrayList<>())) {
            String name = "upload-" + st.newId() + ".jpg";
            Files.write(dir.resolve(name), file);
            st.files.put(name, file);
            urls.add(r.url("asc/file?name=" + name));
        }
        return urls;
    }
}
