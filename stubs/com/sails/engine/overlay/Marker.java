package com.sails.engine.overlay;

import android.graphics.drawable.Drawable;

import com.sails.engine.core.model.GeoPoint;

/**
 * Stands in for the SAILS indoor engine, which is not available: a drawable pinned to a point on
 * one floor. The map view stores where it last placed the marker, as an offset from its centre.
 */
public class Marker {
    /** Size used when the drawable has no intrinsic size. */
    public static final int DEFAULT_SIZE = 48;

    private GeoPoint geoPoint;
    private final String floorName;
    private final Drawable drawable;
    private boolean placed;
    private int offsetX;
    private int offsetY;

    public Marker(GeoPoint point, String floorName, Drawable drawable) {
        this.geoPoint = point;
        this.floorName = floorName;
        this.drawable = drawable;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public String getFloorName() {
        return floorName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /** Width in px the marker is drawn at. */
    public int getWidth() {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
    }

    /** Height in px the marker is drawn at. */
    public int getHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
    }

    /** Called by the map view: where the marker is shown (offset from the view centre), or hidden. */
    public void setPlacement(boolean placed, int offsetX, int offsetY) {
        this.placed = placed;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** True when the offset (from the map view's centre) lies on the shown marker. */
    public boolean isInMarker(int offsetX, int offsetY) {
        return placed && Math.abs(offsetX - this.offsetX) <= getWidth() / 2 && Math.abs(offsetY - this.offsetY) <= getHeight() / 2;
    }
}
