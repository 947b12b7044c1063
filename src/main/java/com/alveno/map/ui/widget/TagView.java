/*
 * TextView set up in code as a single-line, end-ellipsized, centred tag, with 14sp text and with
 * its background and padding taken from resources. It keeps the position it was created with and a
 * replaceable TagClickListener. The click and long-click handlers read that field at each event,
 * so a listener set after construction still takes effect.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.alveno.map.R;

/**
 * One tag of a TagContainerLayout: a single line of text on a rounded background that darkens
 * while pressed. Taps and long taps go to the listener with the tag's position and text.
 */
public class TagView extends TextView {
    private final int position;
    private TagClickListener tagClickListener;

    public TagView(Context context, int position, String text) {
        super(context);
        this.position = position;
        setText(text);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(ContextCompat.getColor(context, R.color.ipsmap_widget_tag_text));
        setBackgroundResource(R.drawable.ipsmap_widget_tag_bg);
        int horizontal = getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_tag_padding_h);
        int vertical = getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_tag_padding_v);
        setPadding(horizontal, vertical, horizontal, vertical);
        setOnClickListener(view -> {
            if (tagClickListener != null) {
                // Sends the text at the moment of the tap, not the text given at construction, so
                // a later setText changes what the listener receives.
                tagClickListener.onTagClick(this.position, getText().toString());
            }
        });
        setOnLongClickListener(view -> {
            if (tagClickListener != null) {
                tagClickListener.onTagLongClick(this.position, getText().toString());
                // Returning true marks the long press as handled. Without a listener, false leaves
                // it unhandled for the framework.
                return true;
            }
            return false;
        });
    }

    public void setTagClickListener(TagClickListener listener) {
        this.tagClickListener = listener;
    }

    public interface TagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagRemove(int position);
    }
}
