// Stand-in for EasyHttp (com.hjq.http): 工具方法（主线程投递、解析监听器的泛型类型）
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.OnHttpListener;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class EasyUtils {

    private EasyUtils() {}

    /** 在主线程执行 */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** 延迟一段时间后在主线程执行 */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** 在主线程执行，页面已销毁时不执行 */
    public static void post(LifecycleOwner lifecycleOwner, Runnable runnable) {
        post(() -> {
            if (lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }

    /**
     * 沿监听器的父类和接口往上找，返回 OnHttpListener&lt;T&gt; 中 T 的实际类型；
     * 途中的类型变量按各层的泛型参数代换，找不到时返回 Object。
     */
    public static Type getGenericType(Object listener) {
        Type type = findListenerType(listener.getClass(), Collections.emptyMap());
        return type != null ? type : Object.class;
    }

    private static Type findListenerType(Type type, Map<TypeVariable<?>, Type> outer) {
        Class<?> raw;
        Map<TypeVariable<?>, Type> vars = new HashMap<>();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            raw = (Class<?>) parameterized.getRawType();
            Type[] args = parameterized.getActualTypeArguments();
            TypeVariable<?>[] params = raw.getTypeParameters();
            for (int i = 0; i < params.length; i++) {
                vars.put(params[i], resolve(args[i], outer));
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
        } else {
            return null;
        }
        if (raw == OnHttpListener.class) {
            // 直接实现了原始类型 OnHttpListener 时没有泛型参数
            return resolve(raw.getTypeParameters()[0], vars);
        }
        Type superclass = raw.getGenericSuperclass();
        if (superclass != null) {
            Type found = findListenerType(superclass, vars);
            if (found != null) {
                return found;
            }
        }
        for (Type itf : raw.getGenericInterfaces()) {
            Type found = findListenerType(itf, vars);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 用 vars 代换 type 里的类型变量；没有对应值的类型变量取它的第一个上界（擦除后） */
    private static Type resolve(Type type, Map<TypeVariable<?>, Type> vars) {
        if (type instanceof TypeVariable) {
            Type value = vars.get(type);
            if (value != null) {
                return value;
            }
            Type bound = ((TypeVariable<?>) type).getBounds()[0];
            return bound instanceof ParameterizedType ? ((ParameterizedType) bound).getRawType() : bound instanceof Class ? bound : Object.class;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type[] args = parameterized.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) {
                args[i] = resolve(args[i], vars);
            }
            return new ParameterizedTypeImpl(parameterized.getOwnerType(), parameterized.getRawType(), args);
        }
        if (type instanceof GenericArrayType) {
            Type component = resolve(((GenericArrayType) type).getGenericComponentType(), vars);
            if (component instanceof Class) {
                return Array.newInstance((Class<?>) component, 0).getClass();
            }
            return new GenericArrayTypeImpl(component);
        }
        if (type instanceof WildcardType) {
            WildcardType wildcard = (WildcardType) type;
            Type[] upper = wildcard.getUpperBounds().clone();
            Type[] lower = wildcard.getLowerBounds().clone();
            for (int i = 0; i < upper.length; i++) {
                upper[i] = resolve(upper[i], vars);
            }
            for (int i = 0; i < lower.length; i++) {
                lower[i] = resolve(lower[i], vars);
            }
            return new WildcardTypeImpl(upper, lower);
        }
        return type;
    }

    private static final class ParameterizedTypeImpl implements ParameterizedType {

        private final Type mOwner;
        private final Type mRaw;
        private final Type[] mArgs;

        ParameterizedTypeImpl(Type owner, Type raw, Type[] args) {
            mOwner = owner;
            mRaw = raw;
            mArgs = args;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return mArgs.clone();
        }

        @Override
        public Type getRawType() {
            return mRaw;
        }

        @Override
        public Type getOwnerType() {
            return mOwner;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ParameterizedType)) {
                return false;
            }
            ParameterizedType other = (ParameterizedType) o;
            return Objects.equals(mOwner, other.getOwnerType()) && mRaw.equals(other.getRawType())
                && Arrays.equals(mArgs, other.getActualTypeArguments());
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(mArgs) ^ mRaw.hashCode() ^ Objects.hashCode(mOwner);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(mRaw.getTypeName()).append('<');
            for (int i = 0; i < mArgs.length; i++) {
                builder.append(i == 0 ? "" : ", ").append(mArgs[i].getTypeName());
            }
            return builder.append('>').toString();
        }
    }

    private static final class GenericArrayTypeImpl implements GenericArrayType {

        private final Type mComponent;

        GenericArrayTypeImpl(Type component) {
            mComponent = component;
        }

        @Override
        public Type getGenericComponentType() {
            return mComponent;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GenericArrayType && mComponent.equals(((GenericArrayType) o).getGenericComponentType());
        }

        @Override
        public int hashCode() {
            return mComponent.hashCode();
        }

        @Override
        public String toString() {
            return mComponent.getTypeName() + "[]";
        }
    }

    private static final class WildcardTypeImpl implements WildcardType {

        private final Type[] mUpper;
        private final Type[] mLower;

        WildcardTypeImpl(Type[] upper, Type[] lower) {
            mUpper = upper;
            mLower = lower;
        }

        @Override
        public Type[] getUpperBounds() {
            return mUpper.clone();
        }

        @Override
        public Type[] getLowerBounds() {
            return mLower.clone();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof WildcardType && Arrays.equals(mUpper, ((WildcardType) o).getUpperBounds())
                && Arrays.equals(mLower, ((WildcardType) o).getLowerBounds());
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(mUpper) ^ Arrays.hashCode(mLower);
        }

        @Override
        public String toString() {
            if (mLower.length > 0) {
                return "? super " + mLower[0].getTypeName();
            }
            return mUpper.length == 0 || mUpper[0] == Object.class ? "?" : "? extends " + mUpper[0].getTypeName();
        }
    }
}
