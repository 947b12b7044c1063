/*
 * Receives the project's icon genres, copies each one into a LocationRegionIconData in the
 * presenter's iconList and shows them with showGenres. On error, only handleError runs.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.parse.POIGenre;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class IconGenreCallback implements FindCallback<POIGenre> {
    private final PoiRegionPresenter owner;

    private IconGenreCallback(PoiRegionPresenter presenter) {
        owner = presenter;
    }

    public void done(List<POIGenre> list, ParseException e) {
        if (e != null) {
            owner.handleError(e);
            return;
        }
        // Clearing first keeps iconList to this result alone. HotGenreCallback refills the same
        // list.
        owner.iconList.clear();
        for (POIGenre genre : list) {
            LocationRegionIconData iconData = new LocationRegionIconData();
            // The objectId is kept so that filterPoisByIcon can later build a POIGenre pointer
            // from it for a server query.
            iconData.setObjectId(genre.getObjectId());
            iconData.setName(genre.getName());
            iconData.setType(genre.getType());
            iconData.setSubtype(genre.getSubtype());
            iconData.setIconUrl(genre.getIconUrl());
            iconData.setOrder(genre.getOrder());
            iconData.setUseMap(genre.useMap());
            owner.iconList.add(iconData);
        }
        if (owner.isViewAttached()) {
            owner.getView().showGenres(owner.iconList);
        }
    }

    public static FindCallback<POIGenre> create(PoiRegionPresenter presenter) {
        return new IconGenreCallback(presenter);
    }
}
