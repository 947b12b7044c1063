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
    // Returning false leaves the long press unconsumed, so the view may still deliver a normal
    // click afterwards.
    return false;
  }

  public static View.OnLongClickListener create(BaseViewHolder holder, ItemFactory factory) {
    return new ItemLongClickListener(holder, factory);
  }
}
