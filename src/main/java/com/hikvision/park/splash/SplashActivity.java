/*
 * Runs the launch sequence: the app config fetch decides whether the privacy agreement dialog is
 * needed. Acceptance, or an already accepted version, leads to an update check, and its result
 * either opens an update dialog or moves on to the main screen, with the guide screen stacked on
 * top on first run. When a privacy version was accepted on an earlier launch, a silent auto-login
 * with stored credentials runs alongside. All request subscriptions share one CompositeDisposable
 * that is disposed in onDestroy, so results arriving after the activity is destroyed are dropped.
 */
package com.hikvision.park.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.api.ApiClient;
import com.cloud.api.ApiDataCache;
import com.cloud.api.bean.AppUpdateInfo;
import com.cloud.api.bean.UserInfo;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkException;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hikvision.carservice.ui.MainActivity;
import com.hikvision.carservice.ui.home.GuideActivity;
import com.hikvision.carservice.util.FunUtils;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.DeviceUtils;
import com.hikvision.common.util.KeyStoreUtil;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.AppInitializer;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.dialog.AgreementDialog;
import com.hikvision.park.common.dialog.AppUpdateDialog;
import com.hikvision.park.common.third.jpush.JPushManager;
import com.hikvision.park.upgrade.UpdateChecker;
import com.hikvision.park.upgrade.UpgradeService;
import com.hikvision.park.wafangdian.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 启动页。
 * 此页需要执行的任务：
 * 1.登录
 */
public class SplashActivity extends BaseActivity {

    /**
     * Created in initData, so initData must run before loadAppConfig or autoLogin use it.
     */
    private ApiClient apiClient;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Privacy agreement version the user last accepted, read in initData, 0 when none was ever
     * stored; compared with the server version in checkPrivacyAgreement.
     */
    private int savedPrivacyVersion;


    private void checkAppUpdate() {
        String branchSign = (String) SPUtils.get(this, "branch_sign", "");
        // The check runs on the io scheduler and its result is delivered on the main thread,
        // because both outcomes show a dialog or start activities.
        disposables.add(UpdateChecker.check(this, branchSign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appUpdateInfo -> {
                    // 需要更新
                    if (appUpdateInfo.isNeedUpdate()) {
                        // Whether launch continues is decided later by the dialog's confirm
                        // listener in showUpdateDialog.
                        showUpdateDialog(appUpdateInfo);
                    } else {
                        startNextPage();
                    }
                }, throwable -> {
                    handleError(throwable);
                    // A failed check is logged and launch continues, so update errors never leave
                    // the user stuck on the splash screen.
                    startNextPage();
                }));
    }

    /**
     * 加载app配置
     */
    private void loadAppConfig() {
        disposables.add(apiClient.fetchAppConfig().subscribe(appConfigInfo -> {
            // The config is cached first, then only its privacy version is used here to drive the
            // agreement check.
            ApiDataCache.getInstance(this).saveAppConfig(appConfigInfo);
            checkPrivacyAgreement(appConfigInfo.getPrivacyVersion());
        }, throwable -> {
            // With 0, a user who already accepted any version (saved value above 0) goes straight
            // to the update check, while a first-run user (saved 0) still sees the dialog.
            handleError(throwable);
            //加载app配置失败也默认app为未开屏隐私政策版本状态
            checkPrivacyAgreement(0);
        }));
    }

    private void startNextPage() {
        // Builds an activity stack: main screen first, guide on top, so the guide shows first and
        // backing out of it lands on the main screen.
        List<Intent> intentList = new ArrayList<>();
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentList.add(mainIntent);
        // 引导页看过与否记在本程序的 isNew 里
        if (FunUtils.INSTANCE.getIsNew()) {
            // The flag is cleared before launching, which makes the guide appear only once.
            FunUtils.INSTANCE.saveIsNew(false);
            Intent guideIntent = new Intent(this, GuideActivity.class);
            intentList.add(guideIntent);
        }
        startActivities(intentList.toArray(new Intent[0]));
        // Finishing removes the splash screen from the back stack.
        finish();
    }

    /**
     * 处理请求异常
     *
     * @param throwable 异常
     */
    private void handleError(final Throwable throwable) {
        // Picks a readable log message by exception type, then logs the throwable itself; nothing
        // is shown to the user.
        if (throwable instanceof ApiException) {
            PLog.e(((ApiException) throwable).getErrorMessage());
        } else if (throwable instanceof NetworkException) {
            PLog.e(getString(R.string.network_not_connected));
        } else {
            PLog.e(getString(R.string.server_or_network_error));
        }
        PLog.e(throwable);
    }

    /**
     * 当app启动后的第一个页面执行自动登录。
     */
    private void autoLogin() {

        // An already logged-in user skips the request entirely.
        if (LoginManager.getCurrentUser() != null) {
            return;
        }

        String phoneNum = (String) SPUtils.get(this, "PHONE_NUM", "");
        // 登陆密码在keystore中加密的
        String cryptPwd = (String) SPUtils.get(this, "LOGIN_PWD", "");
        // Stored password is decrypted before use; login is attempted only when both phone number
        // and decrypted password are non-empty.
        String password = KeyStoreUtil.getInstance().decryptString(cryptPwd, this);
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(password)) {
            // Password type defaults to 1 when none was stored; the login type is fixed at 1 and
            // both are written back into the user record below.
            int pwdType = (int) SPUtils.get(this, "PWD_TYPE", 1);
            String uuid = DeviceUtils.getDeviceId(getApplicationContext());
            String deviceToken = ApiDataCache.getInstance(getApplicationContext()).getDeviceToken();
            String phoneModel = DeviceUtils.getPhoneBrand() + " " + DeviceUtils.getPhoneModel();
            int loginType = 1;
            disposables.add(apiClient.login(phoneNum, password, pwdType, deviceToken, loginType,
                    uuid, phoneModel)
                    .subscribe(loginInfo -> {
                        // The returned user object is filled with the password and types before
                        // saving, so the cached login record carries them.
                        UserInfo userInfo = loginInfo.getUserInfo();
                        // 将密码、密码类型及用户类型设置到userInfo中
                        userInfo.setPassword(password);
                        userInfo.setPasswordType(pwdType);
                        userInfo.setUserType(loginType);
                        ApiDataCache.getInstance(getApplicationContext()).saveUserInfo(loginInfo);
                        // 登录完成后再判定，免得登录结果又把强制退出的用户存回去
                        boolean bindForced = (boolean) SPUtils.get(this, "PLATE_BIND_FORCE", false)
                                && LoginManager.isPlateBindForced();
                        //APP前台运行后，是否需要强制绑定车牌判定
                        if (bindForced) {
                            // The preference flag is cleared before logging out, so the forced
                            // logout happens once per time the flag is set.
                            SPUtils.put(this, "PLATE_BIND_FORCE", false);
                            LoginManager.logout();
                        }
                        // 初始化极光
                        JPushManager.init(getApplicationContext());
                        // 自动登录成功后更新别名和标签
                        JPushManager.setAliasAndTags(getApplicationContext(), userInfo.getUserId(), userInfo.getTags());
                    }, throwable -> {
                        if (throwable instanceof ApiException) {
                            int errorCode = ((ApiException) throwable).getErrorCode();
                            // Only these two error codes clear the login state; other API and
                            // network errors are only logged and keep it.
                            if (errorCode == 10008 || errorCode == 10009) {
                                LoginManager.logout();
                            }
                        }
                        handleError(throwable);
                    }));
        }
    }

    private void logAppStart() {
        // Writes a fixed build identification line to the log at every launch.
        PLog.i("app start, version code:[10102], version name:[1.1.2], build time:[202111102128], baseline version:[V1.4.1]");
    }

    /**
     * 显示服务协议弹框
     */
    private void showAgreementDialog(int version) {
        // Agreeing stores the accepted version, runs the app-wide initializer and continues to the
        // update check; declining closes the splash screen and nothing further runs.
        AgreementDialog dialog = new AgreementDialog(agree -> {
            if (agree) {
                //保存同意协议的版本号
                SPUtils.put(this, "PRIVACY_POLICY_VERSION", version);
                //初始化
                AppInitializer.init(getApplicationContext());
                checkAppUpdate();
            } else {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 检查服务协议更新
     *
     * @param newVersion 新的服务协议版本
     */
    private void checkPrivacyAgreement(int newVersion) {
        //服务协议版本高于本地缓存，和初次安装相同处理
        if (savedPrivacyVersion == 0 || savedPrivacyVersion < newVersion) {
            // Example: saved 2, server 3 shows the dialog for version 3; saved 3, server 3 goes
            // straight to the update check.
            showAgreementDialog(newVersion);
        } else {
            checkAppUpdate();
        }
    }

    /**
     * 弹框提示app版本更新
     *
     * @param appVerInfo app版本信息对象
     */
    private void showUpdateDialog(final AppUpdateInfo appVerInfo) {
        // Four outcomes: confirm on a normal update starts the download and continues; confirm on
        // a forced update (isForce 1) starts it and stays here; cancel on a forced update closes
        // the screen; cancel on a normal update continues.
        AppUpdateDialog dialog = new AppUpdateDialog();
        Bundle args = new Bundle();
        // The update details travel to the dialog through its arguments bundle under the
        // "update_info" key.
        args.putSerializable("update_info", appVerInfo);
        dialog.setArguments(args);
        dialog.setOnConfirmListener(confirm -> {
            if (confirm) {
                UpgradeService.start(this, appVerInfo);
                // 强制更新时，不进入下一页
                if (appVerInfo.getIsForce() == 1) {
                    return;
                }
            } else {
                // 强制更新时，点击取消按钮以后直接关闭app
                if (appVerInfo.getIsForce() == 1) {
                    finish();
                    return;
                }
            }
            startNextPage();
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any pending config, update or login request so their callbacks cannot
        // touch a destroyed activity.
        disposables.dispose();
    }

    @Override
    protected void initData() {
        apiClient = ApiClient.create(this);
        // The notification tip flag is cleared on every launch.
        SPUtils.remove(this, "NOTIFICATION_ENABLE_TIP_CLOSE_FLAG");
        this.savedPrivacyVersion = (int) SPUtils.get(this, "PRIVACY_POLICY_VERSION", 0);
        if (savedPrivacyVersion > 0) {
            // Auto-login is attempted only once an agreement version has been accepted, so
            // first-run users are never logged in before agreeing.
            autoLogin();
        }
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        // Hides the system bars and lets content draw under them for a full-screen splash.
        ImmersionBar.with(this).fitsSystemWindows(false).hideBar(BarHide.FLAG_HIDE_BAR).init();
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void loadData() {
        logAppStart();
        // Starts the config, agreement, update and navigation chain.
        loadAppConfig();
    }

}
