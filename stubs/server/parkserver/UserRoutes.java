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
        ROUTES.put("ugc/user/login/verCode", r -> sms(r.get("phone")));
        ROUTES.put("ugc/user/login/wx/verCode", r -> sms(r.get("phone")));
        ROUTES.put("ugc/user/login/wx/bind", UserRoutes::bindWx);
        ROUTES.put("ugc/user/find/verCode", r -> sms(registered(r.get("phone")).phone));
        ROUTES.put("ugc/user/find/passwd", UserRoutes::findPassword);
        ROUTES.put("ugc/user/changepasswd", UserRoutes::changePassword);
        ROUTES.put("ugc/user/change/verCode", UserRoutes::changePhoneSms);
        ROUTES.put("ugc/user/verify", UserRoutes::verifyOldPhone);
        ROUTES.put("ugc/user/check", UserRoutes::changePhone);
        ROUTES.put("ugc/user/logout", UserRoutes::removeAccount);
        ROUTES.put("asc/sys/about", r -> first(st.table("about")));
    }

    private static Object sms(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        st.sendSms(phone);
        return "验证码已发送";
    }

    private static State.User registered(String phone) {
        State.User user = st.user(phone);
        if (user == null) throw new Fail(400, "该手机号未注册");
        return user;
    }

    private static void checkPassword(String password) {
        if (!password.matches("(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z0-9]{6,18}")) throw new Fail(400, "密码由6-18位数字和字母组合");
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

    /** 微信账号绑定手机号（新手机号自动注册），返回 token */
    private static Object bindWx(ParkServer.Req r) {
        if (filter("wxAccounts", "openid", r.get("openid")).isEmpty()) throw new Fail(400, "微信授权已失效");
        checkSms(r.get("phone"), r.get("verCode"));
        String token = st.login(r.get("phone"));
        JsonObject bind = new JsonObject();
        bind.addProperty("openid", r.get("openid"));
        bind.addProperty("source", r.get("source"));
        bind.addProperty("userId", st.user(r.get("phone")).id);
        st.table("wxBinds").add(bind);
        return token;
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

    /** 更换手机号的验证码：oldPhone 须是本账号的，newPhone 须未注册 */
    private static Object changePhoneSms(ParkServer.Req r) {
        State.User user = r.user();
        String old = r.get("oldPhone"), phone = r.get("newPhone");
        if (!old.isEmpty() && !old.equals(user.phone)) throw new Fail(400, "手机号与当前账号不符");
        if (!phone.isEmpty() && st.user(phone) != null) throw new Fail(400, "该手机号已注册");
        return sms(old.isEmpty() ? phone : old);
    }

    /** 第一步：核对原手机号，记下已验证 */
    private static Object verifyOldPhone(ParkServer.Req r) {
        State.User user = r.user();
        if (!r.get("phone").equals(user.phone)) throw new Fail(400, "手机号与当前账号不符");
        checkSms(user.phone, r.get("verCode"));
        JsonObject row = new JsonObject();
        row.addProperty("userId", user.id);
        st.table("phoneVerified").add(row);
        return "验证成功";
    }

    /** 第二步：核对新手机号，账号换到新号下，已登录的 token 继续有效 */
    private static Object changePhone(ParkServer.Req r) {
        State.User user = r.user();
        String phone = r.get("newPhone");
        if (st.rows("phoneVerified", user).isEmpty()) throw new Fail(400, "请先验证原手机号");
        if (st.user(phone) != null) throw new Fail(400, "该手机号已注册");
        checkSms(phone, r.get("verCode"));
        st.table("phoneVerified").removeAll(st.rows("phoneVerified", user));
        st.users.remove(user.phone);
        st.tokens.replaceAll((token, p) -> p.equals(user.phone) ? phone : p);
        user.phone = phone;
        st.users.put(phone, user);
        return "修改成功";
    }

    /** 注销：删掉用户、他的 token 和各表里属于他的记录 */
    private static Object removeAccount(ParkServer.Req r) {
        State.User user = r.user();
        st.users.remove(user.phone);
        st.tokens.values().removeIf(user.phone::equals);
        for (java.util.List<JsonObject> rows : st.tables.values()) {
            rows.removeIf(row -> str(row, "userId").equals(user.id));
        }
        return null;
    }
}
