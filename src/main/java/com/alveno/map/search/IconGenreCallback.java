package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.parse.POIGenre;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Converts icon genres into icon data for the view, in server "order" order.
 */
final class IconGenreCallback implements FindCallback<POIGenre> {
    private final PoiRegionPresenter owner;

    private IconGenreCallback(PoiRegionPresenter presenter) {
        owner = presenter;
    }

    public void done(List list, ParseException e) {
        if (e != null) {
            owner.handleError(e);
            return;
        }
        // Clearing first keeps repeat or cached-then-network calls from appending duplicates. This
        // list is shared with HotGenreCallback.
        owner.iconList.clear();
        for (Object obj : list) {
            POIGenre genre = (POIGenre) obj;
            LocationRegionIconData poiTypeBean = new LocationRegionIconData();
            poiTypeBean.setObjectId(genre.getObjectId());
            poiTypeBean.setName(genre.getName());
            poiTypeBean.setType(genre.getType());
            poiTypeBean.setSubtype(genre.getSubtype());
            poiTypeBean.setIconUrl(genre.getIconUrl());
            poiTypeBean.setOrder(genre.getOrder());
            poiTypeBean.setUseMap(genre.useMap());
            owner.iconList.add(poiTypeBean);
        }
        if (owner.isViewAttached()) {
            owner.getView().showGenres(owner.iconList);
        }
    }

    public static FindCallback create(PoiRegionPresenter presenter) {
        return new IconGenreCallback(presenter);
    }
}
