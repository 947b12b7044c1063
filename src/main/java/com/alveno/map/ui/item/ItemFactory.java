/*
 * Base for the row factories handed to RegionAdapter. A subclass inflates its layout and returns a
 * holder, while the shared context and the public tap listeners stay here for holders and
 * subclasses to read.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Draws one kind of list row: creates its view holders. Listeners set here before the holders are
 * created get attached to each row by BaseViewHolder.
 */
public abstract class ItemFactory<BEAN> {
    public HistoryTagClickListener onItemClickListener;
    public HistoryTagClickListener onItemLongClickListener;

    protected Context context;

    protected ItemFactory(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder<BEAN, ?> createViewHolder(ViewGroup parent);
}
