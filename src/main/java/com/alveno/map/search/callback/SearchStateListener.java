/*
 * Single boolean callback reporting whether speech recognition is currently listening.
 */
package com.alveno.map.search.callback;

/**
 * Told when speech recognition starts (true) and stops (false) listening.
 */
public interface SearchStateListener {
    void onStateChanged(boolean enabled);
}
