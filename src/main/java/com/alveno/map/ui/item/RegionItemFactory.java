/*
 * Builds region rows that show a name, a floor description taken from the SAILS object, and a
 * confirm button. Row taps go through the inherited onItemClickListener set by
 * setOnSelectListener, and the confirm button goes to confirmListener with the row's position at
 * tap time. The highlight follows each item's isSelected flag, so the caller changes the flags in
 * its list and notifies the adapter. The accent colour marks the item whose name equals the name
 * given at construction.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.map.R;
import com.sails.engine.SAILS;

/**
 * Region list rows: name, floor and a confirm button. The selected row is highlighted, and the
 * region the user stands in has its name in the accent colour.
 */
public class RegionItemFactory extends ItemFactory<LocationRegionData> {

    final SAILS sails;
    /**
     * Compared by name with each item. It is final, so a different current region needs a new
     * factory.
     */
    final String currRegionName;
    /**
     * Package-private so RegionHolder can read it at tap time; while it is null, confirm taps are
     * ignored.
     */
    HistoryTagClickListener confirmListener;

    public RegionItemFactory(Context context, SAILS sails, String currRegionName) {
        super(context);
        this.sails = sails;
        this.currRegionName = currRegionName;
    }

    /**
     * Row tap: the listener gets the row's position.
     */
    public void setOnSelectListener(HistoryTagClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Confirm button: the listener gets the row's position.
     */
    public void setOnConfirmListener(HistoryTagClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public BaseViewHolder<LocationRegionData, ?> createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ipsmap_item_region, parent, false);
        return new RegionHolder(view, this);
    }

    static final class RegionHolder extends BaseViewHolder<LocationRegionData, RegionItemFactory> {
        private View rowView;
        private TextView nameView;
        private TextView floorView;
        private int accentColor;
        private int textColor;

        RegionHolder(View itemView, RegionItemFactory factory) {
            super(itemView, factory);
        }

        @Override
        protected void initView(View itemView) {
            rowView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.ipsmap_item_region_name);
            floorView = (TextView) itemView.findViewById(R.id.ipsmap_item_region_floor);
            itemView.findViewById(R.id.ipsmap_item_region_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time so the position matches the row's current place in the
                    // list; NO_POSITION during a removal is dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && factory.confirmListener != null) {
                        factory.confirmListener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        protected void initContext(Context ctx) {
            // Resolved once per holder, so each bind only assigns ints.
            accentColor = ContextCompat.getColor(ctx, R.color.ipsmap_colorAccent);
            textColor = ContextCompat.getColor(ctx, R.color.ipsmap_tvGrey);
        }

        @Override
        protected void onBindItem(int position, LocationRegionData data) {
            nameView.setText(data.getName());
            // A null name is never current, and the comparison is exact and case-sensitive.
            boolean current = data.getName() != null && data.getName().equals(factory.currRegionName);
            // Both branches set a colour, so a recycled holder never keeps the previous item's
            // accent.
            nameView.setTextColor(current ? accentColor : textColor);
            floorView.setText(factory.sails.getFloorDescription(data.getFloorName()));
            // Selection is stored in the data item, not in the adapter or factory.
            rowView.setSelected(data.isSelected());
        }
    }
}
