/*
 * Activity base that builds its presenter by reflection from the class's generic type argument. It
 * attaches itself as the presenter's view, and only then runs BaseActivity.onCreate, so initViews
 * and initData can already use presenter. createPresenter is package-visible and also used by
 * MvpFragment with its own base class.
 */
package com.alveno.map.base;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Screen with a presenter. The presenter class is the type argument given to this class; it is
 * created and attached before initViews runs and detached in onDestroy.
 */
public abstract class BasePresenterActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because that call runs initViews and initData, which
        // may use presenter.
        presenter = createPresenter(getClass(), BasePresenterActivity.class);
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // presenter is still null if createPresenter threw during onCreate.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Walks up from cls to the parameterized base and instantiates its first type argument.
     */
    @SuppressWarnings("unchecked")
    static <T> T createPresenter(Class<?> cls, Class<?> base) {
        Class<?> current = cls;
        // Walks from the concrete class towards Object. For class A extends B, where B extends
        // BasePresenterActivity<P>, A's generic superclass is B and is not parameterized, so the
        // loop moves to B, whose generic superclass BasePresenterActivity<P> matches and yields P.
        while (current != null && current != Object.class) {
            Type type = current.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == base) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                // A generic presenter argument such as X<Y> is reduced to its raw class X before
                // instantiation.
                if (argument instanceof ParameterizedType) {
                    argument = ((ParameterizedType) argument).getRawType();
                }
                try {
                    // Requires a declared no-argument constructor that reflection may call; any
                    // reflective failure is rethrown as IllegalStateException naming the presenter
                    // type.
                    return (T) ((Class<?>) argument).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create presenter " + argument, e);
                }
            }
            current = current.getSuperclass();
        }
        // Reached when no class up the chain extends base with a type argument, for example when
        // base is extended as a raw type.
        throw new IllegalStateException(cls + " gives no presenter type to " + base.getSimpleName());
    }
}
