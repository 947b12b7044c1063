/*
 * Builds one HistoryTagAdapter row inside a real activity, attaches click and long-click listeners
 * that record their calls, and sends it a touch held past the long-press timeout.
 */
package com.alveno.map.ui.item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A list row's click and long-click listeners, as BaseViewHolder attaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemListenersTest {
    @Test
    public void aLongPressOnARowIsNotAlsoAClick() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        List<String> calls = new ArrayList<>();
        HistoryTagAdapter adapter = new HistoryTagAdapter(activity);
        adapter.setClickListener(position -> calls.add("click"));
        adapter.onItemLongClickListener = position -> calls.add("long press");
        View row = adapter.createViewHolder(parent).itemView;
        parent.addView(row);

        // Down and up land on the same point. The looper is advanced by the long-press timeout
        // plus 100 ms in between. Only the long press may be recorded, so the row must consume the
        // gesture at the long click, or the up event would also count as a click.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[long press]", calls.toString());
    }
}
