/*
 * Takes the result of MapDataPresenter.loadActiveMembers and, on success, passes the members with
 * their group id to the presenter's view.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.location.xunjimap.model.parse.LocationShare;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class ActiveMembersCallback implements FindCallback<LocationShare> {

    private final MapDataPresenter presenter;
    /**
     * Comes from isPersonalMode in loadActiveMembers and only decides whether a failed query also
     * calls T.showShort with the wrong-group-id string.
     */
    private final boolean showErrorToast;
    private final String groupId;

    private ActiveMembersCallback(MapDataPresenter presenter, boolean showErrorToast, String groupId) {
        this.presenter = presenter;
        this.showErrorToast = showErrorToast;
        this.groupId = groupId;
    }

    @Override
    public void done(List<LocationShare> list, ParseException e) {
        if (e != null) {
            e.printStackTrace();
            if (showErrorToast) {
                T.showShort(R.string.ipsmap_wrong_groupId);
            }
            return;
        }
        // The background query may finish after the view is detached, so results are delivered
        // only while one is attached.
        if (presenter.isViewAttached())
            presenter.getView().showActiveMembers(groupId, list);
    }

    public static FindCallback<LocationShare> create(MapDataPresenter presenter, boolean showErrorToast, String groupId) {
        return new ActiveMembersCallback(presenter, showErrorToast, groupId);
    }
}
