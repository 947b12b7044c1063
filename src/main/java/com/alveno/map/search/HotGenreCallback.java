/*
 * Receives the project's hot genres and rebuilds the presenter's iconList from them. It passes
 * both the genre names and the icon entries to the view through showHotTags. On error, handleError
 * runs and iconList is kept unchanged.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.parse.POIGenre;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

final class HotGenreCallback implements FindCallback<POIGenre> {
    private final PoiRegionPresenter owner;

    private HotGenreCallback(PoiRegionPresenter presenter) {
        owner = presenter;
    }

    public void done(List<POIGenre> list, ParseException e) {
        if (e != null) {
            owner.handleError(e);
            return;
        }
        // iconList is also cleared and refilled by IconGenreCallback, so whichever callback runs
        // last leaves its genres there.
        owner.iconList.clear();
        // Holds the genre names in query order, index for index with the entries added to
        // iconList.
        List<String> tags = new ArrayList<>();
        for (POIGenre genre : list) {
            tags.add(genre.getName());
            LocationRegionIconData iconData = new LocationRegionIconData();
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
            owner.getView().showHotTags(tags, owner.iconList);
        }
    }

    public static FindCallback<POIGenre> create(PoiRegionPresenter presenter) {
        return new HotGenreCallback(presenter);
    }
}
