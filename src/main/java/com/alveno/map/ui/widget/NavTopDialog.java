/*
 * Shows the turn-by-turn banner in an unfocusable popup across the top of the screen and tints the
 * status bar to match. The banner has a text-only layout and a layout with a transport picture,
 * switched by setHasPicMode. Every hint and signal text exists in both layouts and is written to
 * both. updateRoute sets the instruction, direction icon and floor label, and picks the fallback
 * picture in iconRes, which loadPicture shows when no picture path is given. dismiss resets the
 * texts and signal rows, and the status-bar calls cast the context to Activity.
 */
package com.alveno.map.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.IpsConstants;
import com.alveno.map.R;
import com.alveno.map.service.FloorItem;
import com.alveno.map.ui.utils.StatusBarUtils;
import com.sails.engine.SAILS;

public class NavTopDialog {
  private Context context;
  private View view;
  private PopupWindow popup;

  private RelativeLayout noPicLayout;
  private TextView hintText;
  private ImageView hintIcon;
  private TextView signalText;
  private ImageView bluetoothIcon;

  private LinearLayout hasPicLayout;
  private TextView hintTextPic;
  private TextView signalTextPic;
  private ImageView bluetoothIconPic;
  private ImageView elevatorIcon;
  private TextView elevatorText;
  /**
   * Fallback picture for loadPicture, where 0 means none. updateRoute sets it on a floor change
   * with a known transport type, and dismiss clears it.
   */
  private int iconRes = 0;

  private final LinearLayout signalNoPicLayout;
  private final LinearLayout signalHasPicLayout;

  /**
   * Step passed to the previous updateRoute call, used only to carry its transport type into a
   * step that has none.
   */
  private FloorItem previousItem;

  public NavTopDialog(Context ctx) {
    this.context = ctx;
    view = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_nav_top, null);

    noPicLayout = (RelativeLayout) view.findViewById(R.id.rl_no_pic);
    hintText = (TextView) view.findViewById(R.id.tv_hint);
    hintIcon = (ImageView) view.findViewById(R.id.iv_hint);
    signalText = (TextView) view.findViewById(R.id.tv_signal_contain);
    bluetoothIcon = (ImageView) view.findViewById(R.id.iv_blueth);
    hasPicLayout = (LinearLayout) view.findViewById(R.id.ll_has_pic);
    hintTextPic = (TextView) view.findViewById(R.id.tv_hint_pic);
    signalTextPic = (TextView) view.findViewById(R.id.tv_signal_contain_pic);
    bluetoothIconPic = (ImageView) view.findViewById(R.id.iv_blueth_pic);
    elevatorIcon = (ImageView) view.findViewById(R.id.iv_elevator);
    elevatorText = (TextView) view.findViewById(R.id.tv_elevator_pic);

    signalNoPicLayout = (LinearLayout) view.findViewById(R.id.ll_signal_no_pic);
    signalHasPicLayout = (LinearLayout) view.findViewById(R.id.ll_signal_has_pic);

    // Width is the screen width and height wraps the content; the false argument makes the popup
    // unfocusable, so the window beneath keeps input focus.
    popup = new PopupWindow(view, DensityUtils.getScreenWidth(context), FrameLayout.LayoutParams.WRAP_CONTENT, false);
    popup.setOutsideTouchable(false);
    popup.setAnimationStyle(R.style.IpsmapDialogTop);
  }

  /**
   * Strong beacon hides both signal rows. Weak beacon and in-map GPS show the weak text, while
   * out-of-map GPS and unavailable show the no-signal text. Any other status leaves the rows as
   * they were.
   */
  public void setSignalStatus(SAILS.SignalStatus status) {
    if (status == SAILS.SignalStatus.STRONG_BEACON_SIGNAL) {
      signalNoPicLayout.setVisibility(View.GONE);
      signalHasPicLayout.setVisibility(View.GONE);
    } else if (status == SAILS.SignalStatus.WEAK_BEACON_SIGNAL) {
      signalNoPicLayout.setVisibility(View.VISIBLE);
      signalHasPicLayout.setVisibility(View.VISIBLE);

      signalText.setText(R.string.ipsmap_signal_weak_1);
      signalTextPic.setText(R.string.ipsmap_signal_weak_1);
    } else if (status == SAILS.SignalStatus.NO_BEACON_GPS_IN_MAP) {
      signalNoPicLayout.setVisibility(View.VISIBLE);
      signalHasPicLayout.setVisibility(View.VISIBLE);

      signalText.setText(R.string.ipsmap_signal_weak_1);
      signalTextPic.setText(R.string.ipsmap_signal_weak_1);
    } else if (status == SAILS.SignalStatus.NO_BEACON_GPS_OUT_MAP) {
      signalNoPicLayout.setVisibility(View.VISIBLE);
      signalHasPicLayout.setVisibility(View.VISIBLE);

      signalText.setText(R.string.ipsmap_signal_nosignal);
      signalTextPic.setText(R.string.ipsmap_signal_nosignal);
    } else if (status == SAILS.SignalStatus.STATUS_UNAVAILABLE) {
      signalNoPicLayout.setVisibility(View.VISIBLE);
      signalHasPicLayout.setVisibility(View.VISIBLE);

      signalText.setText(R.string.ipsmap_signal_nosignal);
      signalTextPic.setText(R.string.ipsmap_signal_nosignal);
    }
  }

  /**
   * Switches which of the two layouts is visible and recolours the status bar: the picture colour
   * in picture mode, the dark primary colour otherwise.
   */
  public void setHasPicMode(boolean hasPic) {
    if (hasPic) {
      StatusBarUtils.setColor((Activity) this.context, context.getResources().getColor(R.color.ipsmap_tvGreen5));

      this.elevatorIcon.setVisibility(View.VISIBLE);
      this.hasPicLayout.setVisibility(View.VISIBLE);
      this.noPicLayout.setVisibility(View.GONE);
    } else {
      StatusBarUtils.setColor((Activity) this.context, context.getResources().getColor(R.color.ipsmap_colorPrimaryDark));

      this.elevatorIcon.setVisibility(View.GONE);
      this.hasPicLayout.setVisibility(View.GONE);
      this.noPicLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A non-empty path is loaded by Glide, and picture mode turns on only when the image arrives in
   * the callback. An empty or null path uses iconRes at once, and with neither nothing changes.
   */
  public void loadPicture(String path) {
    if (!TextUtils.isEmpty(path)) {
      Glide.with(context)
        .load(path).centerCrop().crossFade()
        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
        .into(new SimpleTarget<GlideDrawable>() {
          @Override
          public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
            NavTopDialog.this.elevatorIcon.setImageDrawable(drawable);
            NavTopDialog.this.setHasPicMode(true);
          }
        });
    } else if (iconRes != 0) {
      NavTopDialog.this.elevatorIcon.setImageResource(iconRes);
      NavTopDialog.this.setHasPicMode(true);
    }

  }

  public void updateRoute(FloorItem item, SAILS sails) {
    String hint = item.getInstruction();
    // An empty instruction keeps the hint already shown, so the banner keeps its last text.
    if (TextUtils.isEmpty(hint)) {
      hint = hintText.getText().toString();
    }

    hintText.setText(hint);
    hintTextPic.setText(hint);

    // keep the previous transport type when the current step has none
    String transportType = item.getTransportType();
    if (TextUtils.isEmpty(transportType) && previousItem != null
      && !TextUtils.isEmpty(previousItem.getTransportType())) {
      transportType = previousItem.getTransportType();
    }

    // Made visible for every step, and only the direction branch below can hide it again, so
    // floor-change steps keep the icon image from before.
    hintIcon.setVisibility(View.VISIBLE);
    if (hint.startsWith(context.getString(R.string.ipsmap_please_up))
      || hint.startsWith(context.getString(R.string.ipsmap_please_down))) {
      // The floor label is the text after the first two characters up to the first floor marker.
      // For example, two prefix characters, then 3, then the marker yield 3 followed by the second
      // floor string.
      String floor = hint.substring(2, hint.indexOf(context.getString(R.string.ipsmap_floor)));
      elevatorText.setText(floor  + context.getString(R.string.ipsmap_floor2));

      // Transport type picks the label background and the fallback picture: elevator uses one
      // picture for both directions, escalator and stair one per direction. An unknown or missing
      // type changes neither, so both keep their values from earlier steps.
      if (transportType != null && transportType.equals("elevator")) {
        if (hint.contains(context.getString(R.string.ipsmap_please_up))) {
          elevatorText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_arrows_up));
        } else {
          elevatorText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_arrows_down));
        }
        iconRes = R.drawable.ipsmap_updown_elevator;
      } else if (transportType != null && transportType.equals("escalator")) {
        if (hint.contains(context.getString(R.string.ipsmap_please_up))) {
          elevatorText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_ft_arrows_up));
          iconRes = R.drawable.ipsmap_updown_escalator_up;
        } else {
          elevatorText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_ft_arrows_down));
          iconRes = R.drawable.ipsmap_updown_escalator_down;
        }
      } else if (transportType != null && transportType.equals("stair")) {
        if (hint.contains(context.getString(R.string.ipsmap_please_up))) {
          elevatorText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_ft_arrows_up));
          iconRes = R.drawable.ipsmap_updown_stairs_up;
        } else {
          elevatorText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_ft_arrows_down));
          iconRes = R.drawable.ipsmap_updown_stairs_down;
        }
      }
    } else {
      // Constants are checked in this order and the first one the hint contains wins, so a hint
      // containing two of them gets the earlier one's icon. A hint with no match hides the icon.
      if (hint.contains(IpsConstants.NAV_TURN_LEFT)) {
        hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_left);
      } else if (hint.contains(IpsConstants.NAV_TURN_STRAIGHT_LEFT)) {
        hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_straight_left);
      } else if (hint.contains(IpsConstants.NAV_TURN_BEHIND_LEFT)) {
        hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_left_behind);
      } else if (hint.contains(IpsConstants.NAV_TURN_RIGHT)) {
        hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_right);
      } else if (hint.contains(IpsConstants.NAV_TURN_BEHIND_RIGHT)) {
        hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_right_behind);
      } else if (hint.contains(IpsConstants.NAV_TURN_STRAIGHT_RIGHT)) {
        hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_straight_right);
      } else if (hint.contains(IpsConstants.NAV_GO_STRAIGHT)) {
        hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_straight);
      } else {
        hintIcon.setVisibility(View.GONE);
      }
    }

    // Stored after use so the next call can fall back to this step's transport type.
    previousItem = item;
  }

  public void showAt(View anchor) {
    // A second call while shown returns early, so the status bar keeps the colour set by
    // setHasPicMode.
    if (popup.isShowing()) {
      return;
    }
    // Gravity TOP with zero offsets pins the banner to the top of the anchor's window.
    popup.showAtLocation(anchor, Gravity.TOP, 0, 0);

    StatusBarUtils.setColor((Activity) this.context, context.getResources().getColor(R.color.ipsmap_colorPrimaryDark));
  }

  public void dismiss() {
    if (popup != null) {
      if (popup.isShowing()) {
        // Cleared so that loadPicture after the next show cannot reuse this route's icon. Nothing
        // is reset when the popup is already hidden. previousItem is kept.
        iconRes = 0;
        // Restores the default instruction in both layouts and hides the signal rows, so the next
        // showAt starts from a neutral banner until updateRoute and setSignalStatus run.
        hintText.setText(IpsConstants.NAV_GO_ALONG);
        hintTextPic.setText(IpsConstants.NAV_GO_ALONG);
        elevatorText.setText("");

        signalNoPicLayout.setVisibility(View.GONE);
        signalHasPicLayout.setVisibility(View.GONE);

        popup.dismiss();


        StatusBarUtils.setColor((Activity) this.context, context.getResources().getColor(R.color.ipsmap_colorPrimaryDark));
      }
    }
  }
}
