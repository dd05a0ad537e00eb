/*
 * An EditText that, when constructed, loads two delete-icon bitmaps, prepares a right-aligned grey
 * text paint sized to the field's text, and reserves extra left padding. Drawing itself is left
 * entirely to EditText.
 */
package com.velravik.life.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velravik.life.R;

public class DanaEdit extends EditText {

	private Bitmap mDelAble;
	private Bitmap mDelInable;

	private Paint mPaint;

	public DanaEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public DanaEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * The paint takes its text size from the field at construction time, so later text size
	 * changes do not reach it.
	 */
	private void init(Context context, AttributeSet attrs) {
		mDelAble = BitmapFactory.decodeResource(getResources(), R.drawable.dana_edit_del1);
		mDelInable = BitmapFactory.decodeResource(getResources(), R.drawable.dana_edit_del2);
		mPaint = new Paint();
		mPaint.setAntiAlias(true); // 消除锯齿
		mPaint.setFilterBitmap(true); // 对bitmap进行滤波处理，如果要绘制的图像有缩放则有效果，没有缩放就不必设置了。（On：抗锯齿，提高清晰度、质量）
		mPaint.setColor(getResources().getColor(R.color.text_grey));
		mPaint.setTextSize(getTextSize());
		mPaint.setTextAlign(Align.RIGHT);
		// Padding values are raw pixels, so the 100 px left inset differs in physical size across
		// screen densities. It also replaces any padding set in XML.
		setPadding(100, 10, 10, 10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
