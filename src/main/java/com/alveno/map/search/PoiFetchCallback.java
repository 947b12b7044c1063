/*
 * Delivers the single POI found by MapDataPresenter.loadPoiByLink to the view and closes the
 * loading dialog that call opened.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.parse.POI;
import com.alveno.map.ui.widget.LoadingDialog;
import com.parse.GetCallback;
import com.parse.ParseException;

final class PoiFetchCallback implements GetCallback<POI> {

    private final MapDataPresenter presenter;
    private final LoadingDialog loadingView;

    private PoiFetchCallback(MapDataPresenter presenter, LoadingDialog loadingView) {
        this.presenter = presenter;
        this.loadingView = loadingView;
    }

    @Override
    public void done(POI poi, ParseException e) {
        // Hidden before the error check so the dialog closes whether or not a POI was found.
        loadingView.hideLoading();
        if (e != null) {
            presenter.handleError(e);
            return;
        }
        // The view may be detached by the time the lookup finishes.
        if (presenter.isViewAttached()) {
            presenter.getView().showPoi(poi);
        }
    }

    public static GetCallback<POI> create(MapDataPresenter presenter, LoadingDialog loadingView) {
        return new PoiFetchCallback(presenter, loadingView);
    }
}
