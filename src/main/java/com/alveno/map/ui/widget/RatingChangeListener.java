package com.alveno.map.ui.widget;

import com.alveno.location.xunjimap.utils.L;

final class RatingChangeListener implements XJRatingBar.OnRatingChangeListener {
    private final FinishNavDialog dialog;

    private RatingChangeListener(FinishNavDialog finishNavDialog) {
        this.dialog = finishNavDialog;
    }

    @Override
    public void onRatingChange(int count) {
        // count is already a whole number, so ceil leaves it unchanged: 3 stays 3.
        int ceil = (int) Math.ceil((double) count);
        // Stored on the dialog for getScore(), then the bar is set to the same count.
        dialog.score = ceil;
        L.e("ddd", "score+" + ceil);
        dialog.ratingBar.setCountSelected(ceil);
    }

    public static XJRatingBar.OnRatingChangeListener create(FinishNavDialog finishNavDialog) {
        return new RatingChangeListener(finishNavDialog);
    }
}
