/*
 * Lets the user choose how long to renew an existing cloud service order and fetches the price
 * before moving on to payment. The order arrives as a serializable intent extra. onCreate shows
 * the current package details, builds a 1–12 month selector and requests the one-month price
 * behind a modal wait dialog. Each selection or retry bumps mReqIdToGetPrice and asks mSession for
 * a price. Callbacks whose id isn't the latest are dropped, and matching ones post to mHandler so
 * the views change through the handler. The OK button passes the chosen days and price to
 * DeviceCloudServicePayActivity once the agreement box is ticked and a price is held.
 */
package com.velravik.life.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.comboseekbar.ComboSeekBar;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CloudService;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;
import com.velravik.video.sdk.platform.entity.Price;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCloudServiceRenewPriceResult;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceCloudServiceRenewActivity extends BaseActivity implements AdapterView.OnItemClickListener, PlatformResultHandler,
		View.OnClickListener {

	private static final int HANDLER_RENEW_CLOUD_SERVICE_SUCCESS = 1;
	private static final int HANDLER_RENEW_CLOUD_SERVICE_FAILED = 2;

	private static final String EXTRA_ORDER = "order";

	/**
	 * Callers must supply a non-null order, because onCreate and most handlers dereference it
	 * without checking.
	 */
	public static void startActivity(Context fromContext, HistoryCloudOrder order) {
		Intent intent = new Intent();
		intent.setClass(fromContext, DeviceCloudServiceRenewActivity.class);

		intent.putExtra(EXTRA_ORDER, order);
		fromContext.startActivity(intent);
	}

	private TextView mPackageNameTv, mPackageTimeLenTv, mPackageStartTimeTv;
	private ComboSeekBar mRenewSeekbar;
	private Button mOkBtn, mReqPriceAgainBtn;
	private TextView mAboutUsTv, mPriceTv;

	private CheckBox mAgreeCheckBox;

	/**
	 * Month labels "1" to "12". A seek-bar position indexes this list, and onItemClick turns the
	 * label into days.
	 */
	private List<String> timeStrList = new ArrayList<String>();

	/**
	 * Id of the newest price request. It is pre-incremented on each send, so the first request
	 * uses 1 and results carrying an older id can be ignored.
	 */
	private int mReqIdToGetPrice;
	// The seek bar's first stop (1 month), whose price onCreate requests behind the wait dialog.
	private int mSelectedTimeOfDay = 30;
	/**
	 * Cleared when a request starts and set only by a matching success, so a non-null value
	 * belongs to the current mSelectedTimeOfDay.
	 */
	private Price mSelectedPriceInfo;

	private ProgressBar mWaitPriceProgress;

	private HistoryCloudOrder order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_cloud_service_renew);

		mPackageNameTv = (TextView) findViewById(R.id.cloud_service_renew_package_content_tv);
		mPackageTimeLenTv = (TextView) findViewById(R.id.cloud_service_renew_time_content_tv);
		mPackageStartTimeTv = (TextView) findViewById(R.id.cloud_service_renew_start_time_content_tv);

		mRenewSeekbar = (ComboSeekBar) findViewById(R.id.cloud_service_package_time_seekbar);
		mPriceTv = (TextView) findViewById(R.id.cloud_service_package_price_tv);

		mAboutUsTv = (TextView) findViewById(R.id.cloud_service_about_us_text);
		mOkBtn = (Button) findViewById(R.id.cloud_service_ok_btn);
		mReqPriceAgainBtn = (Button) findViewById(R.id.cloud_service_price_req_price_again_btn);

		mAgreeCheckBox = (CheckBox) findViewById(R.id.cloud_service_about_us_agree_checkbox);
		mWaitPriceProgress = (ProgressBar) findViewById(R.id.cloud_service_price_progress);

		mRenewSeekbar.setOnItemClickListener(this);
		mOkBtn.setOnClickListener(this);
		mReqPriceAgainBtn.setOnClickListener(this);

		order = (HistoryCloudOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);

		initPackageInfo();
		initComboSeekBar();
		initAboutUsTv();

		// The dialog can't be cancelled and is dismissed only by either handler branch or
		// onDestroy, so the screen stays blocked until this first request answers.
		showWaitProgressDialog();
		requestSelectedPrice(order.getCloudService(), mSelectedTimeOfDay);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void initPackageInfo() {
		mPackageNameTv.setText(order.getCloudService().getName());
		// Service time is in days and shown as whole months by integer division, e.g. 90 gives 3
		// and 45 gives 1.
		mPackageTimeLenTv.setText(order.getServiceTime() / 30 + getString(R.string.cloud_service_month));

		// start time is given in seconds
		Date date = new Date(order.getStartTime() * 1000L);
		// Formats in the device's default time zone, so the shown day can differ between devices
		// near midnight.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		mPackageStartTimeTv.setText(dateFormat.format(date).toString());
	}

	private void initComboSeekBar() {
		for (int i = 1; i < 13; i++) {
			timeStrList.add(String.valueOf(i));
		}
		mRenewSeekbar.setColor(mContext.getResources().getColor(R.color.actionbar_blue));
		mRenewSeekbar.setAdapter(timeStrList);
	}

	private void initAboutUsTv() {

		// The whole label is made clickable, blue and underlined, and tapping it opens the service
		// agreement screen.
		SpannableString spanStr = new SpannableString(getString(R.string.cloud_service_package_velravik_service));
		spanStr.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				startActivity(new Intent(mContext, RegistVelravikProtocalActivity.class));
			}
		}, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
		mAboutUsTv.setMovementMethod(LinkMovementMethod.getInstance());
		mAboutUsTv.append(getString(R.string.cloud_service_package_about_us_agree));
		mAboutUsTv.append(" (");
		mAboutUsTv.append(spanStr);
		mAboutUsTv.append(")");
	}

	private ProgressDialog mWaitProgressDialog;

	/**
	 * Built once on first use and reused, and show is skipped when already visible so repeated
	 * calls don't stack dialogs.
	 */
	private void showWaitProgressDialog() {
		if (mWaitProgressDialog == null) {
			mWaitProgressDialog = new ProgressDialog(mContext);
			mWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mWaitProgressDialog.setIndeterminate(true);
			mWaitProgressDialog.setCancelable(false);
			mWaitProgressDialog.setMessage(getString(R.string.wait));
		}
		if (!mWaitProgressDialog.isShowing())
			mWaitProgressDialog.show();
	}

	private void dismissWaitProgressDialog() {
		if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing())
			mWaitProgressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		dismissWaitProgressDialog();
		// Nulling mHandler after clearing queued messages makes later platform callbacks skip
		// posting, since both callbacks check it for null first.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the position to days through the label, e.g. position 2 → "3" → 90 days.
		mSelectedTimeOfDay = Integer.valueOf(timeStrList.get(position)) * 30;
		requestSelectedPrice(order.getCloudService(), mSelectedTimeOfDay);
	}

	private void requestSelectedPrice(CloudService serviceType, int day) {
		// A null service or zero days sends nothing and leaves the current price and views as they
		// are.
		if (serviceType != null && day != 0) {
			mSelectedPriceInfo = null;
			mPriceTv.setText("");
			// Hides the old price and retry button and shows the spinner until the handler reports
			// the outcome.
			mWaitPriceProgress.setVisibility(View.VISIBLE);
			mPriceTv.setVisibility(View.INVISIBLE);
			mReqPriceAgainBtn.setVisibility(View.INVISIBLE);
			mSession.getCloudServiceRenewPrice(++mReqIdToGetPrice, order, day, Country.CHINA, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_service_price_req_price_again_btn:
			requestSelectedPrice(order.getCloudService(), mSelectedTimeOfDay);
			break;
		case R.id.cloud_service_ok_btn:
			// Checks run in order: agreement first, then a selection, then a fetched price, and
			// only the first failing one shows a toast.
			if (!mAgreeCheckBox.isChecked()) {
				ToastUtil.showToast(R.string.cloud_service_read_velravik_service_alert);
				break;
			}
			if (mSelectedTimeOfDay == 0) {
				ToastUtil.showToast(R.string.cloud_service_select_renew_pacakge_alert);
				break;
			}
			if (mSelectedPriceInfo == null) {
				ToastUtil.showToast(R.string.cloud_service_get_price_alert);
				break;
			}
			// Hands over the selected days and the price fetched for them, together with the order
			// and its service.
			DeviceCloudServicePayActivity.startActivity(mContext, 12, order.getDeviceId(), order.getChannel(),
					order, order.getCloudService(), mSelectedTimeOfDay, Country.CHINA, mSelectedPriceInfo);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(PlatformResult result) {
		PlatformCmd cmd = result.getRequestCommand();
		// only the latest price request is taken into account
		if (cmd == PlatformCmd.getCloudServiceRenewPrice && (mReqIdToGetPrice == result.getRequestId())) {
			// The command check above is what makes this cast valid.
			GetCloudServiceRenewPriceResult ret = (GetCloudServiceRenewPriceResult) result;
			// Stored here on the callback's thread, then read by the handler when it updates the
			// price text.
			mSelectedPriceInfo = ret.getPrice();
			if (mHandler != null)
				mHandler.obtainMessage(HANDLER_RENEW_CLOUD_SERVICE_SUCCESS).sendToTarget();
		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		PlatformCmd cmd = result.getRequestCommand();
		if (cmd == PlatformCmd.getCloudServiceRenewPrice && (mReqIdToGetPrice == result.getRequestId())) {
			if (mHandler != null)
				mHandler.obtainMessage(HANDLER_RENEW_CLOUD_SERVICE_FAILED).sendToTarget();
		}
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException exception) {
		// Transport errors reuse the command-failure path with -1 so the retry button appears,
		// then HttpExceptionHandler reports the exception itself.
		onCommandExecFailure(result, -1);
		HttpExceptionHandler.handler(mContext, exception);
	}

	/**
	 * Every view change from a price result goes through this handler, which is why the callbacks
	 * only post messages here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_RENEW_CLOUD_SERVICE_SUCCESS:
				dismissWaitProgressDialog();
				// A successful reply that carries no price is treated like a failure and offers a
				// retry.
				if (mSelectedPriceInfo != null) {
					mWaitPriceProgress.setVisibility(View.INVISIBLE);
					mReqPriceAgainBtn.setVisibility(View.INVISIBLE);
					mPriceTv.setVisibility(View.VISIBLE);
					// Two fixed decimals, e.g. 12.5 becomes "12.50", followed directly by the
					// currency string.
					DecimalFormat df = new DecimalFormat("0.00");
					df.format(mSelectedPriceInfo.getMoney().doubleValue());
					mPriceTv.setText(df.format(mSelectedPriceInfo.getMoney().doubleValue()) + mSelectedPriceInfo.getCurrency());
				} else {
					mWaitPriceProgress.setVisibility(View.INVISIBLE);
					mPriceTv.setVisibility(View.INVISIBLE);
					mReqPriceAgainBtn.setVisibility(View.VISIBLE);
				}
				break;

			// Clears the spinner and the price and offers a retry, which calls
			// requestSelectedPrice again with the same day count.
			case HANDLER_RENEW_CLOUD_SERVICE_FAILED:
				dismissWaitProgressDialog();
				mWaitPriceProgress.setVisibility(View.INVISIBLE);
				mPriceTv.setVisibility(View.INVISIBLE);
				mReqPriceAgainBtn.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
}
