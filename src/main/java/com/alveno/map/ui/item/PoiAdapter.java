/*
 * Builds one row per region tag. The holder writes the tag name, then lays the tag's regions into
 * horizontal lines of three inside a vertical container and pads the last line with invisible
 * cells. Each region cell captures its region and hands it to the PoiClickListener passed to the
 * constructor. Because holders are recycled, every bind clears and rebuilds the region lines, and
 * the holder's inflater comes from initContext, which must have run before the first bind.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.map.R;

import java.util.List;

/**
 * Genre page rows: a tag's name above its regions, three to a line; a tapped region goes to the
 * PoiClickListener.
 */
public class PoiAdapter extends ItemFactory<LocationRegionTagData> {
    private static final int COLUMNS = 3;

    /**
     * Final but may be null, so cells check it before calling.
     */
    final PoiClickListener poiClickListener;

    public PoiAdapter(Context context, PoiClickListener poiClickListener) {
        super(context);
        this.poiClickListener = poiClickListener;
    }

    @Override
    public BaseViewHolder<LocationRegionTagData, ?> createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ipsmap_item_poi_tag, parent, false);
        return new TagHolder(view, this);
    }

    /**
     * Told which region was tapped.
     */
    public interface PoiClickListener {
        void onPoiClick(LocationRegionData data);
    }

    static final class TagHolder extends BaseViewHolder<LocationRegionTagData, PoiAdapter> {
        private TextView nameView;
        private LinearLayout regionsLayout;
        /**
         * Set in initContext; regionCell and the fillers both inflate through it.
         */
        private LayoutInflater inflater;

        TagHolder(View itemView, PoiAdapter factory) {
            super(itemView, factory);
        }

        @Override
        protected void initView(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.ipsmap_item_poi_tag_name);
            regionsLayout = (LinearLayout) itemView.findViewById(R.id.ipsmap_item_poi_tag_regions);
        }

        @Override
        protected void initContext(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        protected void onBindItem(int position, LocationRegionTagData tag) {
            nameView.setText(tag.getName());
            // A recycled holder still carries the previous tag's lines.
            regionsLayout.removeAllViews();
            List<LocationRegionData> regions = tag.getLocationRegionDatas();
            // A null list leaves only the name; an empty list passes through the loop and the
            // padding without adding anything.
            if (regions == null) {
                return;
            }
            LinearLayout line = null;
            for (int i = 0; i < regions.size(); i++) {
                // A new line starts at indices 0, 3, 6 and so on, so line is never null when a
                // cell is added.
                if (i % COLUMNS == 0) {
                    line = new LinearLayout(regionsLayout.getContext());
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    regionsLayout.addView(line, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                line.addView(regionCell(line, regions.get(i)));
            }
            // Fill the last line so its cells keep the width of the full ones.
            int rest = regions.size() % COLUMNS;
            // With 7 regions, rest is 1 and two fillers join the third line. rest is 0 for a full
            // or empty list, so line is only read here after it has been set.
            if (rest != 0) {
                for (int i = rest; i < COLUMNS; i++) {
                    // Inflated from the same layout as a real cell but never bound or given a
                    // click listener.
                    View filler = inflater.inflate(R.layout.ipsmap_item_poi_region, line, false);
                    filler.setVisibility(View.INVISIBLE);
                    line.addView(filler);
                }
            }
        }

        private View regionCell(LinearLayout line, final LocationRegionData region) {
            TextView cell = (TextView) inflater.inflate(R.layout.ipsmap_item_poi_region, line, false);
            cell.setText(region.getName());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The region was captured when the cell was built on this bind, so a tap
                    // reports exactly the region shown.
                    if (factory.poiClickListener != null) {
                        factory.poiClickListener.onPoiClick(region);
                    }
                }
            });
            return cell;
        }
    }
}
