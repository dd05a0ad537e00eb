/*
 * Takes the order parameters from the intent extras in onCreate, fills the summary views once,
 * then waits for clicks. The payment-method rows only switch which indicator is visible. The
 * confirm button calls createOrder, which disables the button and hands the request to the
 * session; the session answers through this activity's three PlatformResultHandler callbacks. A
 * failure re-enables the button so the user can retry. A success leaves it disabled and shows the
 * waiting text.
 */
package com.velravik.life.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.entity.CloudService;
import com.velravik.video.sdk.platform.entity.DeviceChannel;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;
import com.velravik.video.sdk.platform.entity.Price;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.CreateCloudServiceOrderResult;

import java.text.DecimalFormat;

/**
 * The payment page of a cloud-service order: shows the package, its duration and price, lets the
 * user pick a payment method and, on confirming, creates the order with the platform. Opening
 * (type 10) starts a new service; upgrading (11) and renewing (12) carry the current order. No
 * payment service is reachable from this app, so a created order stays unpaid.
 */
public class DeviceCloudServicePayActivity extends BaseActivity implements View.OnClickListener, PlatformResultHandler {
    /**
     * The three order kinds. onCreate uses TYPE_OPEN when the extra is missing. initViews tests
     * only for TYPE_UPDATE and TYPE_RENEW, so any other value is shown as an opening.
     */
    public static final int TYPE_OPEN = 10;
    public static final int TYPE_UPDATE = 11;
    public static final int TYPE_RENEW = 12;

    /**
     * Keys shared by startActivity and onCreate. Both sides must use the same key, or onCreate
     * falls back to its defaults or gets null.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_DEVICE_ID = "device_id";
    private static final String EXTRA_CHAN_NO = "chan_no";
    private static final String EXTRA_ORDER = "order";
    private static final String EXTRA_CLOUD_SERVICE = "cloud_service";
    private static final String EXTRA_DAYS = "days";
    private static final String EXTRA_COUNTRY = "country";
    private static final String EXTRA_PRICE = "price";

    /**
     * Filled once from the extras in onCreate. mOrder is null when opening, and mPrice may be
     * null, in which case the price text stays empty.
     */
    private int mType;
    private String mDeviceId;
    private int mChanNo;
    private HistoryCloudOrder mOrder;
    private CloudService mCloudService;
    private int mDays;
    private Country mCountry;
    private Price mPrice;

    private View mAlipaySelectedIc;
    private View mPaypalSelectedIc;
    private Button mOkBtn;

    /**
     * @param type  TYPE_OPEN, TYPE_UPDATE or TYPE_RENEW
     * @param order the current order when upgrading or renewing, else null
     * @param days  the service time bought (for an upgrade, the days that remain)
     */
    public static void startActivity(Context fromContext, int type, String deviceId, int chanNo,
            HistoryCloudOrder order, CloudService cloudService, int days, Country country, Price price) {
        // onCreate reads the object extras back with getSerializableExtra and casts them to these
        // same types. initViews reads the cloud service's name at once, so cloudService must not
        // be null.
        Intent intent = new Intent(fromContext, DeviceCloudServicePayActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_CHAN_NO, chanNo);
        intent.putExtra(EXTRA_ORDER, order);
        intent.putExtra(EXTRA_CLOUD_SERVICE, cloudService);
        intent.putExtra(EXTRA_DAYS, days);
        intent.putExtra(EXTRA_COUNTRY, country);
        intent.putExtra(EXTRA_PRICE, price);
        fromContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_service_pay);
        Intent intent = getIntent();
        // A missing extra gives TYPE_OPEN for the type, 0 for the channel and the days, and null
        // for the object extras.
        mType = intent.getIntExtra(EXTRA_TYPE, TYPE_OPEN);
        mDeviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
        mChanNo = intent.getIntExtra(EXTRA_CHAN_NO, 0);
        mOrder = (HistoryCloudOrder) intent.getSerializableExtra(EXTRA_ORDER);
        mCloudService = (CloudService) intent.getSerializableExtra(EXTRA_CLOUD_SERVICE);
        mDays = intent.getIntExtra(EXTRA_DAYS, 0);
        mCountry = (Country) intent.getSerializableExtra(EXTRA_COUNTRY);
        mPrice = (Price) intent.getSerializableExtra(EXTRA_PRICE);
        initViews();
    }

    /**
     * Chooses the title by type and falls back to the plain detail title. For example, a 90-day
     * package priced 199.5 shows 3 followed by the month text and "199.50" followed by the
     * currency name. 45 days also shows 1 month, because the division by 30 drops the remainder.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.cloud_service_pay_info_title)).setText(mType == TYPE_UPDATE
                ? R.string.cloud_service_update : mType == TYPE_RENEW ? R.string.cloud_service_renew
                : R.string.cloud_service_pay_detail);
        ((TextView) findViewById(R.id.cloud_service_pay_package_content_tv)).setText(mCloudService.getName());
        // An upgrade covers the days left of the current order; new and renewed services are
        // bought in months of 30 days.
        ((TextView) findViewById(R.id.cloud_service_pay_time_content_tv)).setText(mType == TYPE_UPDATE
                ? mDays + getString(R.string.cloud_service_day)
                : mDays / 30 + getString(R.string.cloud_service_month));
        ((TextView) findViewById(R.id.cloud_service_pay_price_content_tv)).setText(mPrice == null ? ""
                : new DecimalFormat("0.00").format(mPrice.getMoney().doubleValue()) + mPrice.getCurrency().getName());

        // The two indicator views are kept because selectPayMethod switches them on each later
        // click. The call at the end makes Alipay the starting choice.
        mAlipaySelectedIc = findViewById(R.id.cloud_service_pay_alipay_selected_ic);
        mPaypalSelectedIc = findViewById(R.id.cloud_service_pay_papal_selected_ic);
        findViewById(R.id.cloud_service_pay_methods_alipay_layout).setOnClickListener(this);
        findViewById(R.id.cloud_service_pay_methods_papal_layout).setOnClickListener(this);
        selectPayMethod(true);

        // Kept as a field because createOrder and the callbacks change its enabled state and its
        // text.
        mOkBtn = (Button) findViewById(R.id.cloud_service_pay_ok_btn);
        mOkBtn.setText(R.string.cloud_service_confirm_pay);
        mOkBtn.setOnClickListener(this);
        findViewById(R.id.cloud_service_pay_back_btn).setOnClickListener(this);
    }

    /**
     * Exactly one indicator is visible at a time. INVISIBLE keeps the hidden one's space, so the
     * rows do not shift when the choice changes.
     */
    private void selectPayMethod(boolean alipay) {
        mAlipaySelectedIc.setVisibility(alipay ? View.VISIBLE : View.INVISIBLE);
        mPaypalSelectedIc.setVisibility(alipay ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_service_pay_methods_alipay_layout:
                selectPayMethod(true);
                break;
            case R.id.cloud_service_pay_methods_papal_layout:
                selectPayMethod(false);
                break;
            case R.id.cloud_service_pay_ok_btn:
                createOrder();
                break;
            case R.id.cloud_service_pay_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The progress dialog and the disabled button stop a second order from starting while one is
     * pending. Each failure callback undoes both; success dismisses only the dialog.
     */
    private void createOrder() {
        showProgDialog(getString(R.string.cloud_service_generating_order));
        mOkBtn.setEnabled(false);
        // The device and channel number go together as one DeviceChannel. The activity itself
        // receives the reply.
        Session.getSession().createCloudServiceOrder(1, new DeviceChannel(mDeviceId, mChanNo), mOrder,
                mCloudService, mDays, mCountry, this);
    }

    @Override
    public void onSuccess(PlatformResult result) {
        dismissProgDialog();
        // The cast assumes the reply to createCloudServiceOrder is a
        // CreateCloudServiceOrderResult. The order id is only written to the log.
        String orderId = ((CreateCloudServiceOrderResult) result).getPaymentInfo().getOrderId();
        LogUtil.d(TAG, "order " + orderId + " created");
        ToastUtil.showToast(R.string.cloud_service_generate_order_success);
        // Nothing can take the payment, so the order stays unpaid and waits for it.
        mOkBtn.setText(R.string.cloud_service_pay_wait);
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        dismissProgDialog();
        // Re-enabled so the user can try again. The toast joins the generic failure text with the
        // platform's reason for errorCode.
        mOkBtn.setEnabled(true);
        ToastUtil.showToast(getString(R.string.cloud_service_generate_order_failed) + ": "
                + ErrorCode.getPlatformErrorString(errorCode));
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException e) {
        dismissProgDialog();
        mOkBtn.setEnabled(true);
        // Network and HTTP errors go to the shared handler with the activity's context. Unlike a
        // command failure, no order-specific text is shown.
        HttpExceptionHandler.handler(mContext, e);
    }
}
