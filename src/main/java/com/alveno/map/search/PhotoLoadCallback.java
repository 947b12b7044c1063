/*
 * Ends the photo load started by MapDataPresenter.loadPhotos and shows the converted photos on the
 * presenter's view while one is attached.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.PhotoData;
import com.alveno.location.xunjimap.model.parse.NavigationPhoto;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Copies NavigationPhoto fields into PhotoData and fills the list supplied by loadPhotos with
 * them.
 */
final class PhotoLoadCallback implements FindCallback<NavigationPhoto> {

    private final MapDataPresenter presenter;
    /**
     * Owned by loadPhotos and reused across the deliveries of the same call.
     */
    private final List<PhotoData> photos;

    private PhotoLoadCallback(MapDataPresenter presenter, List<PhotoData> photos) {
        this.presenter = presenter;
        this.photos = photos;
    }

    @Override
    public void done(List<NavigationPhoto> list, ParseException e) {
        // A failure leaves the list as it was and skips the view.
        if (e != null) {
            presenter.handleError(e);
            return;
        }
        // The cache-then-network query can deliver twice, and clearing first keeps the cached
        // copies from being followed by a second set of the same photos.
        photos.clear();
        for (int i = 0; i < list.size(); i++) {
            PhotoData photoData = new PhotoData();
            NavigationPhoto photo = list.get(i);
            photoData.setUrl(photo.getUrl());
            photoData.setBuildingId(photo.getBuildingId());
            photoData.setComment(photo.getComment());
            photoData.setObjectId(photo.getObjectId());
            photoData.setSelfId(photo.getSelfId());
            photos.add(photoData);
        }
        if (presenter.isViewAttached()) presenter.getView().showPhotos(photos);
    }

    public static FindCallback<NavigationPhoto> create(MapDataPresenter presenter,
            List<PhotoData> photos) {
        return new PhotoLoadCallback(presenter, photos);
    }
}
