/*
 * Closes the owning share popup from its cancel row; dismiss also fires the popup's own cancel
 * listener.
 */
package com.alveno.map.ui.widget;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
  private final SharePopup owner;

  private CancelClickListener(SharePopup owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.dismiss();
  }

  public static View.OnClickListener create(SharePopup owner) {
    return new CancelClickListener(owner);
  }
}
