/*
 * Sets up app-wide services once per process and holds state shared across screens: the activity
 * list, current city, window width, logged-in user and the WeChat API handle. onCreate initializes
 * helpers, image loading, the RxJava error handler, the EasyHttp client with its server, handler
 * and headers, push and WeChat, then registers itself for activity lifecycle callbacks. Other code
 * reaches it through getInstances. Callers must add and remove activities themselves for exit to
 * finish them. Each new activity gets display metrics rescaled so the screen's short edge spans
 * 375 density-independent units.
 */
package com.hikvision.carservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hikvision.carservice.http.NetworkManager;
import com.hikvision.carservice.http.model.RequestHandler;
import com.hikvision.carservice.http.server.ReleaseServer;
import com.hikvision.carservice.ui.my.login.LoginActivity;
import com.hikvision.carservice.ui.my.model.UserInfoBean;
import com.hikvision.carservice.util.AppUtil;
import com.hikvision.carservice.util.ColorUtil;
import com.hikvision.carservice.util.FileUtil;
import com.hikvision.carservice.util.FunUtils;
import com.hikvision.carservice.util.ImagePipelineConfigUtils;
import com.hikvision.carservice.util.PreferenceUtil;
import com.hikvision.carservice.util.PushHelper;
import com.hikvision.carservice.util.ToastUtil;
import com.hikvision.carservice.util.WXPayResultUti;
import com.hikvision.park.common.constant.AppStorage;
import com.hjq.http.EasyConfig;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    //存储activity列表
    public  List<Activity> mActivities =new ArrayList<>();
    /**
     * Assigned at the start of onCreate, so it is null before the application object is created.
     */
    public  static MyApplication instances;
    //当前城市 默认是本市
    public String curCity="瓦房店";
    //窗体尺寸
    public int windowWidth=0;
    //登陆者信息
    public UserInfoBean userInfoBean;

    static {
        // Runs at class load, before onCreate, so every SmartRefreshLayout created later without
        // its own header or footer gets a MaterialHeader and a ClassicsFooter.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new MaterialHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Runs each time a footer is created, setting that layout's primary colors to
                // white on black.
                layout.setPrimaryColorsId(R.color.white, android.R.color.black);//全局设置主题颜色
                return new ClassicsFooter(context);
            }
        });
    }

    /**
     * 跳转登录
     */
    public void toLogin() {
        // Skips the launch when LoginActivity is already on top, so repeated calls don't stack
        // login screens; the flags clear the existing task so login becomes the only screen, and
        // NEW_TASK is needed when starting from the application context.
        if(!AppUtil.isTopActivity("LoginActivity", getApplicationContext())) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Created near the end of onCreate; getIwxapi returns null before then.
     */
    private IWXAPI iwxapi;

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code run later in onCreate can already reach getInstances.
        instances = this;
        PackageManager packageManager=getPackageManager();
        PackageInfo packageInfo=null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version name obtained here is also used in the hik-version header below.
        NetworkManager.getInstance().init(packageInfo.versionName);
        //ToastUtil初始化
        ToastUtil.getInstance().init(getApplicationContext());
        com.hikvision.carservice.util.ToastUtil.getInstance().init(getApplicationContext());
        ColorUtil.getInstance().init(getApplicationContext());
        com.hikvision.carservice.util.ColorUtil.getInstance().init(getApplicationContext());
        //SP初始化
        PreferenceUtil.init(getApplicationContext());
        FileUtil.init(getApplicationContext());
        FileUtil.cretFile();
        AppStorage.init(getApplicationContext());
        //关闭友盟日志
        UMConfigure.setLogEnabled(false);
        //只进行预初始化，得用户同意后才能进行正式初始化
        PushHelper.preInit(this);
        //正式初始化推送sdk
        initPushSDK();
        //获取窗口宽度
        windowWidth=getResources().getDisplayMetrics().widthPixels;
        // Fresco must be initialized before any of its drawee views are inflated.
        Fresco.initialize(this, ImagePipelineConfigUtils.getDefaultImagePipelineConfig(this));
        //全局只需调用一次即可
        WXPayResultUti.getInstance().init(getApplicationContext());
        //全局异常处理
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
                LogUtils.e("wt", throwable.getMessage()+"\n"+throwable.getCause());
            }
        });
        //EasyHttp网络框架配置
        ReleaseServer server = new ReleaseServer();
        initLogUtils();
        // Read and write time out after 10 seconds, connect keeps OkHttp's default, and a failed
        // request is retried once after 1000 ms.
        EasyConfig.with(new OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build())
            .setLogEnabled(false)// 设置是否打印日志
            .setServer(server)// 设置请求服务器
            .setHandler(new RequestHandler(this))// 设置请求处理器
            .setRetryCount(1)// 设置请求重试次数
            .setRetryTime(1000)
            .into();
        // The token is read at this point, and the version header looks like "android-1.1.5-"
        // followed by the device model.
        EasyConfig.getInstance()
            .addHeader("X-Token", FunUtils.INSTANCE.getToken())
            .addHeader("hik-version","android-"+packageInfo.versionName+"-"+Build.MODEL);
        // Registering the app id makes this handle usable for later WeChat requests made through
        // getIwxapi.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // 状态监听
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Turns LogUtils output off entirely, so the LogUtils.e call in the RxJava handler prints
     * nothing and only printStackTrace shows the error; toasts are centered.
     */
    private void initLogUtils(){
        LogUtils.getConfig().setLogSwitch(false) // 设置 log 总开关，包括输出到控制台和文件，默认开
            .setBorderSwitch(false); // 输出日志是否带边框开关，默认开;
        ToastUtils.getDefaultMaker()
            .setGravity(Gravity.CENTER,0,0);
    }

    /**
     * 初始化推送sdk
     */
    private void initPushSDK() {
        // Until the user has agreed, only the pre-initialization done in onCreate takes effect.
        if(!FunUtils.INSTANCE.getIsAgree()) {
            return;
        }
        // In the main process, initialization runs on a new thread so onCreate is not blocked;
        // other processes initialize synchronously.
        if(AppUtil.isMainProcess(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(getApplicationContext());
                }
            }).start();
        } else {
            PushHelper.init(getApplicationContext());
        }
    }


    public static MyApplication getInstances() {
        return instances;
    }

    /**
     * Takes the last entry each time, so the most recently added activity is finished first, until
     * the list is empty.
     */
    public void exit() {
        while (mActivities.size() > 0) {
            mActivities.remove(mActivities.size() - 1).finish();
        }
    }

    /**
     * The list is filled only by these calls; the lifecycle callbacks below never add or remove
     * entries.
     */
    public void addactivity(Activity layoutActivity) {
        mActivities.add(layoutActivity);
    }

    public void removeActivity(Activity act) {
        mActivities.remove(act);
    }



    @Override
    public void onActivityCreated(@NonNull Activity activity,
        @Nullable Bundle savedInstanceState) {
        // Changes the metrics object of the activity's own resources in place, before its layout
        // is inflated.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        //取屏幕短边
        int shortWidth =
            displayMetrics.widthPixels > displayMetrics.heightPixels
                ? displayMetrics.heightPixels
                : displayMetrics.widthPixels;
        //计算dpi
        //公式是  // xdpi = screenWidth / 设计图宽度 * 160
        // 除以160是因为Android的dpi定义规定scale为1时，dpi = 160
        int newDpi = (int) ((shortWidth / 375f) * 160 + 0.5f);
        // Example: a 1080 px short edge gives 1080 / 375 × 160 + 0.5 = 461.3, truncated to 461, so
        // density = 461 / 160 = 2.88125.
        displayMetrics.densityDpi = newDpi;
        //计算 density ScaledDensity
        //density = dpi / 160
        displayMetrics.density = displayMetrics.densityDpi / 160f;
        // Making scaledDensity equal to density means sp sizes ignore the system font-scale
        // setting.
        displayMetrics.scaledDensity = displayMetrics.density;
    }

    /**
     * The remaining lifecycle callbacks are intentionally empty; only creation needs the density
     * change.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity,
        @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
