/*
 * Fragment base mirroring BasePresenterActivity. onAttach stores the context and host activity.
 * onCreate builds the presenter reflectively from the type argument given to MvpFragment and
 * attaches the fragment as its view. onCreateView inflates the layout into rootView, and
 * onViewCreated then runs initView and initData. onVisible runs when a show/hide transaction
 * reveals the fragment again. The presenter is detached in onDestroy, not onDestroyView, so it
 * survives a recreation of the fragment's view.
 */
package com.alveno.map.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveno.location.xunjimap.utils.IpsException;
import com.alveno.location.xunjimap.utils.T;

/**
 * Fragment with a presenter. The presenter class is the type argument given to this class; it is
 * created and attached in onCreate and detached in onDestroy. The layout is inflated into
 * rootView, then initView and initData run.
 */
public abstract class MvpFragment<P extends BasePresenter> extends Fragment implements BaseView {

    protected View rootView;
    protected Context context;
    protected Activity activity;
    protected P presenter;

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * Runs when a hidden fragment is shown again.
     */
    protected abstract void onVisible();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Both fields are set before onCreate, so the presenter and the init hooks can use them.
        this.activity = getActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Searches for MvpFragment.class, so the first type argument given to MvpFragment names
        // the presenter class.
        presenter = BasePresenterActivity.createPresenter(getClass(), MvpFragment.class);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated when initView reads it.
        initView(savedInstanceState);
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only on hide/show transactions, so onVisible is not called for the
        // fragment's first display.
        if (!hidden) {
            onVisible();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // After this, presenter callbacks see isViewAttached return false and skip the
            // fragment.
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onError(IpsException e) {
        T.showShort(e.getMessage());
    }
}
