/*
 * View contract for background records. items is typed Object because it mixes date Strings with
 * record objects, so a consumer tells them apart by type.
 */
package com.alveno.map.search.view;

import com.alveno.map.base.BaseView;

import java.util.List;

/**
 * Receives background records: each day's date string followed by that day's records.
 */
public interface BackgroundView extends BaseView {
    void showBackgrounds(List<Object> items);
}
