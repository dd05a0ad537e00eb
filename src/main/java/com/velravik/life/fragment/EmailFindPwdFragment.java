/*
 * Drives a password reset by email: the user requests a verification code, waits through a
 * countdown, then submits the code with a new password. onClickSendValidation starts an app-wide
 * countdown in VelravikLife. Its ticks arrive as UPDATE_FIND_TIMER_EMAIL broadcasts at mReceiver,
 * which relabels the code button and records the remaining seconds in currentCount. onClickfind
 * reads currentCount to refuse a submit once the code has expired. A TextWatcher on the email
 * field posts messages to handler, which colours the code button green or grey depending on
 * whether the text is a valid address.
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
import android.widget.EditText;
import android.widget.Toast;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.activity.BaseActivity;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.NetUtil;
import com.velravik.life.utils.PatternMatchUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.Timer;

public class EmailFindPwdFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Set in onAttach, so it is available by the time onCreate registers the receiver; the cast
	 * fails unless the host activity is a BaseActivity.
	 */
	private BaseActivity context = null;
	private EditText emailEt;//注册邮箱
	private EditText passwordEt;//输入密码
	private EditText validateKeyEt;//验证码验证
	private Button validateBtn;//获取验证码
	private Button forgetPasswordBtn;//发送获取密码请求
	private Button coverPasswordBtn;//遮盖密码
	
	private boolean flagPassword;//是否显示密码
	private static final int TOTAL_COUNT = 60;
	/**
	 * Last second value received from the countdown broadcast; it stays 0 until the first tick
	 * arrives and becomes -1 when the countdown ends.
	 */
	private int currentCount;
	private Timer timer;
	private static int COUNTING = 0x01;
	private static int STOP_COUNTING = 0x02;
	/**
	 * Message code shared by MyWatcher, which sends it, and handler, which receives it.
	 */
	private static final int CHANGE_BTN_COLOR = 0x04;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (BaseActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_email_fogetpassword, container,false);
		findViews(view);
		setListener();
		return view;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velravik.video.action.UPDATE_FIND_TIMER_EMAIL");
		// Registered here and unregistered in onDestroy, so countdown ticks, including the last
		// one, also arrive while the fragment is stopped. The action must match the one passed in startCount.
		context.registerReceiver(mReceiver, filter);
	}
	
	private void findViews(View view) {
		
		emailEt = (EditText) view.findViewById(R.id.forgetpassword_et_phonenumber);
		passwordEt = (EditText) view.findViewById(R.id.forgetpassword_et_password);
		validateKeyEt = (EditText) view.findViewById(R.id.forgetpassword_et_validate);
		validateBtn = (Button) view.findViewById(R.id.forgetpassword_btn_timer);
		// Starts grey; only the watcher on the email field turns it green once a valid address is
		// typed.
		validateBtn.setTextColor(getResources().getColor(R.color.white_grey_final));
		forgetPasswordBtn = (Button) view.findViewById(R.id.forgetpassword_btn_find);
		coverPasswordBtn = (Button) view.findViewById(R.id.forgetpassword_btn_coverpassword);
		
	}
	
	private void setListener() {
		validateBtn.setOnClickListener(this);
		forgetPasswordBtn.setOnClickListener(this);
		coverPasswordBtn.setOnClickListener(this);
		emailEt.addTextChangedListener(watcherNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpassword_btn_timer:
			onClickSendValidation();
			break;
			
		case R.id.forgetpassword_btn_coverpassword:
			translatePasswordForm();
			break;
			
		case R.id.forgetpassword_btn_find:
			onClickfind();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Validates in a fixed order and shows only the first failing reason. It refuses while
	 * currentCount <= 0: for example, 0 means no tick has arrived yet and -1 means the countdown
	 * has run out.
	 */
	private void onClickfind() {
		final String userName = emailEt.getText().toString();
		final String password = passwordEt.getText().toString();
		final String validationCode = validateKeyEt.getText().toString();
		if (!NetUtil.isConnectInternet()) {
			ToastUtil.showToast(R.string.no_useable_net);
		} else if (TextUtils.isEmpty(userName)) {
			ToastUtil.showToast(R.string.account_can_not_null);
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showToast(R.string.pwd_can_not_null);
		} else if (TextUtils.isEmpty(validationCode)) {
			ToastUtil.showToast(R.string.code_can_not_be_empty);
		} else if (!PatternMatchUtil.isEmailAddress(userName)) {
			// 邮箱不对
			ToastUtil.showToast(R.string.email_incorrect);
		} else if(currentCount <= 0){
			//倒计时结束则验证码超时
			Toast.makeText(context, R.string.varify_code_timeout, Toast.LENGTH_SHORT).show();
		}else {
			// Every outcome stops the countdown, so the code button returns to its request-again
			// state whether the reset succeeded or failed.
			Session.checkForgetPassword(0, userName, password, validationCode, new PlatformResultHandler() {
				@Override
				public void onSuccess(PlatformResult result) {
					// Keeps the locally stored password for this account in step with the new one
					// before the host activity is closed.
					UserInfoDBUtil.changeUserPwd(userName, password);
					Toast.makeText(context, getString(R.string.newpassword_sussess, userName), Toast.LENGTH_SHORT).show();
					stopCount();
					context.finish();
				}

				@Override
				public void onCommandExecFailure(PlatformResult result, int errorCode) {
					ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
					stopCount();
				}

				@Override
				public void onOtherFailure(PlatformResult result, HttpException e) {
					HttpExceptionHandler.handler(context, e);
					stopCount();
				}
			});
		}
	}
	
	private void onClickSendValidation() {
		final String userName = emailEt.getText().toString().trim();
		if (!NetUtil.isConnectInternet()) {
			ToastUtil.showToast(R.string.no_useable_net);
		} else if (TextUtils.isEmpty(userName)) {
			// 号码不能为空
			ToastUtil.showToast(R.string.account_can_not_null);
		} else if (!PatternMatchUtil.isEmailAddress(userName)) {
			// 邮箱不对
			ToastUtil.showToast(R.string.email_incorrect);
		} else {
			// The countdown starts before the server answers, so the button stays locked for the
			// whole countdown even when the request then fails.
			startCount();
			Session.forgetPassword(0, userName, new PlatformResultHandler() {
				@Override
				public void onSuccess(PlatformResult result) {
					Toast.makeText(context, context.getString(R.string.validation_mark_success, userName), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCommandExecFailure(PlatformResult result, int errorCode) {
					// Code 2200 gets its own message; any other code is formatted into the generic
					// failure text.
					if(errorCode == 2200){
						Toast.makeText(context, R.string.user_notexit, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, context.getString(R.string.validation_mark_failure, errorCode), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onOtherFailure(PlatformResult result, HttpException e) {
					Toast.makeText(context, R.string.findpassword_failure, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			});
		}
	}

	/**
	 * flagPassword records whether the password is currently shown in plain text; each click flips
	 * it and swaps the button icon. The caret is put back at the end after each switch.
	 */
	private void translatePasswordForm() {
		if(flagPassword){
			passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			coverPasswordBtn.setBackgroundResource(R.drawable.close);
			passwordEt.setSelection(passwordEt.getText().length());
			flagPassword = false;
		}else{
			passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			coverPasswordBtn.setBackgroundResource(R.drawable.open);
			passwordEt.setSelection(passwordEt.getText().length());
			flagPassword = true;
		}
	}
	
	/**
	 * Only clickability is changed here; the label and enabled state are then driven by the
	 * broadcast ticks in mReceiver.
	 */
	public void startCount() {
		validateBtn.setClickable(false);
		VelravikLife.getInstance().autoStartCountDownTimerOfFind("com.velravik.video.action.UPDATE_FIND_TIMER_EMAIL");
	}
	
	/**
	 * Restores the button to a tappable green "regain" state and cancels the shared timer, which
	 * stops further broadcasts.
	 */
	public void stopCount() {
		validateBtn.setText(R.string.regain_validate_key);
		validateBtn.setTextColor(context.getResources().getColor(R.color.green_final));
		validateBtn.setEnabled(true);
		validateBtn.setClickable(true);
		VelravikLife.getInstance().cancelCountDownTimerOfFind();
	}
	
	/**
	 * Written by the watcher on every edit and passed on to handler as the message payload.
	 */
	private boolean checkAccount = false;
	
	/**
	 * Input type 0 selects the email branch in MyWatcher.onTextChanged.
	 */
	MyWatcher watcherNum = new MyWatcher(0, new CheckVerify() {
		@Override
		public boolean check(String text) {
			return PatternMatchUtil.isEmailAddress(text);
		}
	});
	
	interface CheckVerify {
		public boolean check(String text);
	}
	/**
	 * Runs the injected CheckVerify check chosen by mInputType and reports the result to handler
	 * on every change. Types other than 0 leave checkAccount unchanged but still send a message.
	 */
	class MyWatcher implements TextWatcher {
		
		private CheckVerify mCheckVerify;
		private int mInputType;

		public MyWatcher(int inputType, CheckVerify checkVerify) {
			mCheckVerify = checkVerify;
			mInputType = inputType;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			
			switch (mInputType) {
			case 0:// 检查邮箱
				if (mCheckVerify.check(s.toString())) {
					checkAccount = true;
				} else {
					checkAccount = false;
				}
				break;

			default:
				break;
			}
			
			// Message.obtain reuses a pooled message and targets handler; sendToTarget queues it
			// instead of changing the button colour inline.
			Message msg = Message.obtain(handler);
			msg.what = CHANGE_BTN_COLOR;
			msg.obj = checkAccount;
			msg.sendToTarget();
		}

		@Override
		public void afterTextChanged(Editable s) {}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
	 * which is where the button updates run.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHANGE_BTN_COLOR:
				// msg.obj holds the boxed checkAccount value set in onTextChanged.
				boolean b = (Boolean) msg.obj;
				LogUtil.i("CHANGE_BTN_COLOR");
				if (b) {
					validateBtn.setTextColor(getResources().getColor(
							R.color.green_final));
				} else {
					validateBtn.setTextColor(getResources().getColor(
							R.color.white_grey_final));
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the activity would keep a receiver
		// that points at views of a destroyed fragment.
		context.unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.velravik.video.action.UPDATE_FIND_TIMER_EMAIL".equals(action)) {
				// Falls back to 0 if the extra is missing, which counts as a normal tick rather
				// than the end.
				int sec = intent.getIntExtra("com.velravik.video.extra.SECOND", 0);
				
				// -1 marks the end of the countdown: the button becomes tappable with the resend
				// label. Any other value, such as 45, is shown in the countdown text with the
				// button disabled.
				if(sec == -1){
					currentCount = sec;
					validateBtn.setText(R.string.regist_resend_number_vetification);
					validateBtn.setEnabled(true);
					validateBtn.setClickable(true);
					validateBtn.setTextColor(getResources().getColor(R.color.green_final));
				}else{
					currentCount = sec;
					validateBtn.setTextColor(getResources().getColor(R.color.white_grey_final));
					validateBtn.setText(getString(R.string.resent_count_down_time_notice, sec));
					validateBtn.setEnabled(false);
				}
			}
		}
		
	};
	

}
