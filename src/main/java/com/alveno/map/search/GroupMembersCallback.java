/*
 * Checks the result of MapDataPresenter.loadGroupMembers before letting the view open the group.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.location.xunjimap.model.parse.LocationShare;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class GroupMembersCallback implements FindCallback<LocationShare> {

    private final MapDataPresenter presenter;
    private final String groupId;

    private GroupMembersCallback(MapDataPresenter presenter, String groupId) {
        this.presenter = presenter;
        this.groupId = groupId;
    }

    @Override
    public void done(List<LocationShare> list, ParseException e) {
        if (e != null) {
            e.printStackTrace();
            T.showShort(R.string.ipsmap_wrong_groupId);
            return;
        }
        // A failed query and an empty group both pass the wrong-group-id string to T.showShort,
        // and nine or more members pass a fixed message instead, so only groups of one to eight
        // members, e.g. eight, reach showGroupMembers.
        if (list.size() == 0) {
            T.showShort(R.string.ipsmap_wrong_groupId);
        } else if (list.size() >= 9) {
            T.showShort("群已经满了");
        } else {
            // Members arrive newest first, as ordered by createdAt in loadGroupMembers.
            if (presenter.isViewAttached())
                presenter.getView().showGroupMembers(groupId, list);
        }
    }

    public static FindCallback<LocationShare> create(MapDataPresenter presenter, String groupId) {
        return new GroupMembersCallback(presenter, groupId);
    }
}
