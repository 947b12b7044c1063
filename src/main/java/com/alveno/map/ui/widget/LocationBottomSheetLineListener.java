/*
 * Click listener for the sheet's line area. It calls LocationBottomSheet.toggle, which flips
 * between expanded and collapsed and ignores other states. Instances are made only through create.
 */
package com.alveno.map.ui.widget;

import android.view.View;

final class LocationBottomSheetLineListener implements View.OnClickListener {
    private final LocationBottomSheet bottomSheet;

    private LocationBottomSheetLineListener(LocationBottomSheet locationBottomSheet) {
        this.bottomSheet = locationBottomSheet;
    }

    @Override
    public void onClick(View view) {
        bottomSheet.toggle();
    }

    public static View.OnClickListener create(LocationBottomSheet locationBottomSheet) {
        return new LocationBottomSheetLineListener(locationBottomSheet);
    }
}
