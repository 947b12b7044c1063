/*
 * Builds search history rows for RegionAdapter: each holder shows one string and sends taps on its
 * remove icon to HistoryRemoveListener with the row's current position. Row taps use the inherited
 * onItemClickListener, set through setClickListener. The remove listener is a package field that
 * the holder reads from its factory at tap time, so either listener can be set after rows exist.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveno.map.R;

/**
 * Search history rows: the searched text and a remove icon.
 */
public class HistoryTagAdapter extends ItemFactory<String> {

    /**
     * Package-private so HistoryHolder can read it; while it is null, remove taps are ignored.
     */
    HistoryRemoveListener removeListener;

    public HistoryTagAdapter(Context context) {
        super(context);
    }

    /**
     * Row tap: the listener gets the row's position.
     */
    public void setClickListener(HistoryTagClickListener listener) {
        // Stored in the ItemFactory field rather than here, so row-tap wiring is shared with the
        // other factories.
        onItemClickListener = listener;
    }

    public void setRemoveListener(HistoryRemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public BaseViewHolder<String, ?> createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ipsmap_item_history, parent, false);
        return new HistoryHolder(view, this);
    }

    /**
     * Told which history entry's remove icon was tapped.
     */
    public interface HistoryRemoveListener {
        void onHistoryRemove(int position);
    }

    static final class HistoryHolder extends BaseViewHolder<String, HistoryTagAdapter> {
        private TextView textView;
        private ImageView removeView;

        HistoryHolder(View itemView, HistoryTagAdapter factory) {
            super(itemView, factory);
        }

        @Override
        protected void initView(View itemView) {
            textView = (TextView) itemView.findViewById(R.id.ipsmap_item_history_text);
            removeView = (ImageView) itemView.findViewById(R.id.ipsmap_item_history_remove);
            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so rows moved up by an earlier removal report their place.
                    int position = getAdapterPosition();
                    // NO_POSITION arrives for a row that is being removed or is not yet laid out,
                    // and such taps are dropped.
                    if (position != RecyclerView.NO_POSITION && factory.removeListener != null) {
                        factory.removeListener.onHistoryRemove(position);
                    }
                }
            });
        }

        @Override
        protected void initContext(Context ctx) {
        }

        @Override
        protected void onBindItem(int position, String text) {
            textView.setText(text);
        }
    }
}
