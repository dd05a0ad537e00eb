/*
 * Lets the user upgrade the cloud package of an existing order, passed in through the intent, and
 * then go on to payment. onCreate shows a blocking spinner and asks mSession for the package list.
 * Session callbacks post messages to mHandler, and handleMessage makes all UI changes from them.
 * Choosing a different package asks for its price difference, and a request id makes sure only the
 * newest reply is shown. The OK button checks the agreement, the chosen package and the loaded
 * price before it opens DeviceCloudServicePayActivity.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ToastUtil;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CloudService;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;
import com.velravik.video.sdk.platform.entity.Price;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCloudServiceUpdatePriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServicesResult;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 云服务升级
 */
public class DeviceCloudServiceUpdateActivity extends BaseActivity implements PlatformResultHandler, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent key under which startActivity stores the serialized HistoryCloudOrder and onCreate
     * reads it back.
     */
    private final static String EXTRA_ORDER = "order";

    /**
     * Packages returned by getCloudServices, in server order; onSuccess appends to it and the
     * adapter reads from it.
     */
    private List<CloudService> mCloudPackageInfoList = new ArrayList<CloudService>();
    /**
     * Checked flag for each package, kept at the same index as mCloudPackageInfoList; it is filled
     * only after the list arrives, so it must stay the same length before the adapter reads it.
     */
    private ArrayList<Boolean> mCloudPackageSelectedList = new ArrayList<Boolean>();

    private ListView mPackageInfoListview;
    private Button mOkBtn;
    private CheckBox mAgreeCheckBox;
    private ProgressBar mWaitPriceProgress;
    private Button mReqPriceAgainBtn;
    private TextView mUsedRangeTimeTv;
    private TextView mRemainedTimeTv;
    private TextView mPriceTv;
    private TextView mPackageTimeRangeTv;
    private TextView mAboutUsTv;

    private ProgressDialog mWaitProgressDialog;

    private HistoryCloudOrder order;

    /**
     * Whole days left before the order expires, as set by initTimeTv; it is passed on to the
     * payment screen.
     */
    private int mRemainedDay;//剩余的使用天数

    /**
     * Counter for price requests: each new price request, or a switch back to the current package,
     * raises it, and a price reply counts only if its request id equals the value at that moment.
     * Example: it starts at 100 and picking package B sends request 101; going back to the current
     * package raises it to 102, so a late reply for 101 is dropped.
     */
    private int mReqIdToGetPrice = 100;

    /**
     * Price difference for the chosen package; null while no valid price is loaded, and the OK
     * button refuses to continue in that case.
     */
    private Price mSelectedPriceInfo;
    /**
     * Package the radio list has checked; it starts as the order's current package once the list
     * loads.
     */
    private CloudService mSelectedCloudServiceType;

    private CloudPacakgeInfoAdapter mPackageInfoAdapter;

    /**
     * Puts the order into the intent before starting, because onCreate reads it without a null
     * check.
     */
    public static void startActivity(Context fromContext, HistoryCloudOrder order) {
        Intent intent = new Intent();
        intent.setClass(fromContext, DeviceCloudServiceUpdateActivity.class);
        intent.putExtra(EXTRA_ORDER, order);
        fromContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_cloud_service_update);
        mPackageInfoListview = (ListView) findViewById(R.id.cloud_service_update_package_info_listview);
        mOkBtn = (Button) findViewById(R.id.cloud_service_ok_btn);
        mAgreeCheckBox = (CheckBox) findViewById(R.id.cloud_service_about_us_agree_checkbox);
        mWaitPriceProgress = (ProgressBar) findViewById(R.id.cloud_service_price_progress);
        mReqPriceAgainBtn = (Button) findViewById(R.id.cloud_service_price_req_price_again_btn);
        mAboutUsTv = (TextView) findViewById(R.id.cloud_service_about_us_text);
        mPriceTv = (TextView) findViewById(R.id.cloud_service_package_price_difference_tv);
        mUsedRangeTimeTv = (TextView) findViewById(R.id.cloud_service_update_time_used_range_tv);
        mRemainedTimeTv = (TextView) findViewById(R.id.cloud_service_update_time_used_remaind_time_tv);
        // The order must be read before initTimeTv and before any callback, since both use it at
        // once.
        order = (HistoryCloudOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
        mAgreeCheckBox.setOnCheckedChangeListener(this);
        mOkBtn.setOnClickListener(this);
        mReqPriceAgainBtn.setOnClickListener(this);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        initAboutUsTv();
        // The spinner cannot be cancelled, so the screen stays blocked until the package list
        // reply is handled.
        showWaitProgressDialog();
        requestCloudPacakgeInfo();
        // Runs after the async request is sent; the reply comes through mHandler, so it cannot
        // overtake this call.
        initTimeTv();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the dialog only once and shows it only when hidden, so calling it again does not
     * stack dialogs.
     */
    private void showWaitProgressDialog() {
        if (mWaitProgressDialog == null) {
            mWaitProgressDialog = new ProgressDialog(mContext);
            mWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mWaitProgressDialog.setIndeterminate(true);
            mWaitProgressDialog.setCancelable(false);
            mWaitProgressDialog.setMessage(getString(R.string.wait));
        }
        if (!mWaitProgressDialog.isShowing()) {
            mWaitProgressDialog.show();
        }
    }

    private void dismissWaitProgressDialog() {
        if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
            mWaitProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog first so it is not left attached to a finished window.
        dismissWaitProgressDialog();
        if (mHandler != null) {
            // Drops queued messages and nulls mHandler, so session replies that arrive after
            // destroy skip every UI update, since each callback checks for null.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    private void initTimeTv() {

        // Order times are in seconds, so they are multiplied by 1000 for Date.
        Date startDate = new Date(order.getStartTime() * 1000);
        Date endDate = new Date(order.getExpireTime() * 1000);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        mUsedRangeTimeTv.setText(new StringBuilder(dateFormat.format(startDate)).append("-").append(dateFormat.format(endDate)).toString());

        Calendar calendar = Calendar.getInstance();
        // Seconds left divided by 86400 and truncated toward zero: 2.5 days left shows 2, and an
        // order that expired half a day ago shows 0, not -1.
        mRemainedDay = (int) ((order.getExpireTime() - calendar.getTimeInMillis() / 1000) / (3600 * 24));
        mRemainedTimeTv.setText(getString(R.string.cloud_service_remained_days, mRemainedDay));
    }

    private void initAboutUsTv() {

        // The whole service-terms string becomes one link: clickable, blue and underlined.
        SpannableString spanStr = new SpannableString(getString(R.string.cloud_service_package_velravik_service));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(mContext, RegistVelravikProtocalActivity.class));
            }
        };
        spanStr.setSpan(clickableSpan, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
        spanStr.setSpan(blueSpan, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan u = new UnderlineSpan();
        spanStr.setSpan(u, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed, or taps never reach the ClickableSpan.
        mAboutUsTv.setMovementMethod(LinkMovementMethod.getInstance());
        mAboutUsTv.append(getString(R.string.cloud_service_package_about_us_agree));
        mAboutUsTv.append(" (");
        // The text reads as the agree sentence followed by the linked terms in parentheses.
        mAboutUsTv.append(spanStr);
        mAboutUsTv.append(")");
    }

    /**
     * Called only after mCloudPackageSelectedList is filled, so getView can index both lists.
     */
    private void initPackageInfoListView() {

        mPackageInfoAdapter = new CloudPacakgeInfoAdapter();
        mPackageInfoListview.setAdapter(mPackageInfoAdapter);

    }

    private void requestCloudPacakgeInfo() {

        // Request id 1 is fixed; the package list reply is matched by command, not by id.
        mSession.getCloudServices(1, this);
    }

    private void requestSelectedPrice(CloudService service) {
        if (service != null) {
            // Picking the order's own package costs nothing, so no request is sent; the counter is
            // still raised so an earlier price reply still in flight is ignored.
            if (service.getId() == order.getCloudService().getId()) {
                mReqIdToGetPrice++;
                mSelectedPriceInfo = null;
                mPriceTv.setText("0.00RMB");
                mReqPriceAgainBtn.setVisibility(View.INVISIBLE);
                mWaitPriceProgress.setVisibility(View.INVISIBLE);
                mPriceTv.setVisibility(View.VISIBLE);
            } else {
                mSelectedPriceInfo = null;
                mPriceTv.setText("");
                mWaitPriceProgress.setVisibility(View.VISIBLE);
                mPriceTv.setVisibility(View.INVISIBLE);
                mReqPriceAgainBtn.setVisibility(View.INVISIBLE);
                // Pre-increments the counter so this request's id is the one onSuccess and
                // onCommandExecFailure will accept.
                mSession.getCloudServiceUpdatePrice(++mReqIdToGetPrice, order, service, Country.CHINA, this);
            }
        }
    }

    @Override
    public void onSuccess(PlatformResult result) {
        PlatformCmd cmd = result.getRequestCommand();
        if (cmd == PlatformCmd.getCloudServices) {
            GetCloudServicesResult ret = (GetCloudServicesResult) result;
            // Appends rather than replaces, so the list relies on this request being made once per
            // screen.
            mCloudPackageInfoList.addAll(ret.getCloudServices());
            if (mHandler != null) {
                // An empty list is treated as a failure, which closes the screen.
                if (mCloudPackageInfoList.size() > 0) {
                    mHandler.obtainMessage(HANDLER_GET_CLOUD_SERVICES_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(HANDLER_GET_CLOUD_SERVICES_FAILED).sendToTarget();
                }
            }
        } else if (cmd == PlatformCmd.getCloudServiceUpdatePrice) {
            // Replies to older price requests are dropped so a slow reply cannot overwrite the
            // price of the newer choice.
            if (mReqIdToGetPrice == result.getRequestId()) {
                GetCloudServiceUpdatePriceResult ret = (GetCloudServiceUpdatePriceResult) result;
                // May be null; handleMessage then shows the retry button instead of a price.
                mSelectedPriceInfo = ret.getPrice();
                if (mHandler != null) {
                    mHandler.obtainMessage(HANDLER_UPDATE_CLOUD_SERVICE_SUCCESS).sendToTarget();
                }
            }

        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        PlatformCmd cmd = result.getRequestCommand();
        if (cmd == PlatformCmd.getCloudServices) {
            if (mHandler != null) {
                mHandler.obtainMessage(HANDLER_GET_CLOUD_SERVICES_FAILED).sendToTarget();
            }
        } else if (cmd == PlatformCmd.getCloudServiceUpdatePrice) {
            // Only the newest price request may switch the UI to the retry state.
            if (mReqIdToGetPrice == result.getRequestId() && mHandler != null) {
                mHandler.obtainMessage(HANDLER_UPDATE_CLOUD_SERVICE_FAILED).sendToTarget();
            }
        }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException exception) {
        // Network-level failures use the same UI path as command failures, with -1 as the error
        // code, and then the exception is handed to HttpExceptionHandler.
        onCommandExecFailure(result, -1);
        HttpExceptionHandler.handler(mContext, exception);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_service_price_req_price_again_btn:
                // Retries the price for the package already chosen; with null nothing happens.
                requestSelectedPrice(mSelectedCloudServiceType);
                break;

            case R.id.cloud_service_ok_btn:

                // Checks run in order (terms accepted, a package other than the current one, a
                // loaded price), and the first one that fails shows its toast and stops.
                if (!mAgreeCheckBox.isChecked()) {
                    ToastUtil.showToast(R.string.cloud_service_read_velravik_service_alert);
                    break;
                }
                if (mSelectedCloudServiceType == null || mSelectedCloudServiceType.getId() == order.getCloudService().getId()) {
                    ToastUtil.showToast(R.string.cloud_service_change_package_alert);
                    break;
                }
                if (mSelectedPriceInfo == null) {
                    ToastUtil.showToast(R.string.cloud_service_get_price_alert);
                    break;
                }
                DeviceCloudServicePayActivity.startActivity(mContext, 11, order.getDeviceId(), order.getChannel(), order, mSelectedCloudServiceType, mRemainedDay, Country.CHINA, mSelectedPriceInfo);
                break;

            case R.id.item_package_select_btn:

                // Rows store their position in the radio button's tag, because getView reuses
                // views.
                int position = (Integer) v.getTag();
                // Only one flag may be true, so the old choice is cleared before the new one is
                // set.
                int checkedPositon = mCloudPackageSelectedList.indexOf(true);
                if (checkedPositon != -1) {
                    mCloudPackageSelectedList.set(checkedPositon, false);
                }
                mCloudPackageSelectedList.set(position, true);

                // A new price is asked for only when the package really changes; tapping the
                // checked row again sends nothing.
                if (mSelectedCloudServiceType == null || mSelectedCloudServiceType.getId() != mCloudPackageInfoList.get(position).getId()) {
                    mSelectedCloudServiceType = mCloudPackageInfoList.get(position);
                    requestSelectedPrice(mSelectedCloudServiceType);
                }
                // Redraws the rows so each radio button shows the updated flags.
                mPackageInfoAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    private class CloudPacakgeInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCloudPackageInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCloudPackageInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Recycled views keep their ViewHolder in the tag, so each row is inflated and
                // looked up only once.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_cloud_service_package_info, null);
                holder.packageInfoTv = (TextView) convertView.findViewById(R.id.item_package_info_tv);
                holder.packageSelectBtn = (RadioButton) convertView.findViewById(R.id.item_package_select_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.packageInfoTv.setText(mCloudPackageInfoList.get(position).getName());
            holder.packageSelectBtn.setChecked(mCloudPackageSelectedList.get(position));
            // The tag and listener are set on every bind, because a recycled button may still
            // carry the position of another row.
            holder.packageSelectBtn.setTag(position);
            holder.packageSelectBtn.setOnClickListener(DeviceCloudServiceUpdateActivity.this);
            // Packages whose id is lower than the order's current package are disabled, so they
            // cannot be picked; the enabled state is reset in the else branch because views are
            // recycled.
            if (mCloudPackageInfoList.get(position).getId() < order.getCloudService().getId()) {
                holder.packageInfoTv.setEnabled(false);
                holder.packageSelectBtn.setEnabled(false);
            } else {
                holder.packageInfoTv.setEnabled(true);
                holder.packageSelectBtn.setEnabled(true);
            }
            return convertView;
        }

        private final class ViewHolder {
            public TextView packageInfoTv;
            public RadioButton packageSelectBtn;
        }
    }

    private static final int HANDLER_GET_CLOUD_SERVICES_SUCCESS = 1;
    private static final int HANDLER_GET_CLOUD_SERVICES_FAILED = 2;
    private static final int HANDLER_UPDATE_CLOUD_SERVICE_SUCCESS = 3;
    private static final int HANDLER_UPDATE_CLOUD_SERVICE_FAILED = 4;
    /**
     * A Handler made with no looper argument uses the looper of the thread that creates the
     * activity, so each case below changes views from that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_GET_CLOUD_SERVICES_SUCCESS:
                    dismissWaitProgressDialog();
                    if (mCloudPackageInfoList.size() > 0) {
                        // Builds the checked flags next to the packages and preselects the order's
                        // current package; if it is not in the list, nothing is checked and
                        // mSelectedCloudServiceType stays null.
                        for (int i = 0; i < mCloudPackageInfoList.size(); i++) {
                            if (order.getCloudService().getId() == mCloudPackageInfoList.get(i).getId()) {
                                mCloudPackageSelectedList.add(true);
                                mSelectedCloudServiceType = mCloudPackageInfoList.get(i);
                            } else {
                                mCloudPackageSelectedList.add(false);
                            }
                        }
                        initPackageInfoListView();
                        mSelectedPriceInfo = null;
                        // The current package is preselected, so the price difference starts at
                        // zero and no request is sent.
                        mPriceTv.setText("0.00RMB");
                        mReqPriceAgainBtn.setVisibility(View.INVISIBLE);
                        mWaitPriceProgress.setVisibility(View.INVISIBLE);
                        mPriceTv.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(R.string.cloud_service_get_service_failed);
                        finish();
                    }

                    break;
                // The list reply failed or was empty, so the screen closes after a toast, as there
                // is nothing to choose from.
                case HANDLER_GET_CLOUD_SERVICES_FAILED:
                    dismissWaitProgressDialog();
                    ToastUtil.showToast(R.string.cloud_service_get_service_failed);
                    finish();
                    break;
                case HANDLER_UPDATE_CLOUD_SERVICE_SUCCESS:
                    // A successful reply without a price is treated as a failure, and the retry
                    // button is shown.
                    if (mSelectedPriceInfo == null) {
                        mWaitPriceProgress.setVisibility(View.INVISIBLE);
                        mPriceTv.setVisibility(View.INVISIBLE);
                        mReqPriceAgainBtn.setVisibility(View.VISIBLE);
                    } else {
                        mWaitPriceProgress.setVisibility(View.INVISIBLE);
                        mReqPriceAgainBtn.setVisibility(View.INVISIBLE);
                        mPriceTv.setVisibility(View.VISIBLE);
                        DecimalFormat df = new DecimalFormat("0.00");
                        df.format(mSelectedPriceInfo.getMoney().doubleValue());
                        // Two decimal places with the currency code right after; for example 12.5
                        // with RMB gives 12.50RMB.
                        mPriceTv.setText(new StringBuilder()
                                .append(df.format(mSelectedPriceInfo.getMoney().doubleValue())).append(mSelectedPriceInfo.getCurrency()).toString());
                    }
                    break;
                case HANDLER_UPDATE_CLOUD_SERVICE_FAILED:
                    // Hides the spinner and price and shows the retry button, which asks again for
                    // the chosen package.
                    mWaitPriceProgress.setVisibility(View.INVISIBLE);
                    mPriceTv.setVisibility(View.INVISIBLE);
                    mReqPriceAgainBtn.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

}
