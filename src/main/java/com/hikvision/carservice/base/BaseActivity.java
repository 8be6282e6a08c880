/*
 * Base for screens. onCreate passes the activity to MyApplication, sets the layout and builds the
 * presenter and model by reflection from the subclass's type arguments. It then runs the subclass
 * hooks, registers a receiver for filterActions(), and subscribes to EventBus when public
 * @Subscribe methods exist; onDestroy releases all of these. Static helpers for reflection, Intent
 * extras, the loading dialog and receiver registration are shared with BaseFragment and
 * AmapRouteBaseActivity. As an OnHttpListener, it ignores successes and toasts failure messages
 * unless a subclass overrides them.
 */
package com.hikvision.carservice.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.hikvision.carservice.MyApplication;
import com.hikvision.carservice.util.ToastUtil;
import com.hjq.http.listener.OnHttpListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import kotlin.Pair;

/**
 * Activity 基类：按泛型创建 presenter 和 model，注册广播和 EventBus，提供跳转、提示和加载框
 */
public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends AppCompatActivity
        implements OnHttpListener<Object> {

    public P mPresenter;
    public M mModel;
    public BaseActivity<P, M> mActivity;
    //分页条数
    public int page_size = 10;
    private Dialog mLoadingDialog;
    /**
     * Stays null when filterActions() gives no actions, which is why onDestroy checks it.
     */
    private BroadcastReceiver mReceiver;

    protected abstract int getLayoutId();

    protected abstract void addListener();

    protected abstract void initEveryOne();

    protected void bindViewAndModel() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        MyApplication.getInstances().addactivity(this);
        // The layout is set before the hooks run, so views can be found in bindViewAndModel and
        // initEveryOne.
        setContentView(getLayoutId());
        mPresenter = newTypeArgument(getClass(), 0);
        mModel = newTypeArgument(getClass(), 1);
        bindViewAndModel();
        initEveryOne();
        addListener();
        // filterActions() is read only once, here; changing its result later registers nothing
        // new.
        mReceiver = register(this, filterActions(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseActivity.this.onReceive(context, intent);
            }
        });
        // EventBus.register throws for a subscriber without @Subscribe methods, so pages that
        // declare none skip registration.
        if (hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissload();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.onDettach();
        }
        MyApplication.getInstances().removeActivity(this);
    }

    /**
     * 本页面要接收的广播
     */
    public String[] filterActions() {
        return null;
    }

    public void onReceive(Context context, Intent intent) {
    }

    /**
     * 取子类声明的第 index 个泛型参数并创建实例
     */
    @SuppressWarnings("unchecked")
    static <T> T newTypeArgument(Class<?> cls, int index) {
        // Walks up from the runtime class until a parameterized superclass declaration has a
        // concrete class at index, then instantiates it with newInstance(), which needs a public
        // no-argument constructor. Any failure becomes an IllegalStateException. For XActivity
        // extends BaseActivity<XPresenter, XModel>, index 0 yields a new XPresenter. A type
        // variable or generic type at that position is skipped, and if nothing matches the result
        // is null. A parameterized ancestor with fewer than index + 1 arguments makes the array
        // access throw.
        while (cls != null) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
                if (arg instanceof Class) {
                    try {
                        return (T) ((Class<?>) arg).newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    static boolean hasSubscriber(Object subscriber) {
        // getMethods() covers public methods, inherited ones included, so a @Subscribe method
        // declared in a parent page also counts.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    public void starActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 跳转并传参：参数按 key、value 依次排列，或者是 key to value
     */
    public void starActivity(Class<?> cls, Object... params) {
        startActivity(putExtras(new Intent(this, cls), params));
    }

    public void starActivity(Intent intent) {
        startActivity(intent);
    }

    static Intent putExtras(Intent intent, Object... params) {
        // A Pair fills one slot; other entries are read as key then value. So ("id", 5, "from" to
        // "home") puts id=5 and from="home". A trailing key with no value is dropped, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < params.length; i++) {
            if (params[i] instanceof Pair) {
                Pair<?, ?> pair = (Pair<?, ?>) params[i];
                putExtra(intent, (String) pair.getFirst(), pair.getSecond());
            } else if (i + 1 < params.length) {
                putExtra(intent, (String) params[i], params[++i]);
            }
        }
        return intent;
    }

    /**
     * String is tested before Serializable, so text stays a String extra. Integer and Boolean
     * become primitive extras, and other Serializable values are stored as Serializable. Null and
     * any other type are skipped without error.
     */
    private static void putExtra(Intent intent, String key, Object value) {
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        }
    }

    public void shortToast(String msg) {
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * 显示加载框
     */
    public void changeLoad(String content) {
        mLoadingDialog = showLoading(this, mLoadingDialog, content);
    }

    public void dismissload() {
        hideLoading(mLoadingDialog);
    }

    /**
     * 显示加载框，第一次时创建；返回这个加载框
     */
    static Dialog showLoading(Activity activity, Dialog dialog, String content) {
        // Gives one dialog per page: it is built only when none is passed in, gets the new title
        // on each call, and is shown only while the activity is not finishing.
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setContentView(new ProgressBar(activity));
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setTitle(content);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    static void hideLoading(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 为 actions 注册广播接收者；没有 actions 时不注册，返回 null
     */
    static BroadcastReceiver register(Context context, String[] actions, BroadcastReceiver receiver) {
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver.
        if (actions == null || actions.length == 0) {
            return null;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        return receiver;
    }

    /**
     * 白色状态栏，深色图标
     */
    public void setDefaultBar() {
        setImmersiveStatusBar(true, Color.WHITE);
    }

    /**
     * 设置状态栏颜色，dark 为 true 时状态栏图标为深色
     */
    public void setImmersiveStatusBar(boolean dark, @ColorInt int color) {
        // setStatusBarColor only takes effect when the window draws system bar backgrounds, hence
        // the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
        new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(dark);
    }

    /**
     * 收起软键盘
     */
    public void saveEditTextAndCloseIMM() {
        View view = getCurrentFocus();
        // Does nothing when no view has focus; the focused view's token identifies the window
        // whose keyboard is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // The default failure handling shows the exception message as a toast.
        shortToast(e.getMessage());
    }
}
