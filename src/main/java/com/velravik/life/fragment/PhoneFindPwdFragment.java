/*
 * Drives a screen for resetting an account password by phone: the user picks a country, enters an
 * 11-digit number, requests a verification code, then submits the number, a new password and the
 * code together. Country data comes back through this fragment's own PlatformResultHandler
 * callbacks, which tell requests apart by their command. The code request and the reset use their
 * own anonymous handlers. The resend countdown runs in the VelravikLife singleton; this fragment
 * starts and cancels it and sees the remaining seconds only through a broadcast, which also sets
 * currentCount and so decides whether a reset may be submitted.
 */
package com.velravik.life.fragment;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CountryCode;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 手机找回密码界面(通过手机找回密码)
 */
public class PhoneFindPwdFragment extends BaseFragment implements View.OnClickListener, PlatformResultHandler {
	/**
	 * Set in onAttach by casting the host activity, so the host must be a BaseActivity. It is used
	 * for dialogs, toasts, the progress dialog and receiver registration.
	 */
	private BaseActivity context = null;
	private EditText phonenumberEt;
	private EditText passwordEt;
	private EditText validateKeyEt;
	private Button validateBtn;
	private Button forgetPasswordBtn;
	private Button coverPasswordBtn;
	private RelativeLayout selectCountryLayout;// 选择国家布局
	private TextView countryInfoTv;// 显示国家信息
	private AlertDialog countryInfoDialog = null;// 显示国家列表
	/**
	 * Stays null until the country list request succeeds; onClick on the country row uses null to
	 * choose between fetching the list and showing the dialog.
	 */
	private ArrayList<CountryCode> supportCountryCodeList = null;
	/**
	 * Filled by the current-country request. It may still be null when the list dialog is built,
	 * and then no item is preselected.
	 */
	private CountryCode currentCountryCode = null;// 当前国家
	/**
	 * True while the password is shown as plain text; it starts false, and translatePasswordForm
	 * flips it on each tap.
	 */
	private boolean flagPassword;
	private static final int TOTAL_COUNT = 60;
	private static final int CHANGE_BTN_COLOR = 4;
	private Timer timer;
	/**
	 * Last seconds value from the countdown broadcast: 0 before any broadcast and -1 once the
	 * countdown has ended.
	 */
	private int currentCount;
	private static int COUNTING = 1;
	private static int STOP_COUNTING = 2;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This action string must match the one registered in onCreate and the one passed in
			// startCount, or no updates arrive.
			if ("com.velravik.video.action.UPDATE_FIND_TIMER_PHONE".equals(action)) {
				int sec = intent.getIntExtra("com.velravik.video.extra.SECOND", 0);
				// A value of -1 marks the end and re-enables the button with the resend text. Any
				// other value, for example 42, shows the countdown text formatted with 42 on a
				// grey, disabled button.
				if (sec == -1) {
					currentCount = sec;
					validateBtn.setText(R.string.regist_resend_number_vetification);
					validateBtn.setEnabled(true);
					validateBtn.setClickable(true);
					validateBtn.setTextColor(getResources().getColor(R.color.green_final));
				} else {
					currentCount = sec;
					validateBtn.setTextColor(getResources().getColor(R.color.white_grey_final));
					validateBtn.setText(getString(R.string.resent_count_down_time_notice, sec));
					validateBtn.setEnabled(false);
				}
			}
		}
	};

	/**
	 * Runs after every reset attempt, whether it succeeds or fails, and returns the button to its
	 * green, clickable state.
	 */
	public void stopCount() {// 停止计数器
		validateBtn.setText(R.string.regain_validate_key);
		validateBtn.setTextColor(context.getResources().getColor(R.color.green_final));
		validateBtn.setEnabled(true);
		validateBtn.setClickable(true);
		// The timer is held by the VelravikLife singleton, not by this fragment, so it keeps running
		// and broadcasting the remaining seconds after the view goes away. Cancelling it here is
		// what stops those broadcasts.
		VelravikLife.getInstance().cancelCountDownTimerOfFind();
	}

	/**
	 * Clicks are blocked at once; after that the button changes only through the broadcasts the
	 * singleton timer sends.
	 */
	public void startCount() {// 开启计数器
		validateBtn.setClickable(false);
		VelravikLife.getInstance().autoStartCountDownTimerOfFind("com.velravik.video.action.UPDATE_FIND_TIMER_PHONE");
	}

	/**
	 * Handles CHANGE_BTN_COLOR messages from MyWatcher, whose obj holds the Boolean phone-number
	 * check. True gives a green button and false a grey one. Only the colour changes; the button's
	 * enabled state is left as it is.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CHANGE_BTN_COLOR) {
				boolean b = (Boolean) msg.obj;
				LogUtil.i("CHANGE_BTN_COLOR");
				if (b) {
					validateBtn.setTextColor(getResources().getColor(R.color.green_final));
				} else {
					validateBtn.setTextColor(getResources().getColor(R.color.white_grey_final));
				}
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Order matters: findViews fills the fields that setListener and the later
		// refreshCountryCodeText use.
		View view = inflater.inflate(R.layout.fragment_phone_fogetpassword, container, false);
		findViews(view);
		setListener();
		// 获取当前国家信息
		requestCurrentCountryInfo();
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不停的更新获取验证码的内容
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velravik.video.action.UPDATE_FIND_TIMER_PHONE");
		// This is paired with the unregister in onDestroy, so countdown updates, including the last
		// one, also reach the button while the fragment is stopped.
		context.registerReceiver(mReceiver, filter);
	}

	private void findViews(View view) {
		phonenumberEt = (EditText) view.findViewById(R.id.forgetpassword_et_phonenumber);
		passwordEt = (EditText) view.findViewById(R.id.forgetpassword_et_password);
		validateKeyEt = (EditText) view.findViewById(R.id.forgetpassword_et_validate);
		validateBtn = (Button) view.findViewById(R.id.forgetpassword_btn_timer);
		forgetPasswordBtn = (Button) view.findViewById(R.id.forgetpassword_btn_find);
		coverPasswordBtn = (Button) view.findViewById(R.id.forgetpassword_btn_coverpassword);
		selectCountryLayout = (RelativeLayout) view.findViewById(R.id.country_info_ly);
		countryInfoTv = (TextView) view.findViewById(R.id.country_info_tv);
		// Starts grey, matching the empty phone field, which the watcher's 11-digit check rejects.
		validateBtn.setTextColor(getResources().getColor(R.color.white_grey_final));
	}

	private void setListener() {
		validateBtn.setOnClickListener(this);
		forgetPasswordBtn.setOnClickListener(this);
		coverPasswordBtn.setOnClickListener(this);
		selectCountryLayout.setOnClickListener(this);
		phonenumberEt.addTextChangedListener(watcherNum);
	}

	private void requestCurrentCountryInfo() {
		// The result comes back to this class's onSuccess or failure methods under the
		// getCurrentCountryCode command.
		Session.getCurrentCountryCodes(1, this);
	}

	private void requestSupportCountryInfos() {
		// The result is handled in this class's callbacks under the getCountryCodes command.
		Session.getCountryCodes(1, 1, 0xFFFF, this);
	}

	private void showSupportCountryInfosDialog() {
		// The dialog is built once from the first list received; later calls only show the cached
		// dialog again.
		if (null == countryInfoDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			int currentCountryCodeIndex = -1;
			String[] coutrycode = new String[supportCountryCodeList.size()];
			for (int i = 0; i < supportCountryCodeList.size(); i++) {
				CountryCode code = supportCountryCodeList.get(i);
				// Builds labels in the same form as refreshCountryCodeText, for example country
				// code US with phone code 1 gives "US (+1)".
				coutrycode[i] = new StringBuilder().append(code.getCountryCode()).append(" (+")
					.append(code.getPhoneCode()).append(")").
						toString();

				// Matching is by country code string. If it never matches, the index stays -1 and
				// no item is checked.
				if (currentCountryCode != null && currentCountryCode.getCountryCode().equals(code.getCountryCode())) {
					currentCountryCodeIndex = i;
				}
			}

			builder.setSingleChoiceItems(coutrycode, currentCountryCodeIndex, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The index maps straight back into the list, because the labels were built in
					// the same order.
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
		countryInfoTv.setText(new StringBuilder().append(currentCountryCode.getCountryCode()).append(" (+")
			.append(currentCountryCode.getPhoneCode()).append(")").
				toString());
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
			case R.id.country_info_ly:
				// The first tap fetches the list and shows a progress dialog, and the dialog
				// appears from onSuccess. If the fetch fails, the list stays null, so the next tap
				// tries again.
				if (null == supportCountryCodeList) {
					requestSupportCountryInfos();
					context.showProgDialog(getString(R.string.wait), false);
				} else {
					showSupportCountryInfosDialog();
				}
				break;
		}
	}

	private void onClickfind() {
		// 校验手机号码，密码，验证码
		final String userName = phonenumberEt.getText().toString();
		final String password = passwordEt.getText().toString();
		final String validationCode = validateKeyEt.getText().toString();
		// The checks run in order and only the first failure is reported. For example, an empty
		// password together with a bad number shows only the password message.
		if (!NetUtil.isConnectInternet()) {
			ToastUtil.showToast(R.string.no_useable_net);
		} else if (TextUtils.isEmpty(userName)) {
			ToastUtil.showToast(R.string.account_can_not_null);
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showToast(R.string.pwd_can_not_null);
		} else if (TextUtils.isEmpty(validationCode)) {
			ToastUtil.showToast(R.string.code_can_not_be_empty);
		} else if (!PatternMatchUtil.isNumber(userName, 11)) {
			ToastUtil.showToast(R.string.phone_number_incorrect);
		} else if (currentCount <= 0) {
			Toast.makeText(context, R.string.varify_code_timeout, Toast.LENGTH_SHORT).show();
		} else {
			Session.checkForgetPassword(0, userName, password, validationCode, new PlatformResultHandler() {

				@Override
				public void onSuccess(PlatformResult result) {
					// 修改数据库里面的用户密码
					UserInfoDBUtil.changeUserPwd(userName, password);
					Toast.makeText(context, getString(R.string.newpassword_sussess, userName), Toast.LENGTH_SHORT).show();
					stopCount();
					// Finishing the host activity closes the whole reset screen.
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
		final String userName = phonenumberEt.getText().toString().trim();
		if (!NetUtil.isConnectInternet()) {
			ToastUtil.showToast(R.string.no_useable_net);
		} else if (TextUtils.isEmpty(userName)) {
			ToastUtil.showToast(R.string.account_can_not_null);
		} else if (!PatternMatchUtil.isNumber(userName, 11)) {
			ToastUtil.showToast(R.string.phone_number_incorrect);
		} else {
			// The countdown starts before the request is sent, so it runs even if the request then
			// fails.
			startCount();
			Session.forgetPassword(0, userName, new PlatformResultHandler() {

				@Override
				public void onSuccess(PlatformResult result) {
					Toast.makeText(context, context.getString(R.string.validation_mark_success, userName), Toast.LENGTH_SHORT)
						.show();
				}

				@Override
				public void onCommandExecFailure(PlatformResult result, int errorCode) {
					if (errorCode == 2200) {
						// 该用户不存在
						Toast.makeText(context, R.string.user_notexit, Toast.LENGTH_SHORT).show();
					} else {
						// Any other error code number is formatted into the failure message.
						Toast.makeText(context, context.getString(R.string.validation_mark_failure, errorCode), Toast.LENGTH_SHORT)
							.show();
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

	private void translatePasswordForm() {
		if (flagPassword) {
			passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏
			// The cursor is put back at the end of the text after the transformation method is
			// switched.
			passwordEt.setSelection(passwordEt.getText().length());
			coverPasswordBtn.setBackgroundResource(R.drawable.close);
			flagPassword = false;
		} else {
			passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示
			passwordEt.setSelection(passwordEt.getText().length());
			coverPasswordBtn.setBackgroundResource(R.drawable.open);
			flagPassword = true;
		}
	}

	/**
	 * Validation rule that MyWatcher calls on the current text.
	 */
	interface CheckVerify { // 检查输入内容的格式
		boolean check(String content);
	}

	/**
	 * Checks the text again on every change. Only input type 0 updates checkAccount; other types
	 * keep the old value but still post a colour message.
	 */
	class MyWatcher implements TextWatcher {
		private CheckVerify mCheckVerify;
		private int mInputType;// 0->phone number

		public MyWatcher(int type, CheckVerify checkVerify) {
			this.mCheckVerify = checkVerify;
			this.mInputType = type;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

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
			}

			// Message.obtain(handler) targets the fragment's handler, and sendToTarget queues the
			// message there.
			Message msg = Message.obtain(handler);
			msg.what = CHANGE_BTN_COLOR;
			// checkAccount is autoboxed here and unboxed again in handleMessage.
			msg.obj = checkAccount;
			msg.sendToTarget();
		}
	}

	/**
	 * Attached to phonenumberEt in setListener, so the button colour follows the 11-digit check as
	 * the user types.
	 */
	MyWatcher watcherNum = new MyWatcher(0, new CheckVerify() {

		@Override
		public boolean check(String content) {
			return PatternMatchUtil.isNumber(content, 11);
		}
	});

	/**
	 * Holds the latest phone-number check, shared between MyWatcher and the message it posts.
	 */
	private boolean checkAccount = false;

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		PlatformCmd cmd = result.getRequestCommand();
		result.getRequestId();
		if (PlatformCmd.getCurrentCountryCode == cmd) {
			// failure is ignored
		} else if (PlatformCmd.getCountryCodes == cmd) {
			context.dismissProgDialog();
		}
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException e) {
		PlatformCmd cmd = result.getRequestCommand();
		result.getRequestId();

		if (PlatformCmd.getCurrentCountryCode == cmd) {
			// failure is ignored
		} else if (PlatformCmd.getCountryCodes == cmd) {
			context.dismissProgDialog();
		}
	}

	@Override
	public void onSuccess(PlatformResult result) {
		PlatformCmd cmd = result.getRequestCommand();
		result.getRequestId();

		if (PlatformCmd.getCurrentCountryCode == cmd) {
			// The cast relies on the command telling which result subtype came back.
			GetCurrentCountryCodesResult gccr = (GetCurrentCountryCodesResult) result;
			currentCountryCode = gccr.getCountryCode();
			refreshCountryCodeText();
		} else if (PlatformCmd.getCountryCodes == cmd) {
			context.dismissProgDialog();
			GetCountryCodesResult gccr = (GetCountryCodesResult) result;
			// The list is cast to ArrayList and cached, so later taps on the country row skip the
			// request.
			supportCountryCodeList = (ArrayList<CountryCode>) gccr.getCountryCodeList();
			showSupportCountryInfosDialog();

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; after this point no countdown broadcasts reach
		// this fragment.
		context.unregisterReceiver(mReceiver);
	}
}
