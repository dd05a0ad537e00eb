/*
 * Sends the phone's Wi-Fi name and password to a device through AirLink, then polls the platform
 * until that device is both online and not yet added. The device ID comes from the launching
 * intent, and checkWlan fills the form from the current connection and a password saved for that
 * SSID. After AirLink.start, sendCheckTask queues a state check through the handler.
 * CheckDeviceHandler then opens AddDeviceActivity, reports the device as already added, or queues
 * another check. Any close of the loading dialog runs onDismiss, which sets isCancle, removes the
 * queued check and stops AirLink, so polling ends there.
 */
package com.velravik.life.zbar;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.activity.BaseActivity;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.PatternMatchUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.utils.WifiUtil;
import com.velravik.life.view.AlarmAlertDialogFragment;
import com.velravik.life.view.LoadingTimeDialog;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.AirLinkResult;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.device.entity.AirLink;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;

import java.util.Arrays;

public class AirLinkActivity extends BaseActivity
	implements TitleBar.OnTitleViewClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
	DialogInterface.OnDismissListener, LoadingTimeDialog.OnTimeOutListener
{
	private final String TAG = AirLinkActivity.class.getSimpleName();
	
	private TitleBar titleBar;
	private EditText wlanSsid;
	private EditText wlanPsw;
	private CheckBox pswIsShow;
	private LinearLayout ipSetType;
	private TextView ipTypeDec;
	private View ipSetDetail;
	private EditText ipAddr;
	private EditText subNetMask;
	private EditText gateWay;
	private EditText firstDNS;
	private EditText subDNS;
	private Button nextStep;
	
	/**
	 * True selects the AirLink.start overload without address fields; false sends the five
	 * manually entered values.
	 */
	private boolean isAutoIp = true;
	/**
	 * isTimeOut and isCancle are the two stop flags read by sendCheckTask; sendIpInfo2Device
	 * clears both at the start of each attempt.
	 */
	private boolean isTimeOut = false;
	/**
	 * Passed unchanged to AirLink.start as its timeout, here 100000.
	 */
	private long timeOut = 100 * 1000;
	/**
	 * Device ID from the launching intent; it is sent to AirLink and is the only ID polled for.
	 */
	private String scanResult;
	
	private AlarmAlertDialogFragment alertDialog;
	private boolean isCancle;
	
	private LoadingTimeDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_airlink);
		
		WifiUtil.startScan();
		
		Intent intent = getIntent();
		if(intent != null)
		{
			// getCharSequenceExtra returns null when the extra is missing, which leaves scanResult
			// null.
			scanResult = (String)intent.getCharSequenceExtra("DEVICE_ID");
		}
		
		initView();
		
		initListener();
		
		// Prefills the form at startup; if Wi-Fi is off this also shows the settings dialog.
		checkWlan();
	}
	
	private void initListener()
	{
		titleBar.setOnTitleViewClickListener(this);
		nextStep.setOnClickListener(this);
		ipSetType.setOnClickListener(this);
		pswIsShow.setOnCheckedChangeListener(this);
	}

	private void initView()
	{
		titleBar = (TitleBar)findViewById(R.id.title);
		titleBar.showBackButton();
		titleBar.setLeftImageResource(R.drawable.ic_back_black);
		
		wlanSsid = (EditText)findViewById(R.id.wlan_ssid);
		wlanPsw = (EditText)findViewById(R.id.wlan_psw);
		pswIsShow = (CheckBox)findViewById(R.id.psw_show_hide);
		ipSetType = (LinearLayout)findViewById(R.id.ip_set_type);
		ipTypeDec = (TextView)findViewById(R.id.ip_type_dec);
		ipSetDetail = findViewById(R.id.ip_set_detail);
		ipAddr = (EditText)findViewById(R.id.ip_addr);
		subNetMask = (EditText)findViewById(R.id.subnet_mask);
		gateWay = (EditText)findViewById(R.id.gateway);
		firstDNS = (EditText)findViewById(R.id.first_choice_dns);
		subDNS = (EditText)findViewById(R.id.sub_choice_dns);
		nextStep = (Button)findViewById(R.id.next_step);
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view)
	{
		if(view.equals(TitleBar.TitleBarView.BACK_BUTTON))
		{
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Checked shows the password as plain text; unchecked restores the password variation,
		// which masks it.
		if(isChecked)
		{
			wlanPsw.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else
		{
			wlanPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.ip_set_type:
			setIpDetail();
			break;
			
		case R.id.next_step:
			
			sendIpInfo2Device();
			break;
		}
	}
	
	//发送WIFI名与密码到设备
	private void sendIpInfo2Device()
	{
		// Reset both stop flags so a new attempt can poll again after an earlier one was cancelled
		// or timed out.
		isTimeOut = false;
		isCancle = false;
		
		// checkWlan refreshes the SSID and address fields from the live connection, replacing
		// edits to them when an SSID is reported, and returns false only when Wi-Fi is disabled.
		boolean checkWlan = checkWlan();
		if(checkWlan)
		{
			String wlanSSID = wlanSsid.getText().toString().trim();
			String wlanPSW = wlanPsw.getText().toString().trim();
			
			// Only the SSID is required; an empty password is sent as it is.
			if(TextUtils.isEmpty(wlanSSID))
			{
				ToastUtil.showToast(R.string.wifi_name_psw_cannot_empty);						
			}
			else
			{
				//保存用户输入的密码
				SharedPreferences pref = getSharedPreferences("save_psw", MODE_PRIVATE);
				// The password is stored under the SSID as key, so checkWlan can refill it the
				// next time that network is current; saving again for the same SSID replaces the
				// old value.
				SharedPreferences.Editor edit = pref.edit();
				edit.putString(wlanSSID, wlanPSW);
				edit.commit();
				
				// A new dialog is made for each attempt, and its dismiss listener is this
				// activity, so every close path below runs onDismiss.
				loadingDialog = new LoadingTimeDialog(this, R.style.loading_dialog);
				loadingDialog.setOnDismissListener(this);
				loadingDialog.setOnTimeOutListener(this);
				loadingDialog.show();
				
				// Security capabilities of the chosen SSID, mapped by WifiEnctype into the
				// encryption type passed to AirLink.
				String capabilities = WifiUtil.getCapabilities(wlanSSID);
				if(isAutoIp)
				{
					AirLink.start(wlanSSID, wlanPSW, WifiEnctype.getEnctype(capabilities), scanResult, timeOut, airLinkListener);
				}
				else
				{
					String ipAddress = ipAddr.getText().toString().trim();
					String netMask = subNetMask.getText().toString().trim();
					String netGateWay = gateWay.getText().toString().trim();
					String firstChoiceDNS = firstDNS.getText().toString().trim();
					String subChoiceDNS = subDNS.getText().toString().trim();
					
					// All five fields must match as IP addresses; a single bad field aborts before
					// AirLink starts.
					if(PatternMatchUtil.isIpAddress(ipAddress) && PatternMatchUtil.isIpAddress(netMask) && PatternMatchUtil.isIpAddress(netGateWay)
							&& PatternMatchUtil.isIpAddress(firstChoiceDNS) && PatternMatchUtil.isIpAddress(subChoiceDNS))
					{
						AirLink.start(wlanSSID, wlanPSW, WifiEnctype.getEnctype(capabilities), ipAddress, netMask, netGateWay, firstChoiceDNS, subChoiceDNS, scanResult, timeOut, airLinkListener);
					}
					else
					{
						ToastUtil.showToast(R.string.ip_type_error);
						// Dismissing here also runs onDismiss, and the return skips sendCheckTask,
						// so no polling starts.
						loadingDialog.dismiss();
						return ;
					}
				}  
				
				// The first state check runs 5 seconds after AirLink starts; later checks are
				// queued from CheckDeviceHandler.
				sendCheckTask();
			}
		}
	}
	
	/**
	 * Message code the handler treats as a device-state check.
	 */
	private final int ADDING_DEVICTE = 10;
	public void sendCheckTask()
	{
		// The flags are read only when a check is scheduled. A check already queued is removed in
		// onDismiss.
		if(!isTimeOut && !isCancle)
		{
			// Example: a check at 5 s that finds the device offline queues the next one for about
			// 10 s, and so on until a stop flag is set or a final state is reached.
			handler.sendEmptyMessageDelayed(ADDING_DEVICTE, 5 * 1000);
		}
	}
	
	AirLink.OnReceiveAirLinkListener airLinkListener = new AirLink.OnReceiveAirLinkListener()
	{
		@Override
		public void onReceiveAirLinkResult(AirLinkResult result)
		{
			// AirLink is stopped on every result and the outcome is only logged; whether the
			// device joined is learned from the polling instead.
			AirLink.stop();
			if(AirLinkResult.ERROR == result)
			{
				LogUtil.d(TAG, "AirLinkResult.ERROR");
			}
			else if(AirLinkResult.SUCCESS == result)
			{
				LogUtil.d(TAG, "AirLinkResult.SUCCESS");
			}
			else if(AirLinkResult.TIMEOUT == result)
			{
				LogUtil.d(TAG, "AirLinkResult.TIMEOUT");
			}
		}
	};
	
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Each message asks the platform for the add state of scanResult alone, under request
			// ID 1003, which onSuccess checks before casting.
			if(msg.what == ADDING_DEVICTE)
			{
				//检查设备配网
				mSession.getDeviceAddState(1003, Arrays.asList(scanResult), 1, 1, new CheckDeviceHandler());
			}
		};
	};
	
	/**
	 * Receives each poll result; both failure callbacks and the offline case queue one more check
	 * through sendCheckTask.
	 */
	class CheckDeviceHandler implements PlatformResultHandler
	{
		@Override
		public void onCommandExecFailure(PlatformResult result, int errorCode)
		{
			LogUtil.d(TAG, "onCommandExecFailure : " + errorCode);
			
			// Codes 1208 and 203 are logged as device-not-found and all others as check failures,
			// but both paths retry the same way.
			if(errorCode != 1208 && errorCode != 203)
			{
				LogUtil.d(TAG, "检查失败:" + errorCode);
			}
			else
			{
				LogUtil.d(TAG, "设备不存在");
			}
			sendCheckTask();
		}

		@Override
		public void onOtherFailure(PlatformResult result,
				HttpException exception)
		{
			LogUtil.d(TAG, "onOtherFailure");
			sendCheckTask();
		}

		@Override
		public void onSuccess(PlatformResult result)
		{
			LogUtil.d(TAG, "onSuccess");
			LogUtil.d(TAG, scanResult);
			LogUtil.d(TAG, result.getRequestId() + "");
			
			//检查设备配网
			if(result.getRequestId() == 1003)
			{
				GetDeviceAddStateResult ret = (GetDeviceAddStateResult)result;
				// Only the first entry is read, since the request names one device.
				DeviceAddState state = ret.getDeviceState().get(0);
				// Not yet added: if the device is online it can be added now, and if offline it is
				// checked again later.
				if(state.getAddType() == AddType.NO_ADDED)
				{					
					LogUtil.d(TAG, "NO_ADDED");
					
					if(state.getOnlineType() == OnlineType.ONLINE)
					{
						AirLink.stop();
						
						// Dismissing sets isCancle through onDismiss, so no later check is queued;
						// the ID handed on is the one the platform returned.
						loadingDialog.dismiss();
						
						Intent intent = new Intent(AirLinkActivity.this, AddDeviceActivity.class);
						intent.putExtra("DEVICE_ID", state.getDeviceId());
						startActivity(intent);
					}
					else
					{
						LogUtil.d(TAG, "OFF_LINE");
						
						//设备不在线，稍后再次检查
						sendCheckTask();
					}
				}
				else
				{
					//设备已被添加
					ToastUtil.showToast(R.string.device_is_added);
					// Already added ends the attempt; onDismiss stops AirLink and the polling.
					loadingDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Toggles between automatic and manual addressing and animates the manual panel open or shut
	 * over 500 ms. Opening calls onMeasureContentHeight first, which sets params.height to
	 * WRAP_CONTENT, a negative constant, so the animation starts from 0. Closing animates from the
	 * current pixel height, for example 300 down to 0.
	 */
	private void setIpDetail()
	{
		int targetHeight;
		if(!isAutoIp)
		{
			ipTypeDec.setText(R.string.auto_get_ip);
			isAutoIp = true;
			targetHeight = 0;
		}
		else
		{
			ipTypeDec.setText(R.string.labour_set_ip);
			isAutoIp = false;
			targetHeight = onMeasureContentHeight();
		}
		final ViewGroup.LayoutParams params = ipSetDetail.getLayoutParams();
		// Negative heights are the WRAP_CONTENT or MATCH_PARENT constants rather than sizes, so
		// they count as 0.
		int height = (params.height < 0) ? 0 : params.height;
		ValueAnimator anim = ValueAnimator.ofInt(height, targetHeight);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				params.height = (Integer) animation.getAnimatedValue();
				ipSetDetail.setLayoutParams(params);
			}
		});
		anim.setDuration(500);
		anim.start();
	}

	/**
	 * Measures the panel's natural height at its current width, with 200000 acting only as a large
	 * upper bound. It leaves params.height set to WRAP_CONTENT, which setIpDetail relies on to
	 * start the open animation at 0.
	 */
	private int onMeasureContentHeight()
	{
		int width = ipSetDetail.getMeasuredWidth();
		ipSetDetail.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.AT_MOST);
		ipSetDetail.measure(widthMeasureSpec, heightMeasureSpec);
		return ipSetDetail.getMeasuredHeight();
	}
	
	/** 检查wifi连接状态 */
	private boolean checkWlan()
	{
		// Stays true whenever Wi-Fi is enabled, even if no SSID is reported and nothing is filled
		// in; only disabled Wi-Fi returns false.
		boolean result = true;
		
		if(WifiUtil.isWifiEnabled())
		{
			WifiInfo wifiInfo = WifiUtil.getWifiInfo();
			String ssid = wifiInfo.getSSID();
			
			LogUtil.d(TAG, ssid);
			if(!TextUtils.isEmpty(ssid))
			{
				// WifiInfo.getSSID wraps a readable network name in double quotes, so "Home" in
				// quotes becomes Home once the first and last characters are dropped.
				if(ssid.startsWith("\""))
				{
					ssid = ssid.substring(1, ssid.length() - 1);
				}
				LogUtil.d(TAG, ssid);
				
				wlanSsid.setText(ssid);
				
				ipAddr.setText(WifiUtil.getIpAddress());
				subNetMask.setText(WifiUtil.getNetmask());
				gateWay.setText(WifiUtil.getGateway());
				firstDNS.setText(WifiUtil.getFirstDNS());
				subDNS.setText(WifiUtil.getSubDNS());
				
				// Restores the password saved by sendIpInfo2Device for this SSID; with none saved,
				// the field keeps its current text.
				SharedPreferences pref = getSharedPreferences("save_psw", MODE_PRIVATE);
				String psw = pref.getString(ssid, null);
				if(!TextUtils.isEmpty(psw))
				{
					wlanPsw.setText(psw);
				}
				
				//隐藏掉无可用wifi的对话框
				dismissAlarmDialog();
			}
		}
		else
		{
			// With Wi-Fi off, the SSID is cleared and the settings dialog shown; a later check
			// that finds a connected SSID closes it through dismissAlarmDialog.
			wlanSsid.setText("");
			
			alertDialog = createWifiDialog();
			alertDialog.show(getFragmentManager(), "1");
			
			result = false;
		}
		
		return result;
	}

	private AlarmAlertDialogFragment createWifiDialog()
	{
		AlarmAlertDialogFragment alertDialog = new AlarmAlertDialogFragment(AirLinkActivity.this, getString(R.string.net_hint));
		alertDialog.setMessage(getString(R.string.net_unable_used));
		alertDialog.setNegativeBtn(getString(R.string.cancel), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissAlarmDialog();
			}
		});
		alertDialog.setPositiveBtn(getString(R.string.setting), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent;
				// API levels above 10 use the public Wi-Fi settings action, and older ones open
				// the settings component directly.
				if (android.os.Build.VERSION.SDK_INT > 10)
		        {
		            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		        }
		        else
		        {
		        	intent = new Intent();
		        	ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
		        	intent.setComponent(component);
		        	intent.setAction("android.intent.action.VIEW");
		        }
		        startActivity(intent);
		        
		        dismissAlarmDialog();
			}
		});
		return alertDialog;
	}
	
	private void dismissAlarmDialog()
	{
		if(alertDialog != null)
		{
			alertDialog.dismissDialog();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Runs on every loading-dialog close, including the success, already-added, bad-address
		// and timeout paths. Setting isCancle stops a check still in flight from rescheduling, and
		// removeMessages drops one already queued.
		isCancle = true;
		handler.removeMessages(ADDING_DEVICTE);
		AirLink.stop();
	}

	@Override
	public void onTimeOut()
	{
		// Called by LoadingTimeDialog when its own timer runs out; the dismiss runs onDismiss,
		// which removes the queued check.
		ToastUtil.showToast(R.string.connect_timeout);
		AirLink.stop();
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
			isTimeOut = true;
		}
	}
}
