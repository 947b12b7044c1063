/*
 * Turns an existing view in a CoordinatorLayout into a bottom sheet showing a location text and
 * two action buttons, and tracks how much height the sheet occupies. The constructor binds the
 * text and listeners, then reads the view's BottomSheetBehavior. It then replaces the layout
 * params with margined params of the expanded height that carry the same behavior. show, hide and
 * toggle drive the behavior's state. currentHeight follows those states only after
 * setStateListener has installed the callback, except that hide sets 0 directly.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.L;
import com.alveno.map.R;

public class LocationBottomSheet {
    private Context context;
    private View sheetView;
    private LinearLayout lineLayout;
    private TextView locationText;
    /**
     * Expanded sheet height, taken once from DensityUtils.dp2px for 90 and reused as the layout
     * height.
     */
    private int expandedHeight = 0;
    /**
     * Last known visible height: the expanded height, the value for 25 when collapsed, or 0 when
     * hidden. It starts equal to expandedHeight.
     */
    private int currentHeight = 0;
    private BottomSheetBehavior behavior;

    /**
     * view is the sheet itself. BottomSheetBehavior.from throws unless the view's layout
     * params are CoordinatorLayout params carrying a BottomSheetBehavior, so the view must already
     * sit in a CoordinatorLayout with one.
     */
    public LocationBottomSheet(Context context, View view, String text,
            final View.OnClickListener sendListener, final View.OnClickListener shareListener) {
        this.context = context;
        sheetView = view;
        lineLayout = (LinearLayout) view.findViewById(R.id.ll_line);
        // Tapping the line area switches between expanded and collapsed through toggle.
        lineLayout.setOnClickListener(LocationBottomSheetLineListener.create(this));
        locationText = (TextView) view.findViewById(R.id.tv_loc);
        locationText.setText(text);
        view.findViewById(R.id.tv_send_my_loc).setOnClickListener(sendListener);
        view.findViewById(R.id.tv_loc_share).setOnClickListener(shareListener);
        expandedHeight = DensityUtils.dp2px(context, 90);
        currentHeight = expandedHeight;
        // Must run before the layout params are replaced, because it reads the behavior from the
        // view's current params.
        behavior = BottomSheetBehavior.from(view);
        int padding = DensityUtils.dp2px(context, 16);
        // Width is the screen width less the padding on each side. For example, a 1080 px screen
        // with 48 px padding gives a 984 px wide sheet.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                DensityUtils.getScreenWidth(context) - padding * 2, expandedHeight);
        layoutParams.setMargins(padding, 0, padding, 0);
        // The new params must carry the same behavior, or the CoordinatorLayout would stop
        // treating the view as a bottom sheet.
        layoutParams.setBehavior(behavior);
        view.setLayoutParams(layoutParams);
    }

    public void setLocationText(String locationText) {
        this.locationText.setText(locationText);
    }

    public int getCurrentHeight() {
        return this.currentHeight;
    }

    /**
     * Turns off hideable before expanding, undoing the flag that hide sets.
     */
    public void show() {
        if (behavior != null) {
            behavior.setHideable(false);
            sheetView.setVisibility(View.VISIBLE);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public void setStateListener(final BottomSheetStateListener listener) {
        // setBottomSheetCallback replaces any earlier callback, so only the listener from the
        // latest call is notified.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Exceptions from the height update or the listener are passed to L.e and do not
                // propagate out of the behavior callback.
                try {
                    switch (newState) {
                        // Dragging and settling states match no case, so currentHeight keeps its
                        // previous value while the listener is still called.
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            currentHeight = DensityUtils.dp2px(context, 25);
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            currentHeight = expandedHeight;
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            currentHeight = 0;
                            break;
                    }
                    listener.onStateChange(newState);
                } catch (Exception e) {
                    L.e("bottomSheet", e.toString());
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Makes the sheet hideable just before requesting the hidden state, since the behavior only
     * hides a hideable sheet. currentHeight becomes 0 even if the sheet was already hidden.
     */
    public void hide() {
        if (behavior != null && behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setHideable(true);
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        currentHeight = 0;
    }

    /**
     * Switches only between expanded and collapsed; a hidden, dragging or settling sheet is left
     * as it is.
     */
    public void toggle() {
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public interface BottomSheetStateListener {
        void onStateChange(int state);
    }
}
