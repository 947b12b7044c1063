/*
 * Builds and controls a bottom popup shown before navigation: start and target place texts, an
 * optional multi-floor row of elevator, escalator and stairs choices, and navigate and simulate
 * buttons. The constructor inflates the layout, looks up every view, creates the PopupWindow and
 * attaches small click classes. Those classes forward taps to three caller interfaces; the
 * transport ones first call back into applyTransportMode to repaint the rows. Callers fill texts
 * through the setters and then call showAt. reset clears the start and transport state before
 * dismissing. isMultiFloorEnable is shared between setMultiFloorVisible, which writes it, and
 * calculateHeight, which reads it.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.map.R;
import com.sails.engine.LocationRegion;
import com.sails.engine.PathRoutingManager;

public class NavPreBottomDialog {

    private Context mContext;
    private PopupWindow popupWindow;
    private View contentView;

    //多楼层
    private LinearLayout multiFloorLayout;
    private LinearLayout escalatorLayout, elevatorLayout, stairLayout;
    private TextView startBuildingTv, targetBuildingTv, navigationTv, elevatorTv, escalatorTv, stairTv;
    private ImageView elevatorImageView, escalatorImageView, stairImageView;

    /**
     * Written only by setMultiFloorVisible and read only by calculateHeight, so the reported
     * height follows the last visibility request rather than the real layout.
     */
    private boolean isMultiFloorEnable = false;

    private TextView startNameTv, startFloorTv, targetNameTv, targetFloorTv;

    public NavPreBottomDialog(Context context,
                              NavActionListener navActionListener,
                              TransportListener transportListener,
                              PlaceClickListener placeListener) {

        mContext = context;

        // With a null parent the layout's root layout params are not applied; the popup's width
        // and height set below decide the size instead.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.ipsmap_dialog_nav_pre_bottom, null);

        // Passing 0 for both specs means UNSPECIFIED, so the view computes its natural measured
        // size before it is attached to any window.
        contentView.measure(0, 0);

        multiFloorLayout = (LinearLayout) contentView.findViewById(R.id.ll_multi_floor);
        escalatorLayout = (LinearLayout) contentView.findViewById(R.id.ll_escalator);
        elevatorLayout = (LinearLayout) contentView.findViewById(R.id.ll_elevator);
        stairLayout = (LinearLayout) contentView.findViewById(R.id.ll_stair);

        startNameTv = (TextView) contentView.findViewById(R.id.tv_start_name);
        startFloorTv = (TextView) contentView.findViewById(R.id.tv_start_floor);
        startBuildingTv = (TextView) contentView.findViewById(R.id.tv_start_building);
        targetNameTv = (TextView) contentView.findViewById(R.id.tv_target_name);
        targetFloorTv = (TextView) contentView.findViewById(R.id.tv_target_floor);
        targetBuildingTv = (TextView) contentView.findViewById(R.id.tv_target_building);
        navigationTv = (TextView) contentView.findViewById(R.id.tv_navigation);
        elevatorTv = (TextView) contentView.findViewById(R.id.tv_elevator);
        escalatorTv = (TextView) contentView.findViewById(R.id.tv_escalator);
        stairTv = (TextView) contentView.findViewById(R.id.tv_stair);

        elevatorImageView = (ImageView) contentView.findViewById(R.id.iv_elevator);
        escalatorImageView = (ImageView) contentView.findViewById(R.id.iv_escalator);
        stairImageView = (ImageView) contentView.findViewById(R.id.iv_stair);

        // create a popup window
        int width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 32.0f);
        // WRAP_CONTENT lets the popup grow or shrink as the multi-floor and escalator rows switch
        // between VISIBLE and GONE.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A non-focusable popup does not take key input, so the back key goes to the underlying
        // window instead of closing the popup.
        boolean focusable = false;

        // The width from the line above is the screen width less 32dp converted to pixels, leaving
        // a margin around the popup.
        popupWindow = new PopupWindow(contentView, width, height, focusable);

        // Each view gets its own listener object holding only the interface it calls; a null
        // interface passed to the constructor fails only when that view is tapped.
        contentView.findViewById(R.id.rl_start).setOnClickListener(StartClickListener.create(placeListener));
        contentView.findViewById(R.id.rl_target).setOnClickListener(TargetClickListener.create(placeListener));
        contentView.findViewById(R.id.tv_navigation).setOnClickListener(NavigateClickListener.create(navActionListener));
        contentView.findViewById(R.id.tv_simulation).setOnClickListener(SimulateClickListener.create(navActionListener));
        // The transport rows also receive this dialog, so a tap can repaint the highlight before
        // the caller is told.
        elevatorLayout.setOnClickListener(ElevatorClickListener.create(this, transportListener));
        escalatorLayout.setOnClickListener(EscalatorClickListener.create(this, transportListener));
        stairLayout.setOnClickListener(StairClickListener.create(this, transportListener));

        popupWindow.setOutsideTouchable(false); // 点击外部是否消失
        popupWindow.setAnimationStyle(R.style.IpsmapDialogBottom ); // 动画
    }

    /*
     * Get contentView height
     */
    public int calculateHeight() {

        // The result is a fixed estimate rather than a measurement: 190dp, or 250dp once the
        // multi-floor row is enabled, each converted to pixels.
        int height = DensityUtils.dp2px(mContext, 190.0f);
        if (isMultiFloorEnable) {
            height += DensityUtils.dp2px(mContext, 60.0f);
        }

        return height;
    }

    public void setNavigateEnabled(boolean isEnabled) {
        // A disabled view delivers no click, so NavigateClickListener cannot fire while this is
        // false; reset sets it to false.
        navigationTv.setEnabled(isEnabled);
    }

    /*
     * Show popup window
     */
    public void showAt(View rootView) {

        // Repeated calls while the popup is visible do nothing, so the first placement stays.
        if (popupWindow.isShowing()) {
            return;
        }

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void reset() {
        // A hidden popup is left untouched, so texts and the transport highlight set while hidden
        // survive a reset.
        if (popupWindow == null) {
            return;
        }

        if (!popupWindow.isShowing()) {
            return;
        }

        // Only the start side is cleared here; the target texts and both building texts keep their
        // values.
        startNameTv.setText(R.string.ipsmap_choice_begine);
        startFloorTv.setText("");

        setMultiFloorVisible(false);
        setNavigateEnabled(false);
        // The id decides the look: if 10 matches none of the three mode constants, the default
        // branch greys every row.
        applyTransportMode(10);
        // Dismissal comes last, after every view has been reset.
        popupWindow.dismiss();
    }

    public void dismiss() {
        if (popupWindow == null) {
            return;
        }

        // Unlike reset, this only hides the popup and keeps every text, flag and highlight.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setMultiFloorVisible(boolean isEnabled) {
        // The flag is stored before the visibility changes, so calculateHeight agrees with the
        // request even before a layout pass.
        this.isMultiFloorEnable = isEnabled;

        if (isEnabled) {
            multiFloorLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the row from layout, so with WRAP_CONTENT the popup shrinks by that
            // row.
            multiFloorLayout.setVisibility(View.GONE);
        }
    }

    public void setEscalatorVisible(boolean isVisible) {
        if (isVisible) {
            escalatorLayout.setVisibility(View.VISIBLE);
        } else{
            // GONE rather than INVISIBLE, so the remaining transport rows close the gap.
            escalatorLayout.setVisibility(View.GONE);
        }
    }

    public void setStartName(String string) {
        startNameTv.setText(string);
    }

    public void setStartRegion(LocationRegion startRegion) {
        // A null region clears the start text. Otherwise the floor description and name are joined
        // with no separator, e.g. floor "F2" and name "Gate" give "F2Gate". Nothing is written to
        // startFloorTv.
        String string = "";
        if(startRegion  != null) {
            string += startRegion.getFloorDescription();
            string += startRegion.getName();
        }
        startNameTv.setText(string);
    }

    public void setStartFloor(String string) {
        startFloorTv.setText(string);
    }

    public String getStartName(){
        // Returns whatever is displayed, so after reset this is the prompt string, not an empty
        // value.
        return startNameTv.getText().toString();
    }

    public void setStartBuilding(String string) {
        startBuildingTv.setText(string);
    }

    public void setTargetBuilding(String string) {
        targetBuildingTv.setText(string);
    }

    public void setTargetRegion(LocationRegion targetRegion) {
        // A null region leaves the previous target texts in place, unlike setStartRegion, which
        // clears the start text. Name and floor go to separate views here.
        if(targetRegion  != null) {
            targetNameTv.setText(targetRegion.getName());
            targetFloorTv.setText(targetRegion.getFloorDescription());
        }
    }
    /**
     * The stairs row's click: highlights stairs, then tells the listener.
     */
    void selectStair(TransportListener transportListener, View view) {
        // Repaint first, then notify, matching the order used by the elevator and escalator click
        // classes.
        applyTransportMode(PathRoutingManager.STAIR);
        transportListener.onStairSelected();
    }

    /*
     * 设置多楼层导航, 电梯、转梯、楼梯的切换展示状态
     */
    public void applyTransportMode(int transportId) {
        // Every branch sets all three rows, so at most one row ends up with the orange border, the
        // enabled icon and white text while the others are greyed. Any id other than the three
        // constants falls to default and greys all rows. Resources are fetched again on each call.
        switch (transportId) {
            case PathRoutingManager.ELEVATOR: {
                //电梯切换时
                escalatorLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                escalatorImageView.setImageResource(R.drawable.ipsmap_escalator_disable);
                escalatorTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_tvGrey3));

                elevatorLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_org4));
                elevatorImageView.setImageResource(R.drawable.ipsmap_elevator_enable);
                elevatorTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_white));

                stairLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                stairImageView.setImageResource(R.drawable.ipsmap_stair_disable);
                stairTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_tvGrey3));
            }
                break;

            case PathRoutingManager.ESCALATOR: {
                //自动通道切换时
                escalatorLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_org4));
                escalatorImageView.setImageResource(R.drawable.ipsmap_escalator_enable);
                escalatorTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_white));

                elevatorLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                elevatorImageView.setImageResource(R.drawable.ipsmap_elevator_disable);
                elevatorTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_tvGrey3));

                stairLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                stairImageView.setImageResource(R.drawable.ipsmap_stair_disable);
                stairTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_tvGrey3));
            }
                break;

            case PathRoutingManager.STAIR: {
                //楼梯切换时
                escalatorLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                escalatorImageView.setImageResource(R.drawable.ipsmap_escalator_disable);
                escalatorTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_tvGrey3));

                elevatorLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                elevatorImageView.setImageResource(R.drawable.ipsmap_elevator_disable);
                elevatorTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_tvGrey3));

                stairLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_org4));
                stairImageView.setImageResource(R.drawable.ipsmap_stair_enable);
                stairTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_white));
            }
                break;

            default : {
                //未选中时
                escalatorLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                escalatorImageView.setImageResource(R.drawable.ipsmap_escalator_disable);
                escalatorTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_tvGrey3));

                elevatorLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                elevatorImageView.setImageResource(R.drawable.ipsmap_elevator_disable);
                elevatorTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_tvGrey3));

                stairLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                stairImageView.setImageResource(R.drawable.ipsmap_stair_disable);
                stairTv.setTextColor(mContext.getResources().getColor(R.color.ipsmap_tvGrey3));
            }
                break;
        }
    }

    /**
     * Implemented by the caller; the navigate and simulate views call these methods from their
     * click classes.
     */
    public interface NavActionListener {
        void onSimulateClicked();
        void onNavigateClicked();
    }

    /**
     * Each method is called after the dialog has already repainted the chosen row.
     */
    public interface TransportListener {
        void onEscalatorSelected();
        void onElevatorSelected();
        void onStairSelected();
    }

    /**
     * Only the tap is reported; any text change on the start or target side is left to the
     * implementer through the setters.
     */
    public interface PlaceClickListener {
        void onStartClicked();
        void onTargetClicked();
    }
}
