/*
 * Collects the group id of each owned, recently updated share found by loadOwnedGroups and passes
 * the ids to the view.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.parse.LocationShare;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class OwnedGroupCallback implements FindCallback<LocationShare> {

    private final MapDataPresenter presenter;
    private final List<String> groups;

    private OwnedGroupCallback(MapDataPresenter presenter, List<String> groups) {
        this.presenter = presenter;
        this.groups = groups;
    }

    @Override
    public void done(List<LocationShare> list, ParseException e) {
        if (e != null) {
            // On failure the view is not called.
            presenter.handleError(e);
            return;
        }
        // One id per share in query order, with no de-duplication; an empty result still reaches
        // the view as an empty list.
        for (LocationShare locationShare : list) {
            groups.add(locationShare.getGroupId());
        }

        if (presenter.isViewAttached()) presenter.getView().showOwnedGroups(groups);
    }

    public static FindCallback<LocationShare> create(MapDataPresenter presenter,
            List<String> groups) {
        return new OwnedGroupCallback(presenter, groups);
    }
}
