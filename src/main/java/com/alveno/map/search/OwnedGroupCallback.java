package com.alveno.map.search;

import com.alveno.location.xunjimap.model.parse.LocationShare;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Collects the group id of every returned share in query order, keeping duplicates.
 */
final class OwnedGroupCallback implements FindCallback<LocationShare> {

    private final MapDataPresenter presenter;
    private final List groups;

    private OwnedGroupCallback(MapDataPresenter presenter, List groups) {
        this.presenter = presenter;
        this.groups = groups;
    }

    @Override
    public void done(List list, ParseException e) {
        if (e != null) {
            presenter.handleError(e);
            return;
        }
        for (LocationShare locationShare : (List<LocationShare>) list) {
            groups.add(locationShare.getGroupId());
        }

        // Without an attached view the ids are collected but never shown.
        if (presenter.isViewAttached()) presenter.getView().showOwnedGroups(groups);
    }

    public static FindCallback create(MapDataPresenter presenter, List groups) {
        return new OwnedGroupCallback(presenter, groups);
    }
}
