// Stand-in for the app's backend (后台替身): 其他版本页面（com.hikvision.park）的接口——app 配置、安装包 MD5，以及注册、找回密码用到的账号接口
package parkserver;

import com.google.gson.JsonObject;

import java.security.MessageDigest;

import static parkserver.ParkServer.Fail;
import static parkserver.ParkServer.ROUTES;
import static parkserver.ParkServer.checkSms;
import static parkserver.ParkServer.st;
import static parkserver.ParkServer.str;

final class ParkRoutes {

    static void register() {
        ROUTES.put("asc/sys/config", r -> st.sys.getAsJsonObject("appConfig"));
        // 版本信息再带上安装包的 MD5（按服务端生成的安装包内容算）
        ParkServer.Handler version = ROUTES.get("asc/sys/get");
        ROUTES.put("asc/sys/get", r -> {
            JsonObject o = (JsonObject) version.handle(r);
            if (!str(o, "downloadUrl").isEmpty()) o.addProperty("apkMd5", md5(ParkServer.apkBytes(str(o, "version"))));
            return o;
        });
        // 账号页的同名接口（找回、设置密码）已登记时用那一份
        ROUTES.putIfAbsent("ugc/user/find/verCode", ParkRoutes::findSms);
        ROUTES.putIfAbsent("ugc/user/find/passwd", ParkRoutes::findPassword);
        ROUTES.putIfAbsent("ugc/user/changepasswd", ParkRoutes::changePassword);
    }

    private static State.User registered(String phone) {
        State.User user = st.user(phone);
        if (user == null) throw new Fail(400, "该手机号未注册");
        return user;
    }

    private static void checkPassword(String password) {
        if (!password.matches("(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z0-9]{6,18}")) throw new Fail(400, "密码由6-18位数字和字母组合");
    }

    private static Object findSms(ParkServer.Req r) {
        st.sendSms(registered(r.get("phone")).phone);
        return "验证码已发送";
    }

    private static Object findPassword(ParkServer.Req r) {
        State.User user = registered(r.get("phone"));
        checkSms(user.phone, r.get("verCode"));
        checkPassword(r.get("password"));
        user.password = r.get("password");
        return null;
    }

    /** 修改密码；还没有密码的账号（设置密码）不用原密码 */
    private static Object changePassword(ParkServer.Req r) {
        State.User user = r.user();
        if (!user.password.isEmpty() && !user.password.equals(r.get("oldPassword"))) throw new Fail(400, "原密码错误");
        checkPassword(r.get("newPassword"));
        user.password = r.get("newPassword");
        return null;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
