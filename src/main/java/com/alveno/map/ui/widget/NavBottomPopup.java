/*
 * Shows a full-width popup at the bottom of a parent view during navigation, with a hint line, the
 * user's floor, the target and a volume checkbox. The hint and the continue text share one slot:
 * setHint shows the hint, while showPauseButton and showCountdown show the continue text instead.
 * The volume box reports each change through NavVolumeCheckListener to NavVolumeListener. dismiss
 * restores an empty visible hint and rechecks the box before closing.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.map.R;

public class NavBottomPopup {
    private final TextView targetText;
    private Context mContext;
    private PopupWindow popup;
    private View contentView;
    private TextView hintText;
    private TextView floorText;
    private TextView continueText;
    private CheckBox volumeCheckBox;

    public NavBottomPopup(Context context, final NavVolumeListener volumeListener, View.OnClickListener closeListener, View.OnClickListener infolistener) {
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_nav_bottom, null);
        hintText = (TextView) contentView.findViewById(R.id.tv_hint);
        floorText = (TextView) contentView.findViewById(R.id.tv_my_location_floor);
        targetText = (TextView) contentView.findViewById(R.id.tv_target);
        continueText = (TextView) contentView.findViewById(R.id.tv_continue);
        volumeCheckBox = (CheckBox) contentView.findViewById(R.id.cb_volume);
        // Width is the screen width and height is DensityUtils.dp2px for 120. The final false
        // makes the popup non-focusable.
        popup = new PopupWindow(contentView,
                DensityUtils.getScreenWidth(mContext), DensityUtils.dp2px(mContext, 120), false);
        contentView.findViewById(R.id.ll_close).setOnClickListener(closeListener);
        contentView.findViewById(R.id.ll_nav_info).setOnClickListener(infolistener);
        volumeCheckBox.setOnCheckedChangeListener(NavVolumeCheckListener.create(volumeListener));
        popup.setOutsideTouchable(false);
        popup.setAnimationStyle(R.style.IpsmapDialogBottom);//设置动画效果
    }

    public void setMyLocationFloor(String string) {
        // The floor string is followed directly by the my-location string, with no separator
        // added.
        floorText.setText(string + mContext.getString(R.string.ipsmap_mylocation));
    }

    public void setTarget(String string) {
        targetText.setText(string);
    }

    public void setHint(String hint) {
        // hint must be non-null because isEmpty is called on it; both branches show the hint and
        // hide the continue text.
        if (!hint.isEmpty()) {
            hintText.setText(hint);
        } else {
            hintText.setText("");
        }
        continueText.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
    }

    public void showPauseButton() {
        continueText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);

        continueText.setText(R.string.ipsmap_nav_pause);
    }

    public void showCountdown(String seconds) {
        continueText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        // Appends the seconds and a closing "s)" to the click-start string, so for "5" the label
        // ends in "5s)".
        continueText.setText(mContext.getString(R.string.ipsmap_nav_click_start) + seconds + "s)");
    }

    /**
     * Returns early if already showing; otherwise anchors at the bottom of the parent's window
     * with no offset.
     */
    public void show(View parent) {
        if (popup.isShowing()) {
            return;
        }
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            hintText.setText("");
            hintText.setVisibility(View.VISIBLE);
            continueText.setVisibility(View.GONE);
            // If the box was unchecked, setChecked(true) fires the volume listener, so
            // NavVolumeListener receives true during dismiss.
            volumeCheckBox.setChecked(true);
            popup.dismiss();
        }
    }

    public interface NavVolumeListener {
        void onVolumeChanged(boolean isChecked);
    }
}
