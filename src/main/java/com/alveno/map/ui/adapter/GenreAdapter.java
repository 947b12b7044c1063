/*
 * Splits a list of genre icons into ViewPager pages of up to eight cells, two rows of four, and
 * keeps a row of page dots in step with them. setData stores the list and the dot container, then
 * notifyDataSetChanged rebuilds the dots before the pager asks getCount and instantiateItem for
 * new pages. Because getItemPosition answers POSITION_NONE, every page is rebuilt after a change.
 * As the pager's page change listener, onPageSelected records the page and moves the selected dot,
 * and cell taps reach the GenreClickListener.
 */
package com.alveno.map.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.map.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pages of genre icons, two rows of four per page, with one indicator dot per page. The list given
 * to setData is read live: refill it and call notifyDataSetChanged.
 */
public class GenreAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private static final int COLUMNS = 4;
    private static final int ROWS = 2;
    /**
     * Eight icons per page; getCount and instantiateItem both page by this size.
     */
    private static final int PAGE_SIZE = COLUMNS * ROWS;

    private final Context context;
    private final LayoutInflater inflater;
    private List<LocationRegionIconData> data;
    private LinearLayout indicatorLayout;
    private GenreClickListener genreClickListener;
    /**
     * Index of the selected page, kept so rebuilt dots mark the same page; buildIndicators resets
     * it to 0 when a refill leaves fewer pages.
     */
    private int currentPage;

    public GenreAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * data is the icon list; indicatorLayout receives the page dots.
     */
    public void setData(List<LocationRegionIconData> data, LinearLayout indicatorLayout) {
        this.data = data;
        // Assigned before notifyDataSetChanged so the dot rebuild it triggers finds the container.
        this.indicatorLayout = indicatorLayout;
        notifyDataSetChanged();
    }

    public void setGenreClickListener(GenreClickListener listener) {
        this.genreClickListener = listener;
    }

    @Override
    public int getCount() {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        // Rounds up: 9 icons give (9 + 7) / 8 = 2 pages and 8 give 1, so a partial page still gets
        // its own page.
        return (data.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = (LinearLayout) inflater.inflate(R.layout.ipsmap_item_genre_page, container, false);
        // For page 1 of 9 icons, start is 8 and end is min(16, 9) = 9, giving one row whose first
        // cell shows icon 8 and whose other three are hidden. Rows are only added while icons
        // remain, so a short page has fewer rows rather than blank ones.
        int start = position * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, data.size());
        for (int rowStart = start; rowStart < end; rowStart += COLUMNS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            page.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = rowStart; i < rowStart + COLUMNS; i++) {
                View cell = inflater.inflate(R.layout.ipsmap_item_genre_icon, row, false);
                if (i < end) {
                    bindIcon(cell, data.get(i));
                } else {
                    // Keeps the last row's icons as wide as those of a full row.
                    cell.setVisibility(View.INVISIBLE);
                }
                row.addView(cell);
            }
        }
        // The page itself is the key returned to the pager, which is why isViewFromObject compares
        // by identity and destroyItem removes it directly.
        container.addView(page);
        return page;
    }

    private void bindIcon(View cell, final LocationRegionIconData icon) {
        ImageView imageView = (ImageView) cell.findViewById(R.id.ipsmap_item_genre_image);
        TextView nameView = (TextView) cell.findViewById(R.id.ipsmap_item_genre_name);
        nameView.setText(icon.getName());
        // An empty or null URL shows the placeholder without starting a Glide load; otherwise the
        // placeholder shows until the image arrives.
        if (TextUtils.isEmpty(icon.getIconUrl())) {
            imageView.setImageResource(R.drawable.ipsmap_item_genre_placeholder);
        } else {
            Glide.with(context)
                    .load(icon.getIconUrl())
                    .placeholder(R.drawable.ipsmap_item_genre_placeholder)
                    .into(imageView);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after the pages were built
                // still receives taps.
                if (genreClickListener != null) {
                    genreClickListener.onGenreClick(icon);
                }
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page is rebuilt after a refill.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // Dots are rebuilt first so they match the new page count by the time the pager redraws.
        buildIndicators();
        super.notifyDataSetChanged();
    }

    /**
     * One dot per page; none shown for a single page.
     */
    private void buildIndicators() {
        if (indicatorLayout == null) {
            return;
        }
        indicatorLayout.removeAllViews();
        int pages = getCount();
        // Without this, a refill that shrinks to fewer pages would leave no dot selected.
        if (currentPage >= pages) {
            currentPage = 0;
        }
        // Zero or one page hides the dot container entirely.
        if (pages <= 1) {
            indicatorLayout.setVisibility(View.GONE);
            return;
        }
        indicatorLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < pages; i++) {
            View dot = inflater.inflate(R.layout.ipsmap_item_indicator, indicatorLayout, false);
            dot.setSelected(i == currentPage);
            indicatorLayout.addView(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        if (indicatorLayout == null) {
            return;
        }
        // Relies on the dots being the container's only children, in page order, as
        // buildIndicators adds them.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Told which genre icon was tapped.
     */
    public interface GenreClickListener {
        void onGenreClick(LocationRegionIconData data);
    }
}
