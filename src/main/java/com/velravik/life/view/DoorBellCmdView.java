/*
 * Provides a slide-to-answer door-bell control: a bell sits centred between a refuse image drawn
 * at the left edge and an accept image drawn at the right edge, with ring animations around and
 * beside it. Child views are built in the constructor, and the two edge bitmaps are painted in
 * onDraw rather than added as children. onLayout records the bell's home rectangle, which onDraw,
 * the drag code and the release reset all read. A touch that starts on the bell sets mIsPressed,
 * moves drag the bell horizontally, and releasing past an edge image calls the registered listener
 * before the bell snaps home.
 */
package com.velravik.life.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velravik.life.R;
import com.velravik.life.utils.LogUtil;

public class DoorBellCmdView extends RelativeLayout {

    /**
     * Selects which edge of a target rectangle isPointerInRectF tests: refuse uses the right edge,
     * accept the left.
     */
    private static final int ACTION_REFUSE = 1;
    private static final int ACTION_ACCEPT = 2;

    private boolean isFirstDraw = true;

    private Context mContext;
    private ImageView mBellRingRefuseAnimView;
    private ImageView mBellRingAcceptAnimView;
    private DoorBell mBell;
    private ImageView mBellRingAnimBgView;

    private Paint mBitmapPaint;
    private Bitmap mRefuseBitmap;

    private Bitmap mAcceptBitmap;

    private Rect mRefuseBitmapSrc;

    private Rect mAcceptBitmapSrc;

    private RectF mRefuseBitmapDst;

    private RectF mAcceptBitmapDst;

    private RectF mDoorBellRectF;

    private float mPressX;

    private float mPressY;

    private OnDoorBellCmdListener mCmdListener;

    /**
     * True only between an ACTION_DOWN that lands inside the bell and the next UP or CANCEL; it
     * gates all drag and release handling.
     */
    private boolean mIsPressed;

    /**
     * Order matters: initView must create the child ImageViews before startRingAnim reads their
     * drawables, and the bitmaps and rects must exist before the first onDraw.
     */
    public DoorBellCmdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
        initPaints();
        initBitmaps();
        initBitmapRect();
        startRingAnim(mBellRingAcceptAnimView);
        startRingAnim(mBellRingAnimBgView);
        startRingAnim(mBellRingRefuseAnimView);
    }

    public DoorBellCmdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoorBellCmdView(Context context) {
        this(context, null);
    }

    @SuppressLint("NewApi")
    private void initView() {
        //为了确保onDraw方法能调用到
        setWillNotDraw(false);

        RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


        mBellRingAnimBgView = new ImageView(mContext);
        mBellRingAnimBgView.setImageResource(R.anim.anim_bell_ring);
        mBellRingAnimBgView.setBackgroundResource(0);
        mBellRingAnimBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBellRingAnimBgView.setLayoutParams(bgLayoutParams);
        addView(mBellRingAnimBgView);

        LayoutParams bellLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bellLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mBell = new DoorBell(mContext);
        // A fixed id is needed so the accept and refuse animation views can be placed with
        // RIGHT_OF and LEFT_OF rules relative to the bell.
        mBell.setId(20000);
        mBell.setImageSrc(R.drawable.ic_door_bell_selector);
        mBell.setLayoutParams(bellLayoutParams);
        addView(mBell);

        LayoutParams acceptAnimLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        acceptAnimLayoutParams.addRule(CENTER_VERTICAL);
        acceptAnimLayoutParams.addRule(RelativeLayout.RIGHT_OF, mBell.getId());
        // The 40 px margin is only an initial gap; judgeArrawLayout may later re-lay this view
        // between the bitmap and the bell.
        acceptAnimLayoutParams.setMargins(40, 0, 0, 0);

        mBellRingAcceptAnimView = new ImageView(mContext);
        mBellRingAcceptAnimView.setImageResource(R.anim.anim_ring_accept);
        mBellRingAcceptAnimView.setBackgroundResource(0);
        mBellRingAcceptAnimView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBellRingAcceptAnimView.setLayoutParams(acceptAnimLayoutParams);
        addView(mBellRingAcceptAnimView);

        LayoutParams refuseAnimLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        refuseAnimLayoutParams.addRule(CENTER_VERTICAL);
        refuseAnimLayoutParams.addRule(RelativeLayout.LEFT_OF, mBell.getId());
        refuseAnimLayoutParams.setMargins(0, 0, 40, 0);

        mBellRingRefuseAnimView = new ImageView(mContext);
        mBellRingRefuseAnimView.setImageResource(R.anim.anim_ring_refuse);
        mBellRingRefuseAnimView.setBackgroundResource(0);
        mBellRingRefuseAnimView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBellRingRefuseAnimView.setLayoutParams(refuseAnimLayoutParams);
        addView(mBellRingRefuseAnimView);

    }

    private void initPaints() {
        mBitmapPaint = new Paint();
    }

    private void initBitmaps() {
        // Decoded once here and reused on every draw; their pixel sizes set the drawn rectangles
        // and the release thresholds.
        mRefuseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_door_bell_refuse);
        mAcceptBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_door_bell_accept);
    }

    private void initBitmapRect() {
        mRefuseBitmapSrc = new Rect();
        mAcceptBitmapSrc = new Rect();
        mRefuseBitmapDst = new RectF();
        mAcceptBitmapDst = new RectF();
    }

    /**
     * The start runs on the UI thread 100 ms after posting. The cast requires the view's drawable
     * to be an AnimationDrawable, otherwise it throws ClassCastException.
     */
    private void startRingAnim(final ImageView view) {
        //通过定时器的延时来显示动画
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim = (AnimationDrawable) view.getDrawable();
                anim.start();
            }
        }, 100);
    }

    /**
     * Posted rather than run directly, and the isRunning check makes stopping an already stopped
     * animation a no-op.
     */
    private void stopRingAnim(final ImageView view) {
        post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim = (AnimationDrawable) view.getDrawable();
                if (anim.isRunning()) {
                    anim.stop();
                }
            }
        });
    }

    public void setOnDoorBellCmdListener(OnDoorBellCmdListener listener) {
        this.mCmdListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Source rects cover the whole bitmap, so each image is drawn unscaled at its natural
        // size.
        mRefuseBitmapSrc.set(0, 0, mRefuseBitmap.getWidth(), mRefuseBitmap.getHeight());
        mAcceptBitmapSrc.set(0, 0, mAcceptBitmap.getWidth(), mAcceptBitmap.getHeight());


        // Refuse image sits 20 px from the left edge, vertically centred. Example: view 600x200
        // with an 80x60 bitmap gives (20, 70, 100, 130); heights use integer division, so odd
        // sizes lose a pixel.
        mRefuseBitmapDst.set(
                20,
                getHeight() / 2 - mRefuseBitmap.getHeight() / 2,
                20 + mRefuseBitmap.getWidth(),
                getHeight() / 2 + mRefuseBitmap.getHeight() / 2
        );

        // Mirror of the refuse rect against the right edge; with the same numbers the accept rect
        // is (500, 70, 580, 130).
        mAcceptBitmapDst.set(
                getWidth() - 20 - mAcceptBitmap.getWidth(),
                getHeight() / 2 - mAcceptBitmap.getHeight() / 2,
                getWidth() - 20,
                getHeight() / 2 + mAcceptBitmap.getHeight() / 2
        );

        canvas.drawBitmap(mRefuseBitmap, mRefuseBitmapSrc, mRefuseBitmapDst, mBitmapPaint);
        canvas.drawBitmap(mAcceptBitmap, mAcceptBitmapSrc, mAcceptBitmapDst, mBitmapPaint);

        // Needs mDoorBellRectF, which onLayout sets before any draw.
        judgeArrawLayout();
    }

    /**
     * 根据动画和Bitmap的实际宽度调整动画布局
     */
    private void judgeArrawLayout() {
        // Only the refuse view's overlap is tested, but when it overlaps either the refuse bitmap
        // or the bell's home rect, both animation views are stretched into the gaps with 3 px
        // padding on each side.
        if (mBellRingRefuseAnimView.getLeft() < mRefuseBitmapDst.right
                || mBellRingRefuseAnimView.getRight() > mDoorBellRectF.left) {
            mBellRingRefuseAnimView.layout((int) mRefuseBitmapDst.right + 3, mBellRingRefuseAnimView.getTop(), (int) mDoorBellRectF.left - 3, mBellRingRefuseAnimView.getBottom());
            mBellRingAcceptAnimView.layout((int) mDoorBellRectF.right + 3, mBellRingAcceptAnimView.getTop(), (int) mAcceptBitmapDst.left - 3, mBellRingAcceptAnimView.getBottom());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this layout, the same frame as the children's
        // getLeft/getTop, so they can be compared directly with child bounds and the cached rects.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if(action == MotionEvent.ACTION_DOWN){
            if(isPointerInView(x, y, mBell)){
                mIsPressed = true;
                this.mPressX = x;
                this.mPressY = y;
                LogUtil.d("bell", "pressed bell");
                stopRingAnim(mBellRingAnimBgView);
                // The background ring is hidden while dragging and restored on release.
                mBellRingAnimBgView.setVisibility(View.INVISIBLE);
                mBell.setSelected(true);
            }
        }else if(action == MotionEvent.ACTION_MOVE){
            if(mIsPressed){
                // Chooses which direction hint to show from the offset against the horizontal
                // centre. With width 600: x = 311 shows only accept, x = 289 only refuse, and
                // 290..310 shows both.
                if((x - (getWidth()/2) > 10)){
                    mBellRingAcceptAnimView.setVisibility(View.VISIBLE);
                    mBellRingRefuseAnimView.setVisibility(View.INVISIBLE);
                }else if(x < (getWidth()/2 - 10)){
                    mBellRingAcceptAnimView.setVisibility(View.INVISIBLE);
                    mBellRingRefuseAnimView.setVisibility(View.VISIBLE);
                }else{
                    mBellRingAcceptAnimView.setVisibility(View.VISIBLE);
                    mBellRingRefuseAnimView.setVisibility(View.VISIBLE);
                }
                // The bell follows the finger horizontally but keeps its home top and bottom,
                // clamped to the layout's width. With width 600 and bell width 100, x = 30 gives
                // left 0 and the bell is laid out at 0..100; x = 580 clamps right to 600 and lays
                // it out at 500..600.
                int left = (int) x - mBell.getWidth()/2 < 0 ? 0 : (int) x - mBell.getWidth()/2;
                int top = (int) mDoorBellRectF.top;
                int right = (int) x + mBell.getWidth()/2 > (getWidth()) ? (getWidth()) : (int) x + mBell.getWidth()/2;
                int bottom = (int) mDoorBellRectF.bottom;

                if(left == 0){
                    mBell.layout(0,top,mBell.getWidth(),bottom);
                }else if(right == getWidth()){
                    mBell.layout(getWidth() - mBell.getWidth(),top,getWidth(),bottom);
                }else{
                    mBell.layout(left, top, right, bottom);
                }
            }
        }else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            LogUtil.d("bell", "action up");
            if(mIsPressed){
                // Only ACTION_UP can fire a command; CANCEL just resets. Refuse and accept are
                // tested independently, refuse first.
                if(action == MotionEvent.ACTION_UP && isPointerInRectF(x, y, mRefuseBitmapDst, ACTION_REFUSE)){
                    if(mCmdListener != null){
                        LogUtil.d("bell", "do refuse");
                        mCmdListener.doRefuse();
                    }
                }
                if(action == MotionEvent.ACTION_UP && isPointerInRectF(x, y, mAcceptBitmapDst, ACTION_ACCEPT)){
                    if(mCmdListener != null){
                        LogUtil.d("bell", "do accept");
                        mCmdListener.doAccept();
                    }
                }
                // Reset order: clear the press flag, snap the bell back to the rect captured in
                // onLayout, then restore the ring animation, the normal bell state and both hints.
                mIsPressed = false;
                moveFirstLocation(mBell,mDoorBellRectF);
                startRingAnim(mBellRingAnimBgView);
                mBellRingAnimBgView.setVisibility(View.VISIBLE);
                mBell.setSelected(false);
                mBellRingAcceptAnimView.setVisibility(View.VISIBLE);
                mBellRingRefuseAnimView.setVisibility(View.VISIBLE);
            }
        }
        // Always consuming the event keeps later MOVE and UP events flowing to this view even when
        // the down missed the bell.
        return true;
    }



    private boolean isPointerInView(float x, float y, View view) {
        // Edges are inclusive, so a touch exactly on the bell's border counts as inside.
        if (x < view.getLeft() || x > view.getRight()
                || y < view.getTop() || y > view.getBottom()) {
            return false;
        }
        return true;
    }

    /**
     * @param x   按下x坐标
     * @param y   按下y坐标
     * @param dst 区域
     * @param action 滑动方向
     * @return 是否触发成功
     */
    private boolean isPointerInRectF(float x, float y, RectF dst, int action) {
        // Only the horizontal position matters; y and the other edges are ignored. For accept, any
        // x at or past the image's left edge (500 in the example) succeeds; for refuse, any x at
        // or before its right edge (100).
        boolean isSuc = false;
        if(action == ACTION_ACCEPT){
            if(x >= dst.left){
                isSuc = true;
            }
        }else if(action == ACTION_REFUSE){
            if(x <= dst.right){
                isSuc = true;
            }
        }else{
            isSuc = false;
        }
        return isSuc;
    }

    private void moveFirstLocation(View v, RectF f) {
        // Float bounds are truncated to ints for layout.
        v.layout((int) f.left, (int) f.top, (int) f.right, (int) f.bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Copies the bell's bounds from this layout pass. This is the home position restored
        // on release and the vertical band kept while dragging.
        mDoorBellRectF = new RectF(mBell.getLeft(),mBell.getTop(),mBell.getRight(),mBell.getBottom());
    }

    /**
     * A thin ImageView whose selected state is toggled on press and release, letting the selector
     * drawable show the pressed look.
     */
    class DoorBell extends ImageView {

        public DoorBell(Context context) {
            super(context);
            setScaleType(ImageView.ScaleType.CENTER_CROP);
            setBackgroundResource(0);
        }

        public void setImageSrc(int id) {
            setImageResource(id);
        }
    }

    /**
     * Callbacks are made from onTouchEvent on ACTION_UP only, and only when a listener is set.
     */
    public interface OnDoorBellCmdListener {

        void doRefuse();

        void doAccept();

    }

}
