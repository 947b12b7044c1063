/*
 * Binds each element of a caller-owned list to a row built by a single ItemFactory, ignoring view
 * types. The factory must be set through addItemFactory or setDelegate before the RecyclerView
 * first creates a holder, and a later call replaces the factory rather than adding one.
 */
package com.alveno.map.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alveno.map.ui.item.BaseViewHolder;
import com.alveno.map.ui.item.ItemFactory;

import java.util.List;

/**
 * RecyclerView adapter over the caller's list; each row is drawn by the one ItemFactory given.
 * The list is read live, so callers change it in place and notify.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RegionAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final List list;
    private ItemFactory itemFactory;

    public RegionAdapter(List list) {
        this.list = list;
    }

    /**
     * Sets the factory that draws every row.
     */
    public void addItemFactory(ItemFactory factory) {
        this.itemFactory = factory;
    }

    /**
     * Same as addItemFactory.
     */
    public void setDelegate(ItemFactory factory) {
        addItemFactory(factory);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // itemFactory is used without a null check, so it must already be set.
        return itemFactory.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The element is passed through unchecked, so its type must match what the factory's
        // holders accept.
        holder.bind(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }
}
