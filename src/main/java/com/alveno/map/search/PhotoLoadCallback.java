package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.PhotoData;
import com.alveno.location.xunjimap.model.parse.NavigationPhoto;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Copies NavigationPhoto fields into PhotoData and appends them to the list supplied by
 * loadPhotos.
 */
final class PhotoLoadCallback implements FindCallback<NavigationPhoto> {

    private final MapDataPresenter presenter;
    private final List photos;

    private PhotoLoadCallback(MapDataPresenter presenter, List photos) {
        this.presenter = presenter;
        this.photos = photos;
    }

    @Override
    public void done(List list, ParseException e) {
        if (e != null) {
            presenter.handleError(e);
            return;
        }
        // Entries are appended and the list is never cleared, so each run of this callback adds to
        // the same list.
        for (int i = 0; i < list.size(); i++) {
            PhotoData photoData = new PhotoData();
            NavigationPhoto photo = (NavigationPhoto) list.get(i);
            photoData.setUrl(photo.getUrl());
            photoData.setBuildingId(photo.getBuildingId());
            photoData.setComment(photo.getComment());
            photoData.setObjectId(photo.getObjectId());
            photoData.setSelfId(photo.getSelfId());
            photos.add(photoData);
        }
        if (presenter.isViewAttached()) presenter.getView().showPhotos(photos);
    }

    public static FindCallback create(MapDataPresenter presenter, List photos) {
        return new PhotoLoadCallback(presenter, photos);
    }
}
