/*
 * Bottom share popup with WeChat, QQ and SMS rows plus a cancel row. The constructor picks a
 * default icon from the share type and builds the popup. Every row click ends in dismiss, which
 * fires the caller's cancel listener before closing, so that listener hears of every close made
 * while the popup is showing. WeChat sharing goes to the static share listener and SMS goes to
 * ShareHelper.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.MixpanelEvent;
import com.alveno.map.R;
import com.alveno.map.XJMapSDK;
import com.alveno.map.share.ShareHelper;

public class SharePopup implements View.OnClickListener {
  private Context context;

  private PopupWindow popup;
  private View contentView;

  private View.OnClickListener cancelListener;
  private String title;
  private String description;
  private String url;
  private Bitmap icon;
  private ShareHelper shareHelper;
  private String shareType;

  public SharePopup(Context ctx, String title, String des, String url, Bitmap icon,
                    String shareType, View.OnClickListener cancelListener) {
    this.context = ctx;

    this.title = title;
    this.description = des;
    this.url = url;
    this.icon = icon;
    this.shareType = shareType;
    this.cancelListener = cancelListener;

    // A default icon is chosen only when none is given and a share type is set: locShare gets its
    // own image and any other type the region image. A null type leaves the icon null until the
    // WeChat fallback.
    if (this.icon == null && shareType != null) {
      if (shareType.equals("locShare")) {
        this.icon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ipsmap_share_loc_share);
      } else {
        this.icon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ipsmap_share_region);
      }
    }

    shareHelper = new ShareHelper();

    contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_share, null);
    contentView.findViewById(R.id.ll_wechat).setOnClickListener(this);
    contentView.findViewById(R.id.ll_qq).setOnClickListener(this);
    contentView.findViewById(R.id.ll_msg).setOnClickListener(this);
    contentView.findViewById(R.id.tv_cancel).setOnClickListener(CancelClickListener.create(this));

    // Width is the screen width minus 32 dp and height a fixed 135 dp, the same value
    // getPopupHeight reports.
    popup = new PopupWindow(contentView,
      DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 32),
      DensityUtils.dp2px(context, 135));
    popup.setOutsideTouchable(false);
    popup.setAnimationStyle(R.style.IpsmapDialogBottom);
  }

  public void showAt(View anchor) {
    if (popup.isShowing()) {
      return;
    }
    popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
  }

  public boolean isShowing() {
    return popup.isShowing();
  }

  public void dismiss() {
    if (popup != null) {
      if (popup.isShowing()) {
        // The cancel listener runs with the cancel row's view on every close, so it must be
        // non-null.
        cancelListener.onClick(contentView.findViewById(R.id.tv_cancel));
        popup.dismiss();
      }
    }
  }

  @Override
  public void onClick(View view) {
    // The analytics label follows the share type, and an unknown or null type records no event.
    // Sharing happens only if a share listener is registered, but the popup closes either way.
    if(view.getId() == R.id.ll_wechat){
      if (shareType != null && shareType.equals("locRegion")) {
        MixpanelEvent.locShare("Wechat", "Location Region");
      } else if (shareType != null && shareType.equals("myLocation")) {
        MixpanelEvent.locShare("Wechat", "Friend Location");
      } else if (shareType != null && shareType.equals("locShare")) {
        MixpanelEvent.locShare("Wechat", "Location Share");
      }

      if (XJMapSDK.getShareListener() != null) {
        if (icon == null) {
          icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ipsmap_logo);
        }
        XJMapSDK.getShareListener().shareToWechat(title, description, url, icon);
      }
      dismiss();
    } else if(view.getId() == R.id.ll_qq){
      dismiss();
    } else if(view.getId() == R.id.ll_msg){
      shareHelper.shareBySms(context, title);
      dismiss();
    }
  }

  public int getPopupHeight() {
    return DensityUtils.dp2px(context, 135);
  }
}
