/*
 * ViewGroup that flows TagView children into wrapping rows. setTags rebuilds the children and
 * gives each one the current listener; setOnTagClickListener pushes a new listener into the
 * existing children and keeps it for later ones. onMeasure and onLayout walk the visible children
 * with the same spacing and row-break logic. Measuring adds up row widths and heights to size the
 * container, and layout places each child at its measured size. GONE children take no space in
 * either pass.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alveno.map.R;

import java.util.List;

/**
 * Lays TagViews out left to right, starting a new row when the next tag does not fit.
 */
public class TagContainerLayout extends ViewGroup {
    private final int spacing;
    private TagView.TagClickListener tagClickListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_tag_spacing);
    }

    /**
     * Replaces all tags; tag i reports position i.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            TagView tagView = new TagView(getContext(), i, tags.get(i));
            tagView.setTagClickListener(tagClickListener);
            addView(tagView);
        }
    }

    /**
     * Applies to the tags shown now and to those given later.
     */
    public void setOnTagClickListener(TagView.TagClickListener listener) {
        this.tagClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView) {
                ((TagView) child).setTagClickListener(listener);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Row width left after horizontal padding. It only limits rows when the width spec is
        // AT_MOST or EXACTLY, which is what wraps records.
        int maxRowWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean wraps = widthMode != MeasureSpec.UNSPECIFIED;
        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // A new row starts only when the current row already holds a tag, so a tag wider than
            // the row still gets a row of its own. With max 300, spacing 8 and widths 120, 120,
            // 80, the third tag would make 336, so it starts row two and widest stays 248.
            if (wraps && rowWidth > 0 && rowWidth + spacing + childWidth > maxRowWidth) {
                widest = Math.max(widest, rowWidth);
                height += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            // Spacing goes only between tags in a row, never before the first one.
            rowWidth += (rowWidth > 0 ? spacing : 0) + childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        widest = Math.max(widest, rowWidth);
        height += rowHeight;
        int width = widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // x already includes the spacing after the previous tag, so this test matches
            // onMeasure's rowWidth + spacing + childWidth check when the width given equals the
            // width measured.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                // Rows are stacked with spacing between them, the same rowHeight + spacing that
                // onMeasure adds for each row break.
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
