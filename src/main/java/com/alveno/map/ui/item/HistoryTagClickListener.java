/*
 * Callback taking an adapter position; used for row taps, long taps and confirm buttons.
 */
package com.alveno.map.ui.item;

/**
 * Told which list position was tapped.
 */
public interface HistoryTagClickListener {
    void onItemClick(int position);
}
