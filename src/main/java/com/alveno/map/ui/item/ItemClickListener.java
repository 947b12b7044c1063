/*
 * Forwards a row click to the factory's item-click listener with the holder's position. The
 * listener is read at click time, and BaseViewHolder installs this handler only when that listener
 * is non-null.
 */
package com.alveno.map.ui.item;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
  private final BaseViewHolder holder;
  private final ItemFactory factory;

  private ItemClickListener(BaseViewHolder holder, ItemFactory factory) {
    this.holder = holder;
    this.factory = factory;
  }

  @Override
  public void onClick(View v) {
    factory.onItemClickListener.onItemClick(holder.getPosition());
  }

  public static View.OnClickListener create(BaseViewHolder holder, ItemFactory factory) {
    return new ItemClickListener(holder, factory);
  }
}
