/*
 * Drives an email sign-up screen: the user enters an email and a password, requests an activation
 * code, and then submits that code to finish registration. Text watchers check the email format
 * and the password length, then post a message to the handler, which colors the code button green
 * only when both checks pass. Requesting a code starts an application-wide countdown, and its
 * ticks come back as broadcasts. The receiver shows each tick on the code button and stores it in
 * currentCount. Submission is refused once currentCount is zero or below. A server reply either
 * opens the login screen or stops the countdown.
 */
package com.velravik.life.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.Timer;

/**
 * 邮箱注册页面
 */
public class EmailRegisterFragment extends BaseFragment implements
        View.OnClickListener {
    /** 组件声明 */
    private Button btnRegisterPassword;
    private Button btnRegisterActiveCode;
    private Button btnRegisterOk;
    private CheckBox cbRegisterChoose;
    private TextView tvRegisterRegulation;
    private EditText etRegisterEmail;
    private EditText etRegisterPassword;
    private EditText etRegisterAvtiveCode;
    /** 声明变量 */
    private boolean flagPassword; // 密码显示或者隐藏，默认隐藏
    /**
     * Host activity, set in onAttach. It serves as the Context for registering the receiver and
     * building intents, and it is finished after a successful registration.
     */
    private BaseActivity mContext;

    /** 倒计时广播 */
    private static final int TOTAL_COUNT = 60;
    /**
     * Message codes for the handler: COUNTING is a tick whose value is shown from msg.arg1, and
     * STOP_COUNTING asks the handler to reset the code button through stopCount.
     */
    private static int COUNTING = 1;
    private static int STOP_COUNTING = 2;
    private static final int CHANGE_BTN_COLOR = 4;
    private Timer timer;
    /**
     * Seconds left on the code countdown, as last reported by the receiver. It starts at 0, so
     * submission is rejected as timed out until a code has been requested and a tick has arrived.
     * A value of -1 marks a finished countdown.
     */
    private int currentCount;

    /**
     * Mirrors the application-wide countdown onto the code button and keeps currentCount in step
     * with it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the email-registration timer action is handled, and it is the only action the
            // filter in onCreate registers.
            if ("com.velravik.video.action.UPDATE_REGISTER_TIMER_EMAIL"
                    .equals(action)) {
                int sec = intent.getIntExtra("com.velravik.video.extra.SECOND",
                        0);
                // -1 signals the end of the countdown. The button is re-enabled, made clickable
                // again (undoing startCount) and turned green so that a new code can be requested.
                if (sec == -1) {
                    currentCount = sec;
                    btnRegisterActiveCode
                            .setText(R.string.regist_resend_number_vetification);
                    btnRegisterActiveCode.setEnabled(true);
                    btnRegisterActiveCode.setClickable(true);
                    btnRegisterActiveCode.setTextColor(getResources().getColor(
                            R.color.green_final));
                } else {
                    // Any other value, including 0, is a running tick. For example, sec 42 shows
                    // the countdown string formatted with 42, greys the button and disables it.
                    currentCount = sec;
                    btnRegisterActiveCode.setTextColor(getResources().getColor(
                            R.color.white_grey_final));
                    btnRegisterActiveCode
                            .setText(getString(
                                    R.string.resent_count_down_time_notice,
                                    sec));
                    btnRegisterActiveCode.setEnabled(false);
                }
            }
        }
    };

    /**
     * Runs the button updates posted as messages; each message code is handled independently.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNTING) {
                btnRegisterActiveCode.setTextColor(getResources().getColor(
                        R.color.white_grey_final));
                btnRegisterActiveCode.setText(msg.arg1
                        + getResources().getString(R.string.redo));
            }
            if (msg.what == STOP_COUNTING) {
                stopCount();
            }
            // Posted by MyWatcher on every text change. msg.obj carries a Boolean that is true
            // only when checkAccount and checkPwd both hold.
            if (msg.what == CHANGE_BTN_COLOR) {
                boolean isGreen = (Boolean) msg.obj;
                LogUtil.i("CHANGE_BTN_COLOR");
                if (isGreen) {
                    btnRegisterActiveCode.setTextColor(getResources().getColor(
                            R.color.green_final));
                } else {
                    btnRegisterActiveCode.setTextColor(getResources().getColor(
                            R.color.white_grey_final));
                }

            }
        }
    };

    // 验证接口
    interface CheckVerify {
        /**
         * Validation rule plugged into MyWatcher; returns whether the current field text is
         * acceptable.
         */
        boolean check(String text);
    }

    MyWatcher watcherNum = new MyWatcher(0, new CheckVerify() {
        @Override
        public boolean check(String text) {
            return PatternMatchUtil.isEmailAddress(text);
        }
    });

    MyWatcher watcherPwd = new MyWatcher(1, new CheckVerify() {
        @Override
        public boolean check(String text) {
            // Length is checked on the raw text without trimming. For example, "abc12" (5
            // characters) fails and "abc123" passes.
            return text.length() >= 6;
        }
    });

    /**
     * Latest results of the two watchers. Both start false, so the code button stays grey until
     * each field has been edited into a valid value.
     */
    private boolean checkAccount = false;
    private boolean checkPwd = false;

    /**
     * Runs its CheckVerify on each text change and writes the result into checkAccount (type 0) or
     * checkPwd (type 1). Any other type leaves both flags untouched but still posts the combined
     * state.
     */
    class MyWatcher implements TextWatcher {
        private CheckVerify mCheckVerify;
        private int mInputType;

        public MyWatcher(int type, CheckVerify checkVerify) {
            this.mCheckVerify = checkVerify;
            this.mInputType = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            switch (mInputType) {
                case 0:// 邮箱
                    if (mCheckVerify.check(s.toString())) {
                        checkAccount = true;
                    } else {
                        checkAccount = false;
                    }
                    break;
                case 1:// 密码
                    if (mCheckVerify.check(s.toString())) {
                        checkPwd = true;
                    } else {
                        checkPwd = false;
                    }
                    break;
            }
            LogUtil.i(checkAccount + " " + checkPwd);
            // The color change is posted to the handler instead of being applied here; the message
            // is delivered on the handler's looper.
            Message msg = Message.obtain(handler);
            msg.what = CHANGE_BTN_COLOR;
            msg.obj = (checkAccount && checkPwd) ? true : false;
            msg.sendToTarget();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Makes the code button unclickable and starts the shared countdown under the email action.
     * Clickability comes back through the receiver's -1 branch or through stopCount.
     */
    public void startCount() {
        btnRegisterActiveCode.setClickable(false);
        VelravikLife.getInstance().autoStartCountDownTimerOfFind(
                "com.velravik.video.action.UPDATE_REGISTER_TIMER_EMAIL");
    }

    /**
     * Resets the button to a green, enabled, clickable "get code again" state and cancels the
     * shared countdown, so no further ticks arrive.
     */
    public void stopCount() {
        btnRegisterActiveCode.setText(R.string.regain_validate_key);
        btnRegisterActiveCode.setTextColor(btnRegisterActiveCode.getResources()
                .getColor(R.color.green_final));
        btnRegisterActiveCode.setEnabled(true);
        btnRegisterActiveCode.setClickable(true);
        VelravikLife.getInstance().cancelCountDownTimerOfFind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_email,
                container, false);
        // findViews must run before setListener, because setListener attaches listeners to the
        // views that findViews looks up.
        findViews(rootView);
        setListener();
        initData();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException. onAttach runs
        // before onCreate, which relies on mContext being set.
        mContext = (BaseActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velravik.video.action.UPDATE_REGISTER_TIMER_EMAIL");
        // Paired with unregisterReceiver in onDestroy, so ticks, including the last one, also
        // arrive while the fragment is stopped.
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * 初始化控件
     * 
     * @param view
     */
    private void findViews(View view) {
        etRegisterEmail = (EditText) view.findViewById(R.id.et_register_email);
        etRegisterPassword = (EditText) view
                .findViewById(R.id.et_register_password);
        etRegisterAvtiveCode = (EditText) view
                .findViewById(R.id.et_register_active_code);
        btnRegisterPassword = (Button) view
                .findViewById(R.id.btn_register_password);
        btnRegisterActiveCode = (Button) view
                .findViewById(R.id.btn_register_active_code);
        // The code button starts grey, matching the initial false state of both watcher flags.
        btnRegisterActiveCode.setTextColor(getResources().getColor(
                R.color.white_grey_final));
        btnRegisterOk = (Button) view.findViewById(R.id.btn_register_ok);
        cbRegisterChoose = (CheckBox) view.findViewById(R.id.cb_register_choose);
        tvRegisterRegulation = (TextView) view
                .findViewById(R.id.tv_register_regulation);
    }

    /**
     * 设置点击事件
     */
    private void setListener() {
        btnRegisterPassword.setOnClickListener(this);
        btnRegisterActiveCode.setOnClickListener(this);
        btnRegisterOk.setOnClickListener(this);
        tvRegisterRegulation.setOnClickListener(this);
        etRegisterEmail.addTextChangedListener(watcherNum);
        etRegisterPassword.addTextChangedListener(watcherPwd);
    }

    /**
     * 默认勾选服务条款
     */
    private void initData() {
        cbRegisterChoose.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read and trimmed on every click, even for targets that use none of
        // them. phoneNumber holds the email field text.
        String phoneNumber = etRegisterEmail.getText().toString().trim();
        String password = etRegisterPassword.getText().toString().trim();
        String activeCode = etRegisterAvtiveCode.getText().toString().trim();
        switch (v.getId()) {
        case R.id.btn_register_password:
            translatePasswordForm();
            break;

        case R.id.btn_register_active_code:
            onClickSendValidation(phoneNumber, password);
            break;
        case R.id.btn_register_ok:
            onClickRegisterOK(phoneNumber, password, activeCode);
            break;
        case R.id.tv_register_regulation:
            Intent intent = new Intent(mContext, ServiceActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown: network, empty account,
     * empty password, empty code, email format, terms box, then the countdown. Only the account
     * and the code are passed to Session.checkRegist.
     */
    private void onClickRegisterOK(String account, String pwd,
            String validateKey) {
        if (!NetUtil.isConnectInternet()) {
            ToastUtil.showToast(R.string.no_useable_net);
        } else if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(R.string.account_can_not_null);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(R.string.pwd_can_not_null);
        } else if (TextUtils.isEmpty(validateKey)) {
            ToastUtil.showToast(R.string.code_can_not_be_empty);
        } else if (!PatternMatchUtil.isEmailAddress(account)) {
            ToastUtil.showToast(R.string.email_incorrect);
        } else if (!cbRegisterChoose.isChecked()) {
            ToastUtil.showToast(R.string.please_select_item);
        } else if (currentCount <= 0) {
            ToastUtil.showToast(R.string.active_code_timeout);
        } else {
            Session.checkRegist(0, account, validateKey,
                    new PlatformResultHandler() {

                        @Override
                        public void onSuccess(PlatformResult result) {
                            ToastUtil.showToast(R.string.register_success);
                            // Stops the countdown before leaving, then opens the login screen and
                            // finishes the host activity.
                            stopCount();
                            Intent intent = new Intent(mContext,
                                    LoginActivity.class);
                            startActivity(intent);
                            mContext.finish();
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult result,
                                int errorCode) {
                            ToastUtil
                                    .showToast(ErrorCode
                                            .getPlatformErrorString(errorCode));
                            // A failed submission also stops the countdown, which re-enables the
                            // code button so another code can be requested.
                            stopCount();
                        }

                        @Override
                        public void onOtherFailure(PlatformResult result,
                                HttpException e) {
                            ToastUtil
                                    .showToast(R.string.register_failure_net_exception);
                            stopCount();
                        }
                    });
        }
    }

    /**
     * Requires a network connection, a non-empty account and password, and a valid email format.
     * Unlike submission, it does not check the terms box or the countdown.
     */
    private void onClickSendValidation(String account, String pwd) {
        if (!NetUtil.isConnectInternet()) {
            ToastUtil.showToast(R.string.no_useable_net);
        } else if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(R.string.account_can_not_null);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(R.string.pwd_can_not_null);
        } else if (!PatternMatchUtil.isEmailAddress(account)) {
            ToastUtil.showToast(R.string.email_incorrect);
        } else {
            // The countdown starts before the request is sent and keeps running whatever the
            // reply, because none of the callbacks below stops it.
            startCount();
            Session.regist(0, account, pwd, UserType.EMAIL, "",
                    new PlatformResultHandler() {

                        @Override
                        public void onSuccess(PlatformResult result) {
                            ToastUtil.showToast(R.string.active_code_send_success);
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult result,
                                int errorCode) {
                            ToastUtil
                                    .showToast(ErrorCode
                                            .getPlatformErrorString(errorCode));
                        }

                        @Override
                        public void onOtherFailure(PlatformResult result,
                                HttpException e) {
                            ToastUtil.showToast(R.string.get_active_code_fail);
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 密码显示、隐藏
     */
    private void translatePasswordForm() {
        // flagPassword true means the text is shown. The first press (flag false) switches to
        // plain text with the open icon; the next press switches back to masked text with the
        // close icon.
        if (flagPassword) {
            etRegisterPassword
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            // Moves the cursor back to the end of the text after the transformation method is
            // swapped.
            etRegisterPassword.setSelection(etRegisterPassword.getText()
                    .length());
            btnRegisterPassword.setBackgroundResource(R.drawable.close);
            flagPassword = false;
        } else {
            etRegisterPassword
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            etRegisterPassword.setSelection(etRegisterPassword.getText()
                    .length());
            btnRegisterPassword.setBackgroundResource(R.drawable.open);
            flagPassword = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        mContext.unregisterReceiver(mReceiver);
    }
}
