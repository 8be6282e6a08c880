// Stand-in for the app's backend (后台替身): 其他版本页面（com.hikvision.park）的接口——app 配置、安装包 MD5（注册、找回密码用账号页的接口，见 UserRoutes）
package parkserver;

import com.google.gson.JsonObject;

import java.security.MessageDigest;

import static parkserver.ParkServer.ROUTES;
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
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
