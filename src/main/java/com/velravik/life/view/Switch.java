package com.velravik.life.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velravik.life.R;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it and tells the
 * OnCheckListener; setChecked also tells it, onlySetChecked does not. Attributes: checked, the
 * thumb's thumbSize and rippleColor, the colour of the track when on.
 */
public class Switch extends View implements View.OnClickListener {
    private static final int OFF_COLOR = Color.parseColor("#CCCCCC");
    private boolean mChecked;
    private int mOnColor;
    private float mThumbSize;
    private OnCheckListener mOnCheckListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public interface OnCheckListener {
        void onCheck(boolean isChecked);
    }

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch);
        mChecked = a.getBoolean(R.styleable.Switch_checked, false);
        mOnColor = a.getColor(R.styleable.Switch_rippleColor, Color.parseColor("#12BF54"));
        mThumbSize = a.getDimension(R.styleable.Switch_thumbSize, 0);
        a.recycle();
        setOnClickListener(this);
    }

    public void setOncheckListener(OnCheckListener listener) {
        mOnCheckListener = listener;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** Sets the state and tells the listener. */
    public void setChecked(boolean checked) {
        onlySetChecked(checked);
        if (mOnCheckListener != null) {
            mOnCheckListener.onCheck(checked);
        }
    }

    /** Sets the state without telling the listener (showing a state read from elsewhere). */
    public void onlySetChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        setChecked(!mChecked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        mRect.set(left, top, left + w, top + h);
        mPaint.setColor(mChecked ? mOnColor : OFF_COLOR);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        float radius = mThumbSize > 0 ? Math.min(mThumbSize, h) / 2 : h / 2 - 2;
        float cx = mChecked ? left + w - h / 2 : left + h / 2;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + h / 2, radius, mPaint);
    }
}
