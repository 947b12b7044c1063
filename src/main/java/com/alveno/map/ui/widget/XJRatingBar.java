/*
 * Horizontal LinearLayout of five ImageViews whose images are ShapeDrawables built from a computed
 * star path. Each star's click handler captures its own count (index plus one), applies it through
 * setCountSelected and then calls the listener. setCountSelected is the only place that changes
 * the rating shown: it clamps the count, rebuilds all five drawables and sets each view's selected
 * state. The constructor runs it once with 0, so the bar starts empty.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alveno.map.R;

/**
 * Row of five stars. The first N are filled orange, the rest are grey outlines. Tapping star i
 * fills stars 1 to i+1 and reports i+1 to the listener.
 */
public class XJRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    /** Side of the square the star path is drawn in; PathShape scales it to the view. */
    private static final float STAR_BOX = 100f;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private OnRatingChangeListener ratingChangeListener;
    private final int starSize;
    /**
     * Always kept in 0 to 5 by the clamp in setCountSelected.
     */
    private int countSelected;

    public XJRatingBar(Context context) {
        this(context, null);
    }

    public XJRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        starSize = getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_star_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_star_margin);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(starSize, starSize);
            params.setMargins(margin, 0, margin, 0);
            // count is copied into a final local so that each lambda captures its own value; the
            // loop variable i cannot be captured.
            final int count = i + 1;
            star.setOnClickListener(view -> {
                setCountSelected(count);
                if (ratingChangeListener != null) {
                    // The listener fires only on taps. Calling setCountSelected from code does not
                    // call it.
                    ratingChangeListener.onRatingChange(count);
                }
            });
            stars[i] = star;
            addView(star, params);
        }
        setCountSelected(0);
    }

    /**
     * Fills the first count stars (0 to 5) and empties the others.
     */
    public void setCountSelected(int count) {
        // Counts out of range are clamped, so 7 fills all five stars and -1 fills none.
        countSelected = Math.max(0, Math.min(STAR_COUNT, count));
        for (int i = 0; i < STAR_COUNT; i++) {
            // Every call builds a new drawable for each of the five stars.
            stars[i].setImageDrawable(starDrawable(i < countSelected));
            stars[i].setSelected(i < countSelected);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.ratingChangeListener = listener;
    }

    private Drawable starDrawable(boolean filled) {
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(starPath(), STAR_BOX, STAR_BOX));
        // Intrinsic size is set to starSize, so the drawable's natural size matches the ImageView
        // layout params.
        drawable.setIntrinsicWidth(starSize);
        drawable.setIntrinsicHeight(starSize);
        Paint paint = drawable.getPaint();
        paint.setAntiAlias(true);
        if (filled) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.ipsmap_widget_star_on));
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.ipsmap_widget_star_off));
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is drawn after PathShape scales the canvas, so this 6 is in the 100-unit
            // box, six percent of the star's side.
            paint.setStrokeWidth(6f);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        return drawable;
    }

    /**
     * Five-pointed star in a STAR_BOX square, its first point straight up.
     */
    private static Path starPath() {
        Path path = new Path();
        float centre = STAR_BOX / 2f;
        // Outer radius leaves a 5-unit margin and the inner radius is 40 percent of it: outer 45
        // and inner 18.
        float outer = centre - 5f;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices alternate between outer and inner radius, 36 degrees apart. They start
            // at -90 degrees, which points up because screen y grows downward.
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float radius = i % 2 == 0 ? outer : inner;
            float x = centre + (float) (radius * Math.cos(angle));
            // The 5-unit shift moves the star down: the top point lands at y 10 and the two lower
            // points near y 91, giving similar margins above and below.
            float y = centre + 5f + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(int count);
    }
}
