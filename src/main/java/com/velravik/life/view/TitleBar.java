/*
 * A title bar built in code, with a left text or image, a centred title with an optional arrow,
 * right text, two right images and a bottom divider line. The constructor first reads XML
 * attributes into fields, then builds the child views, showing only those that got content, then
 * applies the mode. Clicks on the side views reach one OnTitleViewClickListener as a TitleBarView
 * value. In list mode a click on the centred title opens or closes a PopupWindow that holds a
 * four-column grid fed by the adapter from setAdapterData. Grid item clicks and open/close changes
 * go to their own listeners, and the arrow flips between up and down images to match
 * mIsDropDownListShowing.
 */
package com.velravik.life.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.utils.DensityConverter;

public class TitleBar extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Fully transparent black is used as the "no color given" marker, so an XML color of exactly
     * #00000000 is treated as unset and the built-in default text color stays.
     */
    public static final int NONE_COLOR = 0x00000000;

    /**
     * 普通的模式，只有标题栏
     */
    public static final int MODE_NORMAL = 0;

    /**
     * 列表模式，标题栏为一个按钮，点击按钮出现列表
     */
    public static final int MODE_LIST = 1;

    /**
     * The title and arrow sit in this one horizontal container, so a tap anywhere on either hits
     * the same click target and the pair stays centred together.
     */
    private LinearLayout mMiddleLayout;

    private TextView mTitleTextView;

    private TextView mLeftTextView;

    private TextView mRightTextView;

    private ImageView mLeftImageView;

    private ImageView mRightImageView;

    private ImageView mArrowImageView;

    private View mDivideView;

    private ImageView mSecondRightImageView;


    /**
     * Built lazily the first time the list opens and then reused, so its size and grid come from
     * the state at that first opening.
     */
    private PopupWindow window;


    private OnTitleViewClickListener mTitleBarListener;

    private OnDropDownItemClickListener mItemClickListener;

    private OnDropDownViewStatusChangedListener mDropDownViewStatusListener;

    /**
     * This adapter is handed to the grid only when the popup is first built; replacing it after
     * that does not reach the existing grid.
     */
    private BaseAdapter mAdapter;

    private int mLeftColor;

    private int mTitleColor;

    private int mRightColor;

    private String mLeftStr;

    private String mTitleStr;

    private String mRightStr;

    private Drawable mLeftImageDrawable;

    private Drawable mRightImageDrawable;

    private boolean mShowDivide;

    /**
     * Tracks the popup's open state for the title click toggle; it becomes false through
     * hideTitleList or through the popup's dismiss listener.
     */
    private boolean mIsDropDownListShowing;

    /**
     * The right image gets this id so that the second right image can be placed LEFT_OF it; it is
     * read during construction, so changing it later does not move any view.
     */
    public int RIGHT_IMAGEVIEW_ID = 10;

    public enum TitleBarView {
        BACK_BUTTON,
        LEFT_TEXT_VIEW,
        LEFT_IMAGE_VIEW,
        TITLE_VIEW,
        RIGHT_TEXT_VIEW,
        RIGHT_IMAGE_VIEW,
        RIGHT_SECOND_IMAGE_VIEW
    }


    /**
     * Only MODE_LIST enables the arrow and the drop-down; any other value behaves like
     * MODE_NORMAL.
     */
    private int mMode = MODE_NORMAL;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Set only by showBackButton; while it is true, a click on the left image is reported as
     * BACK_BUTTON instead of LEFT_IMAGE_VIEW.
     */
    private boolean mIsBackButtonShowing;

    /**
     * The order matters: initView applies the values that initFields read, and setTitleBarMode
     * touches the arrow view that initView creates.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // initFields overwrites this with the XML value, which also defaults to true, so the
        // divider shows unless the layout turns it off.
        mShowDivide = true;

        initFields(context, attrs);
        initView();
        setTitleBarMode(mMode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void initFields(Context context, AttributeSet attrs) {
        // Attributes are read by position in the VelravikLifeTitle styleable, so each index must
        // match the declaration order. Reordering the declared attributes changes what each read
        // returns.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VelravikLifeTitle);

        // A missing mode attribute gives MODE_NORMAL, so the arrow stays hidden and title clicks
        // do nothing.
        mMode = typedArray.getInt(0, MODE_NORMAL);

        mLeftStr = typedArray.getString(1);
        mTitleStr = typedArray.getString(2);
        mRightStr = typedArray.getString(3);

        mLeftColor = typedArray.getColor(5, NONE_COLOR);
        // The title color is read from index 4, before the left color at 5, which follows the
        // styleable's declaration order and not the left/title/right order used for the strings.
        mTitleColor = typedArray.getColor(4, NONE_COLOR);
        mRightColor = typedArray.getColor(6, NONE_COLOR);

        mLeftImageDrawable = typedArray.getDrawable(7);
        mRightImageDrawable = typedArray.getDrawable(8);

        mShowDivide = typedArray.getBoolean(9, true);

        // The TypedArray must be recycled only after every read is done; reading from it
        // afterwards is not allowed.
        typedArray.recycle();
    }

    /**
     * Each optional child starts GONE and becomes VISIBLE only when XML supplied its text or
     * drawable; the title view stays visible even when it has no text. RelativeLayout draws
     * children in the order they are added, so the divider, added last, draws above the rest.
     */
    public void initView() {
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height);

        mLeftTextView = new TextView(getContext());
        LayoutParams leftTextParams;

        leftTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        leftTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLeftTextView.setPadding(DensityConverter.dp2px(getContext(), 10), 0, 0, 0);
        mLeftTextView.setLayoutParams(leftTextParams);
        mLeftTextView.setVisibility(GONE);
        mLeftTextView.setSingleLine(true);
        mLeftTextView.setTextColor(getContext().getResources().getColor(R.color.text_grey));
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(mLeftTextView);

        mLeftImageView = new ImageView(getContext());
        LayoutParams leftImageViewParams;
        // Image buttons are square hit areas: as wide as the titlebar_height dimension and as tall
        // as the bar.
        leftImageViewParams = new LayoutParams(
                height,
                LayoutParams.MATCH_PARENT);
        leftImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLeftImageView.setPadding(getResources().getDimensionPixelSize(
                R.dimen.dp8), DensityConverter.dp2px(getContext(), 0),
                DensityConverter.dp2px(getContext(), 0), DensityConverter.dp2px(getContext(), 0));
        mLeftImageView.setLayoutParams(leftImageViewParams);
        mLeftImageView.setVisibility(GONE);
        mLeftImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mLeftImageView);

        mMiddleLayout = new LinearLayout(getContext());
        LayoutParams middleLayoutParams;
        middleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // The centre group is centred on the whole bar, not between the side views, so a long
        // title can run under the left or right views.
        middleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMiddleLayout.setLayoutParams(middleLayoutParams);
        mMiddleLayout.setOrientation(LinearLayout.HORIZONTAL);

        mTitleTextView = new TextView(getContext());
        LinearLayout.LayoutParams titleTextParams;
        titleTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextParams.gravity = Gravity.CENTER_VERTICAL;
        mTitleTextView.setLayoutParams(titleTextParams);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitleTextView.setTextColor(getContext().getResources().getColor(R.color.black_grey_final));
        mMiddleLayout.addView(mTitleTextView);

        mArrowImageView = new ImageView(getContext());
        LinearLayout.LayoutParams arrowImageViewParams;
        arrowImageViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        arrowImageViewParams.leftMargin = DensityConverter.dp2px(getContext(), 10);
        mArrowImageView.setLayoutParams(arrowImageViewParams);
        mArrowImageView.setVisibility(GONE);
        mArrowImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mArrowImageView.setImageResource(R.drawable.ic_title_arrow_down);
        mMiddleLayout.addView(mArrowImageView);

        addView(mMiddleLayout);

        mRightTextView = new TextView(getContext());
        LayoutParams rightTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRightTextView.setLayoutParams(rightTextParams);
        mRightTextView.setPadding(0, 0, DensityConverter.dp2px(getContext(), 8), 0);
        mRightTextView.setVisibility(GONE);
        mRightTextView.setSingleLine(true);
        mRightTextView.setTextColor(getContext().getResources().getColor(R.color.text_grey));
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(mRightTextView);

        mRightImageView = new ImageView(getContext());
        // The id must be set before the second right image's rule at the LEFT_OF line reads it;
        // with no id there, the relative rule has no anchor.
        mRightImageView.setId(RIGHT_IMAGEVIEW_ID);
        LayoutParams rightImageViewParams;
        rightImageViewParams = new LayoutParams(height,
                LayoutParams.MATCH_PARENT);
        rightImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRightImageView.setLayoutParams(rightImageViewParams);
        mRightImageView.setVisibility(GONE);
        mRightImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mRightImageView);

        mSecondRightImageView = new ImageView(getContext());
        LayoutParams secondRightImageViewParams;
        secondRightImageViewParams = new LayoutParams(height, LayoutParams.MATCH_PARENT);
        secondRightImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        secondRightImageViewParams.addRule(RelativeLayout.LEFT_OF, mRightImageView.getId());
        secondRightImageViewParams.rightMargin = DensityConverter.dp2px(getContext(),
                getResources()
                        .getDimension(R.dimen.dp8));
        mSecondRightImageView.setLayoutParams(secondRightImageViewParams);
        mSecondRightImageView.setVisibility(GONE);
        mSecondRightImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mSecondRightImageView);

        mDivideView = new View(getContext());
        LayoutParams dvideViewParams;
        dvideViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityConverter.dp2px
                (getContext(), 1));
        dvideViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mDivideView.setLayoutParams(dvideViewParams);
        mDivideView.setBackgroundResource(R.color.black_line1_final);
        addView(mDivideView);

        // Every clickable child shares this one listener, and onClick tells them apart by
        // identity.
        mLeftTextView.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mMiddleLayout.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
        mSecondRightImageView.setOnClickListener(this);

        if (mLeftStr != null && !TextUtils.isEmpty(mLeftStr)) {
            mLeftTextView.setText(mLeftStr);
            mLeftTextView.setVisibility(VISIBLE);
        }

        if (mTitleStr != null && !TextUtils.isEmpty(mTitleStr)) {
            mTitleTextView.setText(mTitleStr);
        }

        if (mRightStr != null && !TextUtils.isEmpty(mRightStr)) {
            mRightTextView.setText(mRightStr);
            mRightTextView.setVisibility(VISIBLE);
        }

        // Colors from XML override the defaults set above only when they differ from NONE_COLOR.
        if (mLeftColor != NONE_COLOR) {
            mLeftTextView.setTextColor(mLeftColor);
        }
        if (mTitleColor != NONE_COLOR) {
            mTitleTextView.setTextColor(mTitleColor);
        }
        if (mRightColor != NONE_COLOR) {
            mRightTextView.setTextColor(mRightColor);
        }

        if (mLeftImageDrawable != null) {
            mLeftImageView.setImageDrawable(mLeftImageDrawable);
            mLeftImageView.setVisibility(VISIBLE);
        }

        if (mRightImageDrawable != null) {
            mRightImageView.setImageDrawable(mRightImageDrawable);
            mRightImageView.setVisibility(VISIBLE);
        }

        if (mShowDivide) {
            mDivideView.setVisibility(VISIBLE);
        } else {
            mDivideView.setVisibility(GONE);
        }

    }

    /**
     * The mode is only checked when the title is clicked, so switching to MODE_NORMAL while the
     * list is open leaves it open until it is dismissed.
     */
    public void setTitleBarMode(int mode) {
        mMode = mode;
        if (mMode == MODE_LIST) {
            mArrowImageView.setVisibility(VISIBLE);
        } else {
            mArrowImageView.setVisibility(GONE);
        }
    }

    /**
     * Setting text also makes the view visible again, even if it was hidden earlier through
     * setVisibility(TitleBarView, int); the other text and image setters below work the same way.
     */
    public void setTitle(CharSequence titleStr) {
        mTitleTextView.setText(titleStr);
        if (mTitleTextView.getVisibility() != VISIBLE) {
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(int titleRes) {
        mTitleTextView.setText(titleRes);
        if (mTitleTextView.getVisibility() != VISIBLE) {
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    public void setTitleColor(int titleColor) {
        mTitleTextView.setTextColor(titleColor);
    }

    public void setLeftTextColor(int leftTextColor) {
        mLeftTextView.setTextColor(leftTextColor);
    }

    public void setRightTextColor(int rightTextColor) {
        mRightTextView.setTextColor(rightTextColor);
    }


    public CharSequence getTitle() {
        return mTitleTextView != null ? mTitleTextView.getText() : "";
    }

    /**
     * Any custom arrow set through setArrowImageResource is replaced by these up/down images the
     * next time the list opens or closes.
     */
    private void setArrowImageRes(boolean isShow) {
        if (isShow) {
            mArrowImageView.setImageResource(R.drawable.ic_title_arrow_up);
        } else {
            mArrowImageView.setImageResource(R.drawable.ic_title_arrow_down);
        }
    }

    public void setLeftText(CharSequence leftTextStr) {
        mLeftTextView.setText(leftTextStr);
        if (mLeftTextView.getVisibility() != VISIBLE) {
            mLeftTextView.setVisibility(VISIBLE);
        }
    }

    public void setLeftText(int leftTextRes) {
        mLeftTextView.setText(leftTextRes);
        if (mLeftTextView.getVisibility() != VISIBLE) {
            mLeftTextView.setVisibility(VISIBLE);
        }
    }

    public void setRightText(CharSequence rightTextStr) {
        mRightTextView.setText(rightTextStr);
        if (mRightTextView.getVisibility() != VISIBLE) {
            mRightTextView.setVisibility(VISIBLE);
        }
    }

    public void setRightText(int rightTextRes) {
        mRightTextView.setText(rightTextRes);
        if (mRightTextView.getVisibility() != VISIBLE) {
            mRightTextView.setVisibility(VISIBLE);
        }
    }

    public void setLeftImageResource(int resId) {
        mLeftImageView.setImageResource(resId);
        if (mLeftImageView.getVisibility() != VISIBLE) {
            mLeftImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Uses the left image slot, so it replaces any drawable from XML or from setLeftImageResource,
     * and from then on left image clicks report BACK_BUTTON.
     */
    public void showBackButton() {
        mIsBackButtonShowing = true;
        mLeftImageView.setImageResource(R.drawable.back_black);
        if (mLeftImageView.getVisibility() != VISIBLE) {
            mLeftImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Makes the arrow visible even in MODE_NORMAL, but title clicks still do nothing there because
     * onClick checks the mode.
     */
    public void setArrowImageResource(int resId) {
        mArrowImageView.setImageResource(resId);
        if (mArrowImageView.getVisibility() != VISIBLE) {
            mArrowImageView.setVisibility(VISIBLE);
        }
    }

    public void setRightImageResource(int resId) {
        mRightImageView.setImageResource(resId);
        if (mRightImageView.getVisibility() != VISIBLE) {
            mRightImageView.setVisibility(VISIBLE);
        }
    }

    public void setSecondRightImageResource(int resId) {
        mSecondRightImageView.setImageResource(resId);
        if (mSecondRightImageView.getVisibility() != VISIBLE) {
            mSecondRightImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the choice in mShowDivide and applies it right away.
     */
    public void showDivide(boolean isShow) {
        mShowDivide = isShow;
        if (mShowDivide) {
            mDivideView.setVisibility(VISIBLE);
        } else {
            mDivideView.setVisibility(GONE);
        }
    }

    public void setAdapterData(BaseAdapter adapterData) {
        this.mAdapter = adapterData;
    }

    /**
     * The flag and the up arrow are set even when no adapter is set. In that case nothing opens,
     * but the next title click goes down the hide path and resets them.
     */
    private void showTitleList() {
        mIsDropDownListShowing = true;
        if (mAdapter != null) {
            if (window == null) {
                // The count sets the popup height with ceiling division over the 4 grid columns.
                // For example, 9 items give (9+3)/4 = 3 rows, so 3*52+20 = 176dp, and 0 items give
                // only the 20dp of padding.
                int itemCounts = mAdapter.getCount();

                RelativeLayout root = new RelativeLayout(getContext());
                LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                        .MATCH_PARENT);
                root.setLayoutParams(rootParams);
                int padding10 = DensityConverter.dp2px(getContext(), 10);
                root.setPadding(padding10, padding10, padding10, padding10);
                root.setBackgroundResource(R.color.bg_white);

                GridView gridView = new GridView(getContext());
                LayoutParams gridParams;
                gridParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                gridView.setLayoutParams(gridParams);
                gridView.setNumColumns(4);
                gridView.setAdapter(mAdapter);
                gridView.setBackgroundResource(android.R.color.transparent);
                root.addView(gridView);
                gridView.setSelector(android.R.color.transparent);
                gridView.setOnItemClickListener(this);

                // height: 52dp per row of 4 items plus 20dp padding
                window = new PopupWindow(root,
                        this.getWidth(),
                        DensityConverter.dp2px(getContext(), ((itemCounts + 3) / 4 * 52 + 20)));
            }
            // Runs whenever the popup closes, whether by hideTitleList or by a touch outside or
            // the back key. It keeps the flag, the arrow and the status listener in step with the
            // popup.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mIsDropDownListShowing = false;
                    setArrowImageRes(false);
                    if (mDropDownViewStatusListener != null) {
                        mDropDownViewStatusListener.onDropDownViewStatusChanged(false);
                    }
                }
            });

            // A background drawable together with focusable and outside-touchable lets a touch
            // outside the popup, or the back key, close it, and that close runs the dismiss
            // listener above.
            window.setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color
                    .transparent));
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.update();
            // The popup is anchored under the whole bar, and its width was taken from this bar's
            // width when it was first built.
            window.showAsDropDown(this);
            window.setAnimationStyle(R.style.up_to_down);

            if (mDropDownViewStatusListener != null) {
                mDropDownViewStatusListener.onDropDownViewStatusChanged(true);
            }
        }

        setArrowImageRes(true);
    }

    /**
     * The status listener is not called here directly; it is told through the dismiss listener,
     * which window.dismiss() runs.
     */
    private void hideTitleList() {
        mIsDropDownListShowing = false;
        if (window != null) {
            window.dismiss();
        }
        setArrowImageRes(false);
    }

    /**
     * Public entry for closing the list, for example after a grid item click, because onItemClick
     * leaves the popup open.
     */
    public void hideDropDownPage() {
        hideTitleList();
    }

    /**
     * Each enum value picks the child view whose visibility is set; a value with no case leaves
     * every view unchanged.
     */
    public void setVisibility(TitleBarView view, int visibility) {
        switch (view) {
            case BACK_BUTTON:
                mArrowImageView.setVisibility(visibility);
                break;
            case LEFT_TEXT_VIEW:
                mLeftTextView.setVisibility(visibility);
                break;
            case LEFT_IMAGE_VIEW:
                mLeftImageView.setVisibility(visibility);
                break;
            case TITLE_VIEW:
                mTitleTextView.setVisibility(visibility);
                break;
            case RIGHT_TEXT_VIEW:
                mRightTextView.setVisibility(visibility);
                break;
            case RIGHT_IMAGE_VIEW:
                mRightImageView.setVisibility(visibility);
                break;
        }
    }


    /**
     * Uses the same mapping as setVisibility(TitleBarView, int) and returns INVISIBLE for a value
     * with no case.
     */
    public int getVisibility(TitleBarView view) {
        int visibility = View.INVISIBLE;
        switch (view) {
            case BACK_BUTTON:
                visibility = mArrowImageView.getVisibility();
                break;
            case LEFT_TEXT_VIEW:
                visibility = mLeftTextView.getVisibility();
                break;
            case LEFT_IMAGE_VIEW:
                visibility = mLeftImageView.getVisibility();
                break;
            case TITLE_VIEW:
                visibility = mTitleTextView.getVisibility();
                break;
            case RIGHT_TEXT_VIEW:
                visibility = mRightTextView.getVisibility();
                break;
            case RIGHT_IMAGE_VIEW:
                visibility = mRightImageView.getVisibility();
                break;
        }
        return visibility;
    }

    public void setOnTitleViewClickListener(OnTitleViewClickListener titleBarListener) {
        this.mTitleBarListener = titleBarListener;
    }


    /**
     * The plain View class compares by identity in equals, so each branch matches one specific
     * child. A title click never reaches mTitleBarListener; it only opens or closes the list in
     * MODE_LIST.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mLeftTextView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.LEFT_TEXT_VIEW);
            }
        } else if (v.equals(mLeftImageView)) {
            if (mTitleBarListener != null) {
                if (mIsBackButtonShowing) {
                    mTitleBarListener.onTitleBarClick(TitleBarView.BACK_BUTTON);
                } else {
                    mTitleBarListener.onTitleBarClick(TitleBarView.LEFT_IMAGE_VIEW);
                }
            }
        } else if (v.equals(mMiddleLayout)) {
            if (mMode == MODE_LIST) {
                if (mIsDropDownListShowing) {
                    hideTitleList();
                } else {
                    showTitleList();
                }
            }
        } else if (v.equals(mRightTextView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_TEXT_VIEW);
            }
        } else if (v.equals(mRightImageView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_IMAGE_VIEW);
            }
        } else if (v.equals(mSecondRightImageView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_SECOND_IMAGE_VIEW);
            }
        }
    }

    /**
     * Receives which side element was tapped; the centred title is not reported through it.
     */
    public interface OnTitleViewClickListener {
        void onTitleBarClick(TitleBarView view);
    }

    public void setOnDropDownItemClickListener(OnDropDownItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Grid clicks from the popup are passed through unchanged, with the position in the adapter
     * set by setAdapterData.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mItemClickListener != null) {
            mItemClickListener.onDropDownItemClick(parent, view, position, id);
        }
    }

    public interface OnDropDownItemClickListener {
        void onDropDownItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public void setOnDropDownViewStatusChangedListener(OnDropDownViewStatusChangedListener
                                                               dropDownViewStatusListener) {
        mDropDownViewStatusListener = dropDownViewStatusListener;

    }

    /**
     * Called with true right after the popup is shown and with false from its dismiss listener.
     */
    public interface OnDropDownViewStatusChangedListener {
        void onDropDownViewStatusChanged(boolean isShowing);
    }

    /**
     * Returns the live child view, so changes a caller makes to it show in the bar at once.
     */
    public ImageView getRightImageView() {
        return mRightImageView;
    }

}
