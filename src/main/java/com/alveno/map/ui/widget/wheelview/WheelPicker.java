/*
 * Scrolling vertical picker whose state rests on one pixel offset: item i is drawn at centre +
 * i*itemHeight - offset, so offset/itemHeight is the item in the middle band. While dragging,
 * touch handling changes offset directly. On release it picks a target item and calls select,
 * which starts a Scroller animation. computeScroll then moves offset step by step until it rests
 * at selectedPosition*itemHeight. setData and setSelectedItemPosition cancel any animation and
 * jump straight to the rest offset. Only select calls the listener.
 */
package com.alveno.map.ui.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.alveno.map.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items (the floors). The item in the middle band is the selected one and is drawn
 * dark and bold. Dragging or flinging scrolls and snaps to an item, a tap moves the tapped item to
 * the middle. A user's choice is reported at once: a tap always, a drag or fling when it ends on
 * another item. setSelectedItemPosition reports nothing.
 */
public class WheelPicker extends View {
    /**
     * A raw List; items are drawn and measured through String.valueOf, so any element type can be
     * shown.
     */
    private List data = new ArrayList();
    private int selectedPosition;
    /** Scroll offset in px; at rest it is selectedPosition * itemHeight. */
    private int offset;
    private final int itemHeight;
    private final int minWidth;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final int textColor;
    private final int selectedTextColor;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    private WheelSelectListener wheelSelectListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_wheel_item_height);
        minWidth = getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_wheel_min_width);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_wheel_text_size));
        bandPaint.setColor(ContextCompat.getColor(context, R.color.ipsmap_widget_wheel_band));
        textColor = ContextCompat.getColor(context, R.color.ipsmap_widget_text_light);
        selectedTextColor = ContextCompat.getColor(context, R.color.ipsmap_widget_text);
        scroller = new Scroller(context);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        // Re-clamps the old position against the new list and resets offset. A shorter list moves
        // the selection to its last item, and an empty list gives 0.
        setSelectedItemPosition(selectedPosition);
        requestLayout();
    }

    public List getData() {
        return data;
    }

    /** Moves to the item without an animation and without calling the listener. */
    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        selectedPosition = clamp(position);
        offset = selectedPosition * itemHeight;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setOnWheelSelectListener(WheelSelectListener listener) {
        this.wheelSelectListener = listener;
    }

    private int clamp(int position) {
        // With an empty list, data.size()-1 is -1, but the outer max still returns 0.
        return Math.max(0, Math.min(data.size() - 1, position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, textPaint.measureText(String.valueOf(item)));
        }
        // The width fits the widest item text plus half an item height, but is never less than
        // minWidth. With widest 60, itemHeight 40 and minWidth 70, the content width is max(70,
        // 80) = 80.
        int width = Math.max(minWidth, (int) widest + itemHeight / 2) + getPaddingLeft() + getPaddingRight();
        // Five items tall, so the middle band has two rows visible above it and two below.
        int height = 5 * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        float centreX = getWidth() / 2f;
        canvas.drawRect(0, centreY - itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, bandPaint);
        // The highlight follows the item nearest the current offset, so during a drag the bold
        // item changes before selectedPosition does. With offset 130 and itemHeight 40,
        // round(3.25) gives item 3.
        int middle = Math.round(offset / (float) itemHeight);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < data.size(); i++) {
            float y = centreY + i * itemHeight - offset;
            // Items lying more than one item height outside the view are skipped, but the loop
            // still walks the whole list.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean highlighted = i == middle;
            textPaint.setColor(highlighted ? selectedTextColor : textColor);
            textPaint.setTypeface(highlighted ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(String.valueOf(data.get(i)), centreX, y - (metrics.ascent + metrics.descent) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A running snap or fling stops where it is now.
                if (scroller.computeScrollOffset()) {
                    // computeScrollOffset advances the scroller to the current time, so offset
                    // takes the position the animation had reached before forceFinished stops it.
                    offset = scroller.getCurrY();
                }
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                dragging = false;
                // Stops a scrolling parent from taking over the gesture once the finger goes down
                // on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop still counts as a tap. Once the slop is passed,
                // dragging stays on for the rest of the gesture.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger down lowers offset and brings earlier items into view.
                    // offset stays between 0 and the last item's rest offset, so the wheel cannot
                    // scroll past either end.
                    offset = Math.max(0, Math.min((data.size() - 1) * itemHeight, offset - (int) (event.getY() - lastY)));
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // The tapped item: its distance from the middle band counted in items.
                    int tapped = clamp(Math.round((offset + event.getY() - getHeight() / 2f) / itemHeight));
                    select(tapped, true);
                } else {
                    // Velocity in pixels per second, capped at the system's maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    int target = Math.round(offset / (float) itemHeight);
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The fling only works out where it would stop. Its final Y, already
                        // bounded to the list, is rounded to an item, and the fling is cancelled
                        // so that select can animate there. Velocity is negated because a downward
                        // finger must lower offset.
                        scroller.fling(0, offset, 0, -velocity, 0, 0, 0, (data.size() - 1) * itemHeight);
                        target = Math.round(scroller.getFinalY() / (float) itemHeight);
                        scroller.forceFinished(true);
                    }
                    select(clamp(target), false);
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest item, and the listener hears of it only
                // if the item changed.
                select(clamp(Math.round(offset / (float) itemHeight)), false);
                recycleTracker();
                break;
        }
        return true;
    }

    /** Snaps to the item and reports it: always for a tap, otherwise only when it changed. */
    private void select(int position, boolean tap) {
        boolean changed = position != selectedPosition;
        selectedPosition = position;
        // Signed pixel distance to the item's rest offset. From offset 130 to item 5 at height 40
        // it is 70, giving 250 + 40*70/40 = 320 ms.
        int distance = position * itemHeight - offset;
        // A longer way (after a fling) takes longer: 250 ms plus 40 ms an item, at most 800 ms.
        scroller.startScroll(0, offset, 0, distance, Math.min(800, 250 + 40 * Math.abs(distance) / itemHeight));
        invalidate();
        if ((tap || changed) && wheelSelectListener != null) {
            // The listener is called at once, while the snap animation is still running.
            wheelSelectListener.onWheelSelect(this, data.get(position), position);
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this during drawing. Each step moves offset and invalidates again,
        // until the scroller reports that it has finished.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
        }
    }

    public interface WheelSelectListener {
        void onWheelSelect(WheelPicker picker, Object data, int position);
    }
}
