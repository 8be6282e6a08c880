/*
 * Base for presenters: bindModeAndView stores the model and a weak reference to the view,
 * subclasses add subscriptions to mDisposable, and onDettach disposes them and drops the view so
 * that getView then returns null.
 */
package com.hikvision.carservice.base;

import com.hikvision.baselib.base.BaseViewAdapter;
import com.hikvision.carservice.http.BaseSchedulerProvider;
import com.hikvision.carservice.http.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends BaseViewAdapter> {

    protected BaseSchedulerProvider schedulerProvider;
    protected CompositeDisposable mDisposable;

    private WeakReference<V> mViewRef;
    private BaseModel mModel;

    public BasePresenter() {
        schedulerProvider = SchedulerProvider.getInstance();
        mDisposable = new CompositeDisposable();
    }

    public static final int REQUEST_TYPE_LIST = 1;
    public static final int REQUEST_TYPE_MODEL = 2;
    public static final int REQUEST_TYPE_NORMAL = 3;

    public void despose() {
        mDisposable.dispose();
    }

    public void bindModeAndView(BaseModel model, V view) {
        mModel = model;
        mViewRef = new WeakReference<>(view);
    }

    public boolean isAttach() {
        return mViewRef != null && mViewRef.get() != null;
    }

    public V getView() {
        if (isAttach()) {
            return mViewRef.get();
        } else {
            return null;
        }
    }

    public BaseModel getModel() {
        return mModel;
    }

    /**
     * Does nothing before bindModeAndView or on a second call; once disposed, the
     * CompositeDisposable disposes anything added later at once, so a detached presenter cannot
     * start new subscriptions.
     */
    public void onDettach() {
        if (mViewRef != null) {
            despose();
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
