/*
 * Generic base presenter. It holds one view reference between attachView and detachView and turns
 * failures into IpsException errors on that view. The screen bases attach during creation and
 * detach in onDestroy, so getView returns null afterwards and callbacks must check isViewAttached.
 */
package com.alveno.map.base;

import com.alveno.location.xunjimap.utils.IpsException;
import com.alveno.location.xunjimap.utils.L;
import com.parse.ParseException;

/**
 * Holds the attached view. Callbacks that outlive the view check isViewAttached before using it.
 */
public class BasePresenter<V extends BaseView> {
    private static final String TAG = "BasePresenter";

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }

    /**
     * Logs the failure and hands it to the attached view, if any. A cache miss is no failure: under
     * CACHE_THEN_NETWORK the network's answer follows it.
     */
    public void handleError(Exception e) {
        // Returning before the log call keeps cache misses out of the log and away from the view.
        if (e instanceof ParseException && ((ParseException) e).getCode() == ParseException.CACHE_MISS) {
            return;
        }
        L.e(TAG, String.valueOf(e));
        if (isViewAttached()) {
            // The original exception is wrapped, and the view shows the wrapper's message.
            getView().onError(new IpsException(e));
        }
    }
}
