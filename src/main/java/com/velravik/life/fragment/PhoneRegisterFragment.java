/*
 * Drives a phone-number sign-up screen: the user picks a country, types a number and password,
 * asks for a verification code, then submits the code to finish registration. Clicks go through
 * one onClick switch to validation helpers, which call Session and toast the outcome. The code
 * button's label and enablement follow broadcasts from a countdown started through VelravikLife,
 * and each tick's value is mirrored into currentCount, which gates submission. The two country
 * lookups report back to this fragment's own PlatformResultHandler methods and are told apart by
 * request command. Text watchers post messages to a Handler that recolors the code button.
 */
package com.velravik.life.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.activity.BaseActivity;
import com.velravik.life.activity.LoginActivity;
import com.velravik.life.activity.ServiceActivity;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.NetUtil;
import com.velravik.life.utils.PatternMatchUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.entity.CountryCode;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 手机注册
 */
@SuppressLint("ResourceAsColor")
public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener, PlatformResultHandler {

    private EditText etRegisterPhoneNumber;
    private EditText etRegisterPassword;
    private EditText etRegisterAvtiveCode;
    private Button btnRegisterPassword;
    private boolean flagPassword;
    private Button btnRegisterActiveCode;
    private Button btnRegisterOk;
    private CheckBox cbRegisterChoose;
    private TextView tvRegisterRegulation;
    private BaseActivity mContext;

    /**
     * Listens for the same action string startCount passes to VelravikLife. A second value of -1
     * ends the countdown and re-enables the button; any other value is shown as time remaining
     * with the button disabled. A missing extra reads as 0, which shows a zero countdown and,
     * through currentCount, blocks submission.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("com.velravik.video.action.UPDATE_REGISTER_TIMER_PHONE".equals(action)) {
                int sec = intent.getIntExtra("com.velravik.video.extra.SECOND", 0);
                if (sec == -1) {
                    // Storing -1 makes currentCount not positive, so onClickRegisterOK then
                    // answers with the code-timeout toast until a new code is requested.
                    currentCount = sec;
                    btnRegisterActiveCode.setText(R.string.regist_resend_number_vetification);
                    btnRegisterActiveCode.setEnabled(true);
                    btnRegisterActiveCode.setClickable(true);
                    btnRegisterActiveCode.setTextColor(getResources().getColor(R.color.green_final));
                } else {
                    // A positive tick such as 45 leaves currentCount at 45, which lets
                    // onClickRegisterOK reach checkRegist.
                    currentCount = sec;
                    btnRegisterActiveCode.setTextColor(getResources().getColor(
                            R.color.white_grey_final));
                    btnRegisterActiveCode.setText(getString(R.string.resent_count_down_time_notice,
                            sec));
                    btnRegisterActiveCode.setEnabled(false);
                }
            }

        }
    };

    private static final int TOTAL_COUNT = 60;

    private static int COUNTING = 1;
    private static int STOP_COUNTING = 2;
    private Timer timer;
    /**
     * Holds the last countdown value seen by the receiver. It starts at 0, so submitting before
     * any code has been requested is refused as timed out.
     */
    private int currentCount;

    private static final int CHANGE_BTN_COLOR = 4;

    /**
     * The button is made unclickable at once, so repeated taps cannot start another request before
     * the first tick disables it.
     */
    public void startCount() {
        btnRegisterActiveCode.setClickable(false);
        VelravikLife.getInstance().autoStartCountDownTimerOfFind(
                "com.velravik.video.action.UPDATE_REGISTER_TIMER_PHONE");
    }

    @SuppressLint("ResourceAsColor")
    public void stopCount() {
        btnRegisterActiveCode.setText(R.string.regain_validate_key);
        btnRegisterActiveCode.setTextColor(getResources().getColor(R.color.green_final));
        btnRegisterActiveCode.setEnabled(true);
        btnRegisterActiveCode.setClickable(true);
        VelravikLife.getInstance().cancelCountDownTimerOfFind();
    }

    private TextView countryInfoTv;

    private AlertDialog countryInfoDialog;

    private RelativeLayout selectCountryLayout;

    private CountryCode currentCountryCode;

    private ArrayList<CountryCode> supportCountryCodeList;

    /**
     * Only reacts to CHANGE_BTN_COLOR, whose obj carries the boolean computed by MyWatcher. It
     * changes only the text color; enablement is left to the countdown receiver and stopCount.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGE_BTN_COLOR:
                    boolean isEnable = (boolean) msg.obj;
                    LogUtil.i("CHANGE_BTN_COLOR");
                    if (isEnable) {
                        btnRegisterActiveCode.setTextColor(getResources().getColor(
                                R.color.green_final));
                    } else {
                        btnRegisterActiveCode.setTextColor(getResources().getColor(
                                R.color.white_grey_final));

                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views must be found before listeners are attached. The current-country request goes last
        // because its success path writes into countryInfoTv.
        View view = inflater.inflate(R.layout.fragment_register_phone, container, false);
        findViews(view);
        setListener();
        initData();
        requestCurrentCountryInfo();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws. It runs before onCreate, which
        // uses mContext to register the receiver.
        mContext = (BaseActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velravik.video.action.UPDATE_REGISTER_TIMER_PHONE");
        // Registered here and unregistered in onDestroy, so countdown ticks, including the last
        // one, also arrive while the fragment is stopped.
        mContext.registerReceiver(mReceiver, filter);
    }

    private void findViews(View view) {
        etRegisterPhoneNumber = (EditText) view.findViewById(R.id.et_register_phonenumber);
        etRegisterPassword = (EditText) view.findViewById(R.id.et_register_password);
        etRegisterAvtiveCode = (EditText) view.findViewById(R.id.et_register_active_code);
        btnRegisterPassword = (Button) view.findViewById(R.id.btn_register_password);
        btnRegisterActiveCode = (Button) view.findViewById(R.id.btn_register_active_code);
        // The code button starts grey because both input checks start false, and the watchers only
        // recolor it after the first edit.
        btnRegisterActiveCode.setTextColor(getResources().getColor(R.color.white_grey_final));
        btnRegisterOk = (Button) view.findViewById(R.id.btn_register_ok);
        cbRegisterChoose = (CheckBox) view.findViewById(R.id.cb_register_choose);
        tvRegisterRegulation = (TextView) view.findViewById(R.id.tv_register_regulation);
        selectCountryLayout = (RelativeLayout) view.findViewById(R.id.country_info_ly);
        countryInfoTv = (TextView) view.findViewById(R.id.country_info_tv);
    }

    private void setListener() {
        btnRegisterPassword.setOnClickListener(this);
        btnRegisterActiveCode.setOnClickListener(this);
        btnRegisterOk.setOnClickListener(this);
        tvRegisterRegulation.setOnClickListener(this);
        selectCountryLayout.setOnClickListener(this);

        etRegisterPhoneNumber.addTextChangedListener(watcherNum);
        etRegisterPassword.addTextChangedListener(watcherPwd);
    }

    private void initData() {
        // The terms checkbox starts checked, so onClickRegisterOK passes that check unless the
        // user unticks it.
        cbRegisterChoose.setChecked(true);
    }

    private void requestCurrentCountryInfo() {
        // The reply arrives in this fragment's onSuccess or failure methods, matched by
        // PlatformCmd.getCurrentCountryCode.
        Session.getCurrentCountryCodes(1, this);
    }

    private void requestSupportCountryInfos() {
        // The reply is handled by this fragment under PlatformCmd.getCountryCodes. A success
        // stores the list and opens the picker.
        Session.getCountryCodes(1, 1, 0xFFFF, this);
    }

    /**
     * Needs supportCountryCodeList to be non-null; both callers ensure that. The dialog is built
     * once and reused, so its entries reflect the list at first opening. Each entry reads as
     * country code and "(+phone code)". The entry whose country code equals currentCountryCode's
     * is preselected; if none matches, or no current country is known, the index stays -1 and
     * nothing is preselected.
     */
    private void showSupportCountryInfosDialog() {
        if (countryInfoDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            int selectedIndex = -1;
            String[] items = new String[supportCountryCodeList.size()];
            for (int i = 0; i < supportCountryCodeList.size(); i++) {
                CountryCode countryCode = supportCountryCodeList.get(i);
                items[i] = countryCode.getCountryCode() + " (+" + countryCode.getPhoneCode() + ")";
                if (currentCountryCode != null
                        && currentCountryCode.getCountryCode().equals(countryCode.getCountryCode())) {
                    selectedIndex = i;
                }
            }
            builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // "which" is the tapped position, which lines up with supportCountryCodeList
                    // because items was filled in the same order.
                    currentCountryCode = supportCountryCodeList.get(which);
                    refreshCountryCodeText();
                }
            });
            countryInfoDialog = builder.create();
            countryInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (!countryInfoDialog.isShowing()) {
            countryInfoDialog.show();
        }
    }

    private void refreshCountryCodeText() {
        // Callers assign currentCountryCode before calling, since it is dereferenced without a
        // null check.
        countryInfoTv.setText(currentCountryCode.getCountryCode() + " (+" + currentCountryCode
                .getPhoneCode() + ")");
    }

    @Override
    public void onClick(View v) {
        // All three fields are read and trimmed on every click, even for buttons that do not use
        // them.
        String phoneNum = etRegisterPhoneNumber.getText().toString().trim();
        String password = etRegisterPassword.getText().toString().trim();
        String activeCode = etRegisterAvtiveCode.getText().toString().trim();
        switch (v.getId()) {
            case R.id.country_info_ly:
                // The supported list is fetched only once. Later taps open the cached dialog
                // directly. The progress dialog is closed on every reply path for getCountryCodes.
                if (supportCountryCodeList == null) {
                    requestSupportCountryInfos();
                    mContext.showProgDialog(getString(R.string.wait), false);
                } else {
                    showSupportCountryInfosDialog();
                }
                break;
            case R.id.btn_register_password:
                translatePasswordForm();
                break;
            case R.id.btn_register_active_code:
                onClickSendValidation(phoneNum, password);
                break;
            case R.id.btn_register_ok:
                onClickRegisterOK(phoneNum, password, activeCode);
                break;
            case R.id.tv_register_regulation:
                Intent serviceIntent = new Intent(mContext, ServiceActivity.class);
                startActivity(serviceIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order, and only the first failing one is reported: network, empty
     * number, empty password, empty code, number format, terms checkbox, then countdown state.
     * Only when all pass is checkRegist sent with the number and code.
     */
    private void onClickRegisterOK(String phoneNum, String password, String activeCode) {
        if (!NetUtil.isConnectInternet()) {
            ToastUtil.showToast(R.string.no_useable_net);
        } else if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(R.string.account_can_not_null);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(R.string.pwd_can_not_null);
        } else if (TextUtils.isEmpty(activeCode)) {
            ToastUtil.showToast(R.string.code_can_not_be_empty);
        } else if (!PatternMatchUtil.isNumber(phoneNum, 11)) {
            ToastUtil.showToast(R.string.phone_number_incorrect);
        } else if (!cbRegisterChoose.isChecked()) {
            ToastUtil.showToast(R.string.please_select_item);
        } else if (currentCount <= 0) {
            ToastUtil.showToast(R.string.active_code_timeout);
        } else {
            Session.checkRegist(0, phoneNum, activeCode,
                    new PlatformResultHandler() {
                        @Override public void onSuccess(PlatformResult result) {
                            ToastUtil.showToast(R.string.register_success);
                            stopCount();

                            // On success the login screen is opened and the host activity is
                            // finished, so going back does not return to sign-up.
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            mContext.finish();
                        }

                        @Override public void onCommandExecFailure(PlatformResult result,
                            int errorCode) {
                            ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                            stopCount();
                        }

                        @Override public void onOtherFailure(PlatformResult result, HttpException e) {
                            ToastUtil.showToast(R.string.register_failure_net_exception);
                            stopCount();
                        }
                    });
        }
    }

    /**
     * Needs a connection, a non-empty number and password, and a number that passes the same
     * isNumber(…, 11) test as the phone watcher. Password length is not checked here; the
     * six-character rule only affects the button color.
     */
    private void onClickSendValidation(String phoneNum, String password) {
        if (!NetUtil.isConnectInternet()) {
            ToastUtil.showToast(R.string.no_useable_net);
        } else if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(R.string.account_can_not_null);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(R.string.pwd_can_not_null);
        } else if (!PatternMatchUtil.isNumber(phoneNum, 11)) {
            ToastUtil.showToast(R.string.phone_number_incorrect);
        } else {
            // The countdown starts before Session.regist is sent, and it is not stopped when that
            // request fails. The button stays disabled until the receiver gets -1.
            startCount();
            // The password travels with this request, and the later checkRegist call sends only
            // the number and code.
            Session.regist(0, phoneNum, password, UserType.PHONE, "", new PlatformResultHandler() {
                @Override public void onSuccess(PlatformResult result) {
                    ToastUtil.showToast(R.string.active_code_send_success);
                }

                @Override public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                }

                @Override public void onOtherFailure(PlatformResult result, HttpException e) {
                    ToastUtil.showToast(R.string.get_active_code_fail);
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * flagPassword true means the password is currently shown in plain text. Each call flips the
     * mode and the button icon. The cursor is moved to the end after each switch, because changing
     * the transformation method moves it.
     */
    private void translatePasswordForm() {
        if (flagPassword) {
            etRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etRegisterPassword.setSelection(etRegisterPassword.getText().length());
            btnRegisterPassword.setBackgroundResource(R.drawable.close);
            flagPassword = false;
        } else {
            etRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            btnRegisterPassword.setBackgroundResource(R.drawable.open);
            etRegisterPassword.setSelection(etRegisterPassword.getText().length());
            flagPassword = true;
        }
    }

    /**
     * Dispatches on the request command. A failed current-country lookup leaves currentCountryCode
     * null and the label unchanged. A failed list request only closes the progress dialog, so
     * supportCountryCodeList stays null and the next tap retries.
     */
    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        PlatformCmd cmd = result.getRequestCommand();
        int requestId = result.getRequestId();
        if (PlatformCmd.getCurrentCountryCode == cmd) {
            // nothing to do
        } else if (PlatformCmd.getCountryCodes == cmd) {
            mContext.dismissProgDialog();
        }
    }

    /**
     * Same dispatch as onCommandExecFailure, for transport-level errors.
     */
    @Override
    public void onOtherFailure(PlatformResult result, HttpException e) {
        PlatformCmd cmd = result.getRequestCommand();
        int requestId = result.getRequestId();
        if (PlatformCmd.getCurrentCountryCode == cmd) {
            // nothing to do
        } else if (PlatformCmd.getCountryCodes == cmd) {
            mContext.dismissProgDialog();
        }
    }

    /**
     * Results are cast to the result type matching their command. A current-country reply updates
     * the label. A list reply is cached and opens the picker right away, so the tap that triggered
     * it needs no second tap.
     */
    @Override
    public void onSuccess(PlatformResult result) {
        PlatformCmd cmd = result.getRequestCommand();
        int requestId = result.getRequestId();
        if (PlatformCmd.getCurrentCountryCode == cmd) {
            currentCountryCode = ((GetCurrentCountryCodesResult) result).getCountryCode();
            refreshCountryCodeText();
        } else if (PlatformCmd.getCountryCodes == cmd) {
            mContext.dismissProgDialog();
            supportCountryCodeList = (ArrayList) ((GetCountryCodesResult) result).getCountryCodeList();
            showSupportCountryInfosDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, using the same activity context.
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Type 0 updates checkAccount from the phone field.
     */
    MyWatcher watcherNum = new MyWatcher(0, new CheckVerify() {

        @Override
        public boolean check(String chars) {
            return PatternMatchUtil.isNumber(chars, 11);
        }
    });

    /**
     * Type 1 updates checkPwd; six or more characters count as valid, so a five-character entry
     * keeps the button grey.
     */
    MyWatcher watcherPwd = new MyWatcher(1, new CheckVerify() {

        @Override
        public boolean check(String chars) {
            return chars.length() >= 6 ? true : false;
        }
    });

    /**
     * 用来判断文本框输入是否符合要求的观察者
     */
    class MyWatcher implements TextWatcher {
        private CheckVerify mCheckVerify;

        private int mInputType;

        public MyWatcher(int inputType, CheckVerify checkVerify) {
            mCheckVerify = checkVerify;
            mInputType = inputType;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Each edit re-runs its own field's check and then posts the AND of both flags. For
         * example, with checkAccount already true, typing a sixth password character sets checkPwd
         * true and posts true, turning the button green.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (mInputType) {
                case 0:
                    if (mCheckVerify.check(s.toString())) {
                        checkAccount = true;
                    } else {
                        checkAccount = false;
                    }
                    break;
                case 1:
                    if (mCheckVerify.check(s.toString())) {
                        checkPwd = true;
                    } else {
                        checkPwd = false;
                    }
                    break;
                default:
                    break;
            }

            LogUtil.i(checkAccount + " " + checkPwd);
            Message obtain = Message.obtain(handler);
            obtain.what = CHANGE_BTN_COLOR;
            obtain.obj = checkAccount && checkPwd;
            obtain.sendToTarget();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Shared by both watchers: each writes its own flag and reads the other's, so the posted color
     * depends on the latest state of both fields.
     */
    private boolean checkAccount = false;

    private boolean checkPwd = false;

    /**
     * Validation callback supplied to each MyWatcher.
     */
    interface CheckVerify {
        boolean check(String chars);
    }

}
