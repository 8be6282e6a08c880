// Stand-in for the app's backend (后台替身): 账号——微信登录和绑定手机、找回和修改密码、更换手机号、注销账号、关于我们
package parkserver;

import com.google.gson.JsonObject;

import static parkserver.ParkServer.Fail;
import static parkserver.ParkServer.ROUTES;
import static parkserver.ParkServer.checkSms;
import static parkserver.ParkServer.filter;
import static parkserver.ParkServer.first;
import static parkserver.ParkServer.st;
import static parkserver.ParkServer.str;

final class UserRoutes {

    static void register() {
        ROUTES.put("ugc/user/login/wx", UserRoutes::loginWx);
    }

    /** 微信授权码换 LoginWxBean：已绑定手机的带 token，没绑定的 token 为空 */
    private static Object loginWx(ParkServer.Req r) {
        JsonObject account = first(filter("wxAccounts", "code", r.get("code")));
        if (account == null) throw new Fail(400, "微信授权失败");
        JsonObject o = account.deepCopy();
        o.remove("code");
        JsonObject bind = first(filter("wxBinds", "openid", str(account, "openid")));
        State.User user = bind == null ? null : st.users.values().stream()
                .filter(u -> u.id.equals(str(bind, "userId"))).findFirst().orElse(null);
        o.addProperty("token", user == null ? "" : st.login(user.phone));
        return o;
    }
}
