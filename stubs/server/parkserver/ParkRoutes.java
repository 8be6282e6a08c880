// Stand-in for the app's backend (后台替身): 其他版本页面（com.hikvision.park）的接口——app 配置、安装包 MD5（注册、找回密码用账号页的接口，见 UserRoutes）
package parkserver;


import java.security.MessageDigest;

import static parkserver.ParkServer.ROUTES;
import static parkserver.ParkServer.st;

final class ParkRoutes {

    static void register() {
        ROUTES.put("asc/sys/config", r -> st.sys.getAsJsonObject("appConfig"));
    }

    /** 安装包的 MD5，版本信息里带着（按服务端生成的安装包内容算） */
    static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
