package com.sails.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the SAILS indoor engine, which is not available: the base map view, keeping the
 * map's rotation angle.
 */
public class MapView extends View {
    public interface ViewChangedCallback {
        void OnRotationAngleChanged();
    }

    private float rotationAngle;
    private ViewChangedCallback viewChangedCallback;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewChangedCallback(ViewChangedCallback callback) {
        viewChangedCallback = callback;
    }

    /** Rotation of the map in degrees, clockwise on screen. */
    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float angle) {
        if (angle == rotationAngle)
            return;
        rotationAngle = angle;
        invalidate();
        if (viewChangedCallback != null)
            viewChangedCallback.OnRotationAngleChanged();
    }
}
