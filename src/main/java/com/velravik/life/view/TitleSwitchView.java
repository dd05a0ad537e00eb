/*
 * Draws a pill-shaped two-option switch with a text label on each half, filling the selected half
 * with one color and drawing its label in a contrasting paint. Styled attributes supply the
 * labels, the text size and the starting side. onMeasure records the measured size and builds the
 * background rectangle and the paints that onDraw uses, so drawing relies on a measure pass having
 * run first. Each draw composes a fresh background bitmap and overlays the selected half. A
 * touch-down picks a side by comparing its x position with the midpoint, notifies the listener
 * only when the side changes, and redraws.
 */
package com.velravik.life.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velravik.life.R;

public class TitleSwitchView extends View {

    //背景间距
    private static final int RECT_PADDING = 1 ;

    //背景画刷
    private Paint bgPaint;
    //选中画刷
    private Paint selectedPaint;
    //貌似没用到
    private Paint xPerfomPaint;

    private TextPaint normalTextPaint;

    private TextPaint selectedTextPaint;

    //背景矩形
    private RectF bgRectF;

    private int width;

    private int height;

    private Context context;
    //开关状态枚举对象
    public enum TitleSwitchState {
        /**
         * The num values match the integer form of the state attribute read in the constructor.
         */
        LEFT_SELECTED(0), RIGHT_SELECTED(1);

        private int num;

        private TitleSwitchState(int num) {
            this.num = num;
        }

        public static TitleSwitchState getState(int i) {
            // Only 0 maps to LEFT_SELECTED; any other integer, such as 1 or 7, falls to
            // RIGHT_SELECTED.
            return LEFT_SELECTED.num == i ? LEFT_SELECTED : RIGHT_SELECTED;
        }
    };

    private OnTitleSwitchChangeListener mChangeListener;


    //两侧显示的文字
    private String leftText = "";

    private String rightText = "";
    // 字的大小
    private float textSize;
    // 左split：0，右split：1
    private TitleSwitchState state = TitleSwitchState.RIGHT_SELECTED;

    public TitleSwitchView(Context context) {
        this(context, null);
    }

    public TitleSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        // Attributes are read by position in the styleable array: 0 left text, 1 right text, 2
        // text size, 3 starting state.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TitleSwitchView);
        leftText = a.getString(0);
        rightText = a.getString(1);
        // 未设置文字属性时保持为空串
        if (leftText == null) {
            leftText = "";
        }
        if (rightText == null) {
            rightText = "";
        }
        textSize = a.getDimension(2, 15f);
        int switchState = a.getInt(3,
                TitleSwitchState.LEFT_SELECTED.num);
        // With no state attribute this resolves to LEFT_SELECTED, overriding the field's
        // RIGHT_SELECTED initializer.
        state = TitleSwitchState.getState(switchState);

        a.recycle();
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制背景图
        canvas.drawBitmap(getSwitchBitmapByState(state), null, bgRectF, null);
        float leftTextLength = selectedTextPaint.measureText(leftText);
        float rightTextLength = normalTextPaint.measureText(rightText);

        Paint.FontMetricsInt fontMetrics = selectedTextPaint.getFontMetricsInt();
        // Centers the text box vertically: with height 40, top -14 and bottom 4, baseline = (40 -
        // 4 - 14) / 2 + 14 = 25.
        int baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top;

        if (state == TitleSwitchState.LEFT_SELECTED) {
            // Each label is centered in its half using integer width / 2: with width 200 and a
            // 40-pixel label, x = (100 - 40) / 2 = 30, and the right label starts at 100 plus its
            // own such offset.
            canvas.drawText(leftText, (width / 2 - leftTextLength) / 2.0f,
                    baseline, selectedTextPaint);
            canvas.drawText(rightText, width / 2
                    + (width / 2 - rightTextLength) / 2.0f, baseline,
                    normalTextPaint);
        } else {
            canvas.drawText(leftText, (width / 2 - leftTextLength) / 2.0f,
                    baseline, normalTextPaint);
            canvas.drawText(rightText, width / 2
                    + (width / 2 - rightTextLength) / 2.0f, baseline,
                    selectedTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size, rectangle and paints are rebuilt on every measure pass, so they follow the latest
        // measured width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //初始化尺寸
        initSize();
        //初始化背景
        initRectF();
        //初始化画刷
        initPaint();
    }


    public void setOnTitleSwitchChangeListener(OnTitleSwitchChangeListener listener) {
        mChangeListener = listener;
    }

    public interface OnTitleSwitchChangeListener {
        public void onSwitchChange(TitleSwitchState state);
    }
    //获取尺寸大小
    private void initSize() {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
    //初始化背景
    private void initRectF() {
        bgRectF = new RectF(RECT_PADDING, RECT_PADDING, width - RECT_PADDING, height - RECT_PADDING);
    }
    //初始化画刷
    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        selectedPaint = new Paint();
        selectedPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(context.getResources().getColor(R.color.green_final));

        xPerfomPaint = new Paint();
        xPerfomPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        normalTextPaint = new TextPaint();
        normalTextPaint.setAntiAlias(true);
        normalTextPaint.setColor(context.getResources().getColor(R.color.green_final));
        normalTextPaint.setTextSize(textSize);

        selectedTextPaint = new TextPaint();
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setColor(context.getResources().getColor(R.color.white_final));
        selectedTextPaint.setTextSize(textSize);
    }
    //背景图
    private Bitmap getBackgroundDstBitmap() {
        // Paints a white fill and then a green border of RECT_PADDING width, with the corner
        // radius at half the rectangle height so both ends are round.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setStrokeWidth(RECT_PADDING);
        bgPaint.setColor(context.getResources().getColor(R.color.white_final));
        canvas.drawRoundRect(bgRectF, bgRectF.height() / 2, bgRectF.height() / 2, bgPaint);

        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(RECT_PADDING);
        bgPaint.setColor(context.getResources().getColor(R.color.green_final));
        canvas.drawRoundRect(bgRectF, bgRectF.height() / 2, bgRectF.height() / 2, bgPaint);
        return bitmap;
    }

  //左半部分被选中时的图
    private Bitmap getLeftSwitchSrcBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Covers the full left half, including the rounded end; compositing in
        // getSwitchBitmapByState trims it to the pill shape.
        canvas.drawRect(0, 0, width / 2, height, selectedPaint);
        return bitmap;
    }
   //右半部分被选中时的图
    private Bitmap getRightSwitchSrcBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(width / 2, 0, width, height, selectedPaint);
        return bitmap;
    }


    //根据绘制图片的方式，绘制背景（包括边框和绿色的框框）
    private Bitmap getSwitchBitmapByState(TitleSwitchState state) {
        Bitmap bitmap = getBackgroundDstBitmap();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // SRC_ATOP keeps the background's alpha, so the green half-rectangle shows only inside the
        // rounded shape and the outer corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        if (state == TitleSwitchState.LEFT_SELECTED) {
            canvas.drawBitmap(getLeftSwitchSrcBitmap(), 0, 0, paint);
        } else if (state == TitleSwitchState.RIGHT_SELECTED) {
            canvas.drawBitmap(getRightSwitchSrcBitmap(), 0, 0, paint);
        }
        return bitmap;
    }
 // 响应触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            float x = event.getX();
            // Only ACTION_DOWN changes the state; move and up events go straight to the
            // superclass.
            if (MotionEvent.ACTION_DOWN == event.getAction()) {
                switchCheck(x);
                invalidate();
            }
        }
        return super.onTouchEvent(event);
    }

    private void switchCheck(float x) {
        // A touch exactly on the midpoint, or to its right, selects the right side.
        if (x < width / 2) {
            if (state != TitleSwitchState.LEFT_SELECTED) {
                state = TitleSwitchState.LEFT_SELECTED;
                // The listener fires only on an actual change, so tapping the side that is already
                // selected does nothing.
                if (mChangeListener != null) {
                    mChangeListener.onSwitchChange(state);
                }

            }
        } else {
            if (state != TitleSwitchState.RIGHT_SELECTED) {
                state = TitleSwitchState.RIGHT_SELECTED;
                if (mChangeListener != null) {
                    mChangeListener.onSwitchChange(state);
                }
            }
        }
    }


    public TitleSwitchState getSwitchState() {
        return state;
    }

    public void setSwitchState(TitleSwitchState state) {
        // Unlike a touch, this setter redraws without notifying the listener.
        this.state = state;
        invalidate();
    }

}
