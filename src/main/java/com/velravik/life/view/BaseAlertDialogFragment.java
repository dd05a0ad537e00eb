/*
 * Builds a configurable alert dialog. Callers set an optional title icon, a message or custom
 * content view, and negative and positive buttons through setters that only record values and
 * flags. onCreateView then inflates the layout and applies what was recorded. The title travels in
 * the fragment arguments, while every other setting lives in plain fields. Setters must therefore
 * run before the view is created, because later calls change nothing already on screen. A fragment
 * the system recreates through the no-argument constructor keeps only its title.
 */
package com.velravik.life.view;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.R;

@SuppressLint({ "NewApi", "ValidFragment" })
public class BaseAlertDialogFragment extends DialogFragment {
	private static final String TAG = BaseAlertDialogFragment.class.getSimpleName();
	private static final String TITILE = "title";
	public Context mContext;
	private RelativeLayout mTitleLayout;
	private ImageView mTitleIconImgView;
	private TextView mTitleTv;
	private FrameLayout mCustomContentLayout;
	private TextView mDefaultContentTv;
	private RelativeLayout mBtnLayout;
	private Button mNegativeBtn;
	private Button mPositiveBtn;
	// These flags are set by the setters. onCreateView reads each one to decide whether to bind
	// that part of the dialog or hide it.
	private boolean hasSetCustomView;
	private boolean hasSetMessage;
	private boolean hasSetPositiveBtn;
	private boolean hasSetNegativeBtn;
	private boolean hasSetTitleIcon;
	private boolean isDissmissAllBtn;

	private View mCustomView;
	private int mTitleIconResId;
	private String mTitle;
	private String mMsg;
	private String mPostiveBtnShowName;
	private String mNegativeBtnShowName;
	private OnClickListener mPositiveListener;
	private OnClickListener mNegativeListener;

	public BaseAlertDialogFragment() {
		super();
	}

	// Only this constructor sets mContext, which setCustomView(int) needs in order to inflate its
	// layout.
	public BaseAlertDialogFragment(Context context, String title) {
		this();
		mContext = context;
		Bundle bundle = new Bundle();
		bundle.putString(TITILE, title);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature has to be requested before content is added to the dialog, so removing
		// the title bar comes first.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);

		View view = inflater.inflate(R.layout.fragment_dialog_base_alert, null, false);
		mTitleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
		mTitleIconImgView = (ImageView) view.findViewById(R.id.title_ic_imgview);
		mTitleTv = (TextView) view.findViewById(R.id.title_tv);
		mCustomContentLayout = (FrameLayout) view.findViewById(R.id.default_content_layout);
		mDefaultContentTv = (TextView) view.findViewById(R.id.default_content_tv);
		mBtnLayout = (RelativeLayout) view.findViewById(R.id.btn_layout);
		mNegativeBtn = (Button) view.findViewById(R.id.negative_btn);
		mPositiveBtn = (Button) view.findViewById(R.id.positive_btn);

		mTitle = getArguments().getString(TITILE);
		mTitleTv.setText(mTitle);
		if (hasSetTitleIcon) {
			mTitleIconImgView.setImageResource(mTitleIconResId);
		} else {
			mTitleIconImgView.setVisibility(View.GONE);
		}
		// A custom view replaces whatever the content frame already holds.
		if (hasSetCustomView) {
			mCustomContentLayout.removeAllViews();
			mCustomContentLayout.addView(mCustomView);
		}
		if (hasSetNegativeBtn) {
			mNegativeBtn.setText(mNegativeBtnShowName);
			mNegativeBtn.setOnClickListener(mNegativeListener);
		} else {
			mNegativeBtn.setVisibility(View.GONE);
		}

		if (hasSetPositiveBtn) {
			mPositiveBtn.setText(mPostiveBtnShowName);
			mPositiveBtn.setOnClickListener(mPositiveListener);
		} else {
			mPositiveBtn.setVisibility(View.GONE);
		}

		if (isDissmissAllBtn) {
			mBtnLayout.setVisibility(View.GONE);
		}

		// A custom view wins over a message whatever order the setters ran in. With neither one
		// set, the whole content frame is hidden.
		if (hasSetMessage && !hasSetCustomView) {
			mDefaultContentTv.setText(mMsg);
		}
		
		if(!hasSetMessage && !hasSetCustomView){
			mCustomContentLayout.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// The view is kept as-is and is only added to the content frame when onCreateView runs.
	public void setCustomView(View view) {
		hasSetCustomView = true;
		mCustomView = view;
	}

	// Inflates at once with no parent, so the layout root's own layout params are dropped. It
	// requires a non-null mContext from the two-argument constructor.
	public void setCustomView(int resId) {
		hasSetCustomView = true;
		View view = LayoutInflater.from(mContext).inflate(resId, null);
		mCustomView = view;
	}

	public void setTitleIcon(int resId) {
		hasSetTitleIcon = true;
		mTitleIconResId = resId;
	}

	// The text is shown only if no custom view was set.
	public void setMessage(String msg) {
		hasSetMessage = true;
		mMsg = msg;
	}

	// Buttons not set this way are hidden. The listener is attached directly, so a click does not
	// dismiss the dialog unless the listener itself does.
	public void setNegativeBtn(String showName, OnClickListener listener) {
		hasSetNegativeBtn = true;
		mNegativeBtnShowName = showName;
		mNegativeListener = listener;
	}

	public void setPositiveBtn(String showName, OnClickListener listener) {
		hasSetPositiveBtn = true;
		mPostiveBtnShowName = showName;
		mPositiveListener = listener;
	}

	// Hides the entire button row, including buttons set with setNegativeBtn or setPositiveBtn.
	public void dismissAllBtn() {
		isDissmissAllBtn = true;
	}

	public void dismissDialog() {
		dismiss();
	}

}
