// Stand-in for XPopup (com.lxj.xpopup.core.BasePopupView): 弹窗，show() 时带半透明背景盖在 Activity 内容上，dismiss() 时移除
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private final int gravity;
    private boolean created;

    public BasePopupView(Context context) {
        this(context, Gravity.CENTER);
    }

    BasePopupView(Context context, int gravity) {
        super(context);
        this.gravity = gravity;
        setBackgroundColor(0x80000000);
        setFocusableInTouchMode(true);
    }

    /** 弹窗内容的布局，0 表示没有 */
    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        ViewGroup root = ((Activity) c).findViewById(android.R.id.content);
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                View v = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                ((LayoutParams) v.getLayoutParams()).gravity = gravity;
                addView(v);
            }
            onCreate();
        }
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        View content = getChildAt(0);
        if (content != null && popupInfo.popupAnimation != null) {
            switch (popupInfo.popupAnimation) {
                case TranslateFromBottom:
                    content.setTranslationY(root.getHeight());
                    break;
                case TranslateFromRight:
                    content.setTranslationX(root.getWidth());
                    break;
            }
            content.animate().translationX(0).translationY(0).setDuration(300).start();
        }
        onShow();
        return this;
    }

    /**
     * The popup is removed at once with no closing animation, unlike XPopup, which plays its
     * dismiss animation before the view is removed.
     */
    public void dismiss() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 点在内容外面时关闭；背景吃掉所有触摸，不传到下面的界面
        if (e.getActionMasked() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            View content = getChildAt(0);
            Rect r = new Rect();
            if (content != null) content.getHitRect(r);
            if (!r.contains((int) e.getX(), (int) e.getY())) dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(e);
        if (e.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) dismiss();
        return true;
    }
}
