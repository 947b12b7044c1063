/*
 * Connects the rating bar to FinishNavDialog. Each reported count is stored in the dialog's score
 * field, passed to L.e and set back on the bar with setCountSelected, so score and the bar hold
 * the same count.
 */
package com.alveno.map.ui.widget;

import com.alveno.location.xunjimap.utils.L;

final class RatingChangeListener implements XJRatingBar.OnRatingChangeListener {
    private final FinishNavDialog dialog;

    private RatingChangeListener(FinishNavDialog finishNavDialog) {
        this.dialog = finishNavDialog;
    }

    @Override
    public void onRatingChange(int count) {
        dialog.score = count;
        L.e("ddd", "score+" + count);
        dialog.ratingBar.setCountSelected(count);
    }

    public static XJRatingBar.OnRatingChangeListener create(FinishNavDialog finishNavDialog) {
        return new RatingChangeListener(finishNavDialog);
    }
}
