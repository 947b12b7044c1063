package com.alveno.map.ui.item;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
  private final BaseViewHolder holder;
  private final ItemFactory factory;

  private ItemLongClickListener(BaseViewHolder holder, ItemFactory factory) {
    this.holder = holder;
    this.factory = factory;
  }

  @Override
  public boolean onLongClick(View v) {
    factory.onItemLongClickListener.onItemClick(holder.getPosition());
    // The long press is consumed, so the view delivers no normal click on release.
    return true;
  }

  public static View.OnLongClickListener create(BaseViewHolder holder, ItemFactory factory) {
    return new ItemLongClickListener(holder, factory);
  }
}
