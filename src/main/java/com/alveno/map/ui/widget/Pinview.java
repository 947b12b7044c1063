/*
 * Four-box code entry built on AppCompatEditText. The constructor installs input filters, a number
 * keyboard and no cursor, and onDraw replaces the normal text drawing with boxes, since it never
 * calls super. Text goes from the keyboard through LetterOrDigitFilter and the length filter into
 * the Editable; onTextChanged then invalidates, so onDraw redraws the boxes and characters from
 * getValue. onSelectionChanged pins the caret at the end, so the filled boxes always form a
 * prefix. onMeasure asks for four boxes plus gaps, stroke and padding.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

import com.alveno.map.R;

/**
 * Four-box code entry. It is an EditText (so the keyboard helpers take it) holding at most four
 * letters or digits; instead of the text line it draws four boxes with one character centred in
 * each. The box the next character goes into is outlined in the accent colour.
 */
public class Pinview extends AppCompatEditText {
    private static final int LENGTH = 4;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint charPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int boxSize;
    private int boxGap;
    private int boxColor;
    private int activeColor;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxSize = getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_pin_box);
        boxGap = getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_pin_gap);
        boxColor = ContextCompat.getColor(context, R.color.ipsmap_widget_pin_box);
        activeColor = ContextCompat.getColor(context, R.color.ipsmap_widget_accent);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_pin_stroke));
        charPaint.setTextAlign(Paint.Align.CENTER);

        // Filters run in array order. The letter-or-digit filter strips the input first, then
        // LengthFilter cuts what is left to what fits in four characters, so inserting "a-b-c-d-e"
        // into an empty field leaves "abcd".
        setFilters(new InputFilter[]{new LetterOrDigitFilter(), new InputFilter.LengthFilter(LENGTH)});
        // Only the keyboard type is numeric. The filters still accept letters that arrive some
        // other way, such as through setText.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine(true);
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
    }

    /**
     * The characters typed so far: fewer than four while the code is incomplete.
     */
    public String getValue() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    public void clearValue() {
        setText("");
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Characters are only added or removed at the end.
        Editable text = getText();
        // Any selection other than a collapsed caret at the end is moved there and the super call
        // is skipped. The setSelection call re-enters this method with the end position and takes
        // the normal path.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half the stroke lies outside each box edge, so one whole stroke width is added to keep
        // the outer lines inside the view. With box 40, gap 10, stroke 2 and no padding, the view
        // asks for 4*40+3*10+2 = 192 wide by 42 high.
        int stroke = (int) Math.ceil(boxPaint.getStrokeWidth());
        int width = LENGTH * boxSize + (LENGTH - 1) * boxGap + stroke + getPaddingLeft() + getPaddingRight();
        int height = boxSize + stroke + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = boxPaint.getStrokeWidth() / 2f;
        float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * half;
        float innerHeight = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * half;
        // The box side is the smaller of the inner height and the per-box share of the width, so
        // boxes stay square when the view gets a size other than the one it measured. For example,
        // an inner area of 200 by 50 with gap 10 gives min(50, (200-30)/4) = 42.5.
        float size = Math.min(innerHeight, (innerWidth - (LENGTH - 1) * boxGap) / LENGTH);
        // The leftover horizontal space is split evenly on both sides to centre the row of boxes;
        // top does the same vertically.
        float left = getPaddingLeft() + half + (innerWidth - (LENGTH * size + (LENGTH - 1) * boxGap)) / 2f;
        float top = getPaddingTop() + half + (innerHeight - size) / 2f;
        String value = getValue();
        charPaint.setColor(getCurrentTextColor());
        charPaint.setTextSize(getTextSize());
        Paint.FontMetrics metrics = charPaint.getFontMetrics();
        for (int i = 0; i < LENGTH; i++) {
            box.set(left, top, left + size, top + size);
            // The highlighted index equals the current length, and highlighting applies only while
            // the view is focused. With all four characters typed, no index matches, so no box is
            // highlighted.
            boxPaint.setColor(i == value.length() && isFocused() ? activeColor : boxColor);
            canvas.drawRect(box, boxPaint);
            if (i < value.length()) {
                // Subtracting half of ascent plus descent centres the glyph's font box on the box
                // centre; ascent is negative, so this moves the baseline down.
                float baseline = box.centerY() - (metrics.ascent + metrics.descent) / 2f;
                canvas.drawText(value.substring(i, i + 1), box.centerX(), baseline, charPaint);
            }
            left += size + boxGap;
        }
    }

    /**
     * Drops every character that is neither a letter nor a digit.
     */
    private static final class LetterOrDigitFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (Character.isLetterOrDigit(source.charAt(i))) {
                    kept.append(source.charAt(i));
                }
            }
            // Returning null tells the framework to keep the source unchanged. A returned builder
            // replaces the whole inserted range, so "1 2" is inserted as "12".
            return kept.length() == end - start ? null : kept;
        }
    }
}
