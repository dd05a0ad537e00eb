/*
 * Shows a seek bar with one stop per label and draws the labels evenly under the bar, optionally
 * on two alternating rows. setAdapter sets the stops and reserves room for the labels, and onDraw
 * places each label at its stop. The bar listens to its own drags, and when a drag ends it reports
 * the stop's index to the item-click listener.
 */
package com.velravik.life.view.comboseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.velravik.life.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar with one stop per label (the months of a cloud-service package). The labels are
 * drawn under the bar; when the user lets go, the bar snaps to a stop and the OnItemClickListener
 * gets that stop's position. Attributes: color (bar and labels), textSize, multiline (labels on two
 * alternating rows).
 */
public class ComboSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private final List<String> mItems = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When true, labels at odd indexes go on a second row, one line height below the first.
     */
    private boolean mMultiline;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public ComboSeekBar(Context context) {
        this(context, null);
    }

    public ComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComboSeekBar);
        int color = a.getColor(R.styleable.ComboSeekBar_color, Color.WHITE);
        mMultiline = a.getBoolean(R.styleable.ComboSeekBar_multiline, false);
        // The default is 14 scaled pixels. For example, at a scaledDensity of 3 that is 42 px.
        mTextPaint.setTextSize(a.getDimension(R.styleable.ComboSeekBar_textSize,
                14 * getResources().getDisplayMetrics().scaledDensity));
        a.recycle();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setColor(color);
        // No stops until setAdapter supplies labels.
        setMax(0);
        // The bar registers itself so that onStopTrackingTouch can report the chosen stop.
        super.setOnSeekBarChangeListener(this);
    }

    public void setColor(int color) {
        mTextPaint.setColor(color);
        // SRC_IN paints the colour only where the drawable is opaque, so the bar keeps its shape.
        getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (getThumb() != null) {
            getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    /** One stop per label, the first one selected. */
    public void setAdapter(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        // The maximum is n - 1, so each progress value is a label index. For example, 12 labels
        // give 0 to 11, and an empty list gives 0.
        setMax(Math.max(mItems.size() - 1, 0));
        setProgress(0);
        int rows = mMultiline ? 2 : 1;
        // The bottom padding holds the labels: 1.5 text heights per row. For example, 42 px text
        // gives 63 px, or 126 px with two rows.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                (int) (rows * mTextPaint.getTextSize() * 1.5f));
        requestLayout();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = mItems.size();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float lineHeight = mTextPaint.getTextSize() * 1.5f;
        // The baseline lies one text size below the top of the bottom padding, inside the space
        // reserved by setAdapter.
        float baseY = getHeight() - getPaddingBottom() + mTextPaint.getTextSize();
        for (int i = 0; i < n; i++) {
            // Labels spread from the left to the right padding edge, matching the stops. For
            // example, 3 labels over 600 px go at 0, 300 and 600, and a single label is centred.
            float x = getPaddingLeft() + (n == 1 ? width / 2 : width * i / (n - 1));
            float y = baseY + (mMultiline && i % 2 == 1 ? lineHeight : 0);
            canvas.drawText(mItems.get(i), x, y, mTextPaint);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int position = getProgress();
        // The size check matters for an empty list, where progress is 0 but there is no label.
        if (mOnItemClickListener != null && position < mItems.size()) {
            // There is no AdapterView, so the parent is null and the index serves as both position
            // and id.
            mOnItemClickListener.onItemClick(null, this, position, position);
        }
    }
}
