/*
 * Wraps a bottom-sheet view that lists regions in a RecyclerView and tracks the sheet's height on
 * screen. The constructor wires the adapter and item factory, sizes the sheet for up to three rows
 * and starts it hidden. show expands it, the line row toggles between expanded and collapsed, the
 * more row expands it, and confirming a region hides it. setStateListener keeps currentHeight and
 * the two rows in step with the sheet state and passes each new state on.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.L;
import com.alveno.map.R;
import com.alveno.map.ui.adapter.RegionAdapter;
import com.alveno.map.ui.item.HistoryTagClickListener;
import com.alveno.map.ui.item.RegionItemFactory;
import com.alveno.map.ui.utils.FixLinearLayoutManager;
import com.sails.engine.SAILS;

import java.util.List;

public class RegionListSheet {
  private Context context;
  private View sheetView;
  private BottomSheetBehavior behavior;
  private RecyclerView recycler;
  private int currentHeight;
  private int expandedHeight;

  private LinearLayout lineLayout;
  private LinearLayout moreLayout;

  /**
   * Package-visible so RegionSelectListener can refresh the list after moving the selection.
   */
  RegionAdapter adapter;

  public RegionListSheet(Context ctx, SAILS sails, View view, List<LocationRegionData> regionData,
                         String currRegionName, final HistoryTagClickListener regionSelectListener, final HistoryTagClickListener sheetSelectListener) {
    this.context = ctx;
    sheetView = view;
    recycler = (RecyclerView) view.findViewById(R.id.recyclerView);
    lineLayout = (LinearLayout) view.findViewById(R.id.ll_line);
    moreLayout = (LinearLayout) view.findViewById(R.id.ll_more);
    lineLayout.setOnClickListener(ToggleSheetClickListener.create(this));
    moreLayout.setOnClickListener(ShowSheetClickListener.create(this));


    FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
    layoutManager.setRecycleChildrenOnDetach(true);
    recycler.setLayoutManager(layoutManager);

    // The first region starts selected; an empty list leaves nothing selected.
    if (regionData.size() > 0)
      regionData.get(0).setSelected(true);
    this.adapter = new RegionAdapter(regionData);
    RegionItemFactory regionFactory = new RegionItemFactory(ctx, sails, currRegionName);
    // Both listeners wrap the caller's: selecting a region also moves the selection mark, and
    // confirming also hides the sheet.
    regionFactory.setOnSelectListener(RegionSelectListener.create(this, regionSelectListener, regionData));
    regionFactory.setOnConfirmListener(SheetSelectListener.create(this, sheetSelectListener));
    this.adapter.addItemFactory(regionFactory);
    recycler.setAdapter(this.adapter);

    // show at most three rows when expanded
    int itemCount = regionData.size();
    if (itemCount > 3) {
      itemCount = 3;
    }
    // 20 dp plus 80 dp per row, capped at three rows: 5 regions give 20 + 240 = 260 dp, 2 give 180
    // dp, none give 20 dp.
    expandedHeight = DensityUtils.dp2px(ctx, 20 + 80 * itemCount);
    currentHeight = expandedHeight;

    // BottomSheetBehavior.from throws unless the view's current layout params already carry a
    // BottomSheetBehavior inside a CoordinatorLayout.
    behavior = BottomSheetBehavior.from(view);

    hide();
    int padding = DensityUtils.dp2px(ctx, 16);
    CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
      DensityUtils.getScreenWidth(ctx) - padding * 2,
      expandedHeight);
    layoutParams.setMargins(padding, 0, padding, 0);
    // The new params replace the old ones, so the behavior must be attached again or the sheet
    // would lose it.
    layoutParams.setBehavior(behavior);
    view.setLayoutParams(layoutParams);
  }

  public int getCurrentHeight() {
    return currentHeight;
  }

  /**
   * Calls made while the sheet is hidden, dragging or settling change nothing.
   */
  public void toggleState() {
    if (behavior != null) {
      if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
      } else if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      }
    }
  }

  /**
   * The view is made visible before the expanded state is requested, since hide left it GONE.
   */
  public void show() {
    if (behavior != null) {
      sheetView.setVisibility(View.VISIBLE);
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
  }

  /**
   * Replaces any earlier callback and needs the behavior set up by the constructor. Collapsed sets
   * currentHeight to 40 dp and shows the more row; expanded restores the full height and shows the
   * line row. Other states change neither but are still passed on. Exceptions, including the
   * listener's, are logged and dropped.
   */
  public void setStateListener(final OnStateChangedListener listener) {
    behavior.setBottomSheetCallback(
      new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
          try {
            switch (newState) {
              case BottomSheetBehavior.STATE_COLLAPSED:
                currentHeight = DensityUtils.dp2px(context, 40);
                moreLayout.setVisibility(View.VISIBLE);
                lineLayout.setVisibility(View.GONE);
                break;
              case BottomSheetBehavior.STATE_EXPANDED:
                currentHeight = expandedHeight;
                moreLayout.setVisibility(View.GONE);
                lineLayout.setVisibility(View.VISIBLE);
                break;
            }
            listener.onStateChanged(newState);
          } catch (Exception e) {
            L.e("bottomSheet", e.toString());
          }

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
      });
  }

  public void hide() {
    // An already hidden sheet is left alone, so the view is set to GONE only when the state
    // actually changes.
    if (behavior != null && behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
      behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
      sheetView.setVisibility(View.GONE);
    }
  }

  public interface OnStateChangedListener {
    void onStateChanged(int state);
  }

}
