/*
 * Wraps LinearLayoutManager's child layout in a catch for IndexOutOfBoundsException. A mismatch
 * between the adapter's count and RecyclerView's state then skips that layout pass instead of
 * ending the app.
 */
package com.alveno.map.ui.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alveno.location.xunjimap.utils.L;

/**
 * LinearLayoutManager that survives RecyclerView's "Inconsistency detected" crash, which happens
 * when the list changes under a pending layout: the layout pass is dropped and logged.
 */
public class FixLinearLayoutManager extends LinearLayoutManager {

    public FixLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            L.e("FixLinearLayoutManager", String.valueOf(e));
        }
    }
}
