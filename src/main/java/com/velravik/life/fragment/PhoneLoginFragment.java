/*
 * Runs a phone-number login screen. It prefills the account field from stored login history,
 * checks the input, logs in through the platform Session and then opens the main screen. Login
 * chains two asynchronous calls: login (request 1001), then getUserInfo (request 1002). Only the
 * second call's success posts to mHandler, which closes the loading dialog, opens MainActivity and
 * starts the avatar download. Scene and device lists are fetched alongside and published as sticky
 * EventBus stations. The fragment is also the result handler for the country-code requests, which
 * fill supportCountryCodeList and currentCountryCode.
 */
package com.velravik.life.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.activity.BaseActivity;
import com.velravik.life.activity.ForgetPwdActivity;
import com.velravik.life.activity.MainActivity;
import com.velravik.life.activity.RegisterActivity;
import com.velravik.life.db.entity.UserInfoEntity;
import com.velravik.life.db.util.DeviceInfoDBUtil;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.preference.GlobalPrefs;
import com.velravik.life.utils.FileUtils;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.NetUtil;
import com.velravik.life.utils.PatternMatchUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.utils.eventbus.EventBus;
import com.velravik.life.utils.eventbus.station.FileDownloadStation;
import com.velravik.life.utils.eventbus.station.GetDevListPlatResultStation;
import com.velravik.life.utils.eventbus.station.GetSceneListPlatResultStation;
import com.velravik.life.view.LoadingProgressDialog;
import com.velravik.video.danapush.DanaPushManager;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AppType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CountryCode;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.UserInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCentralSubDeviceListResult;
import com.velravik.video.sdk.platform.result.GetCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetSceneListResult;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.sdk.platform.result.LoginResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PlatformResultHandler {

    private final String TAG = "LoginActivity";

    /**
     * Host activity, set in onAttach; it also carries the login session and the shared progress
     * dialog used by the country picker.
     */
    private BaseActivity mContext;
    /**
     * Phone code of the last phone login, read in initData; it chooses the preselected country and
     * is the fallback phone code when saving a user.
     */
    private String mUserPhoneCode;
    private EditText passwordET;
    /**
     * Assigned only after login succeeds, and read later by downloadUserPhoto to name the
     * portrait.
     */
    private String mUserName;
    /**
     * Mirrors the remember-password checkbox and is stored with the user row on a successful
     * login.
     */
    private boolean mIsRemPwd;
    private LoadingProgressDialog mLoadingDialog;
    private String mHeadPath;

    private AlertDialog countryInfoDialog;
    private RelativeLayout selectCountryLayout;
    /**
     * Stays null until a country answer arrives, so code that dereferences it depends on the
     * country list having loaded.
     */
    private CountryCode currentCountryCode;
    private TextView countryInfoTv;
    /**
     * Stays null until getCountryCodes succeeds; onClick uses the null check to decide between
     * re-requesting and showing the picker.
     */
    private ArrayList<CountryCode> supportCountryCodeList;
    private AutoCompleteTextView usernameET;
    private TextView forgetPasswordText;
    private TextView registerText;
    private Button loginBtn;
    private GlobalPrefs mPrefs;
    private CheckBox remPwdCheckbox;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException when the
        // fragment attaches.
        mContext = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_login, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: initData sets mUserPhoneCode before requestSupportCountryInfos, so the
        // arriving list can preselect the user's country. setUserName runs after initData, so an
        // intent-supplied name overrides the stored one.
        initAutoComplete(usernameET);
        initData();
        setUserName();
        // Runs on every resume; the answer goes to this fragment's onSuccess or failure callbacks.
        requestSupportCountryInfos();
    }

    private void initViews(View view){
        mPrefs = GlobalPrefs.getPreferences(mContext);
        usernameET = (AutoCompleteTextView) view.findViewById(R.id.login_et_account);
        passwordET = (EditText) view.findViewById(R.id.login_et_password);
        loginBtn = (Button) view.findViewById(R.id.login_btn_login);
        forgetPasswordText = (TextView) view.findViewById(R.id.login_tv_forgetpassword);
        registerText = (TextView) view.findViewById(R.id.login_tv_register);
        remPwdCheckbox = (CheckBox) view.findViewById(R.id.rem_pwd_checkbox);

        selectCountryLayout = (RelativeLayout) view.findViewById(R.id.country_info_ly);
        countryInfoTv = (TextView) view.findViewById(R.id.country_info_tv);

        loginBtn.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        remPwdCheckbox.setOnCheckedChangeListener(this);
        selectCountryLayout.setOnClickListener(this);

        // Watches every change to the account text, including programmatic setText calls, to fill
        // the password for remembered accounts.
        usernameET.addTextChangedListener(new TextWatch());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.country_info_ly:
                // A null list means the resume-time request has not succeeded yet, so it is sent
                // again and a wait dialog covers the gap.
                if (supportCountryCodeList == null) {
                    requestSupportCountryInfos();
                    // This dialog is dismissed in the getCountryCodes branches of onSuccess,
                    // onCommandExecFailure and onOtherFailure.
                    mContext.showProgDialog(getString(R.string.wait), false);
                } else {
                    showSupportCountryInfosDialog();
                }
                break;

            case R.id.login_btn_login:
                onLoginOnline();
                break;

            case R.id.login_tv_forgetpassword:
                onForgetPasswprd();
                break;

            case R.id.login_tv_register:
                onRegister();
                break;

            default:
                break;
        }
    }

    /**
     * 请求当前国家
     */
    private void requestCurrentCountryInfo() {
        // Request id 1; onSuccess stores the answer directly as currentCountryCode.
        Session.getCurrentCountryCodes(1, this);
    }

    /**
     * 请求全部国家
     */
    private void requestSupportCountryInfos() {
        // Request id 1; the result is handled in the getCountryCodes branch of onSuccess.
        Session.getCountryCodes(1, 1, 65535, this);
    }

    private void showSupportCountryInfosDialog() {
        // The dialog is created only once and then reused, so its rows and preselected index come
        // from the list and country current at first creation.
        if (countryInfoDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // Stays -1, meaning no row is preselected, when the current country is absent from the
            // list.
            int checkedItem = -1;
            String[] items = new String[supportCountryCodeList.size()];
            for (int i = 0; i < supportCountryCodeList.size(); i++) {
                CountryCode code = supportCountryCodeList.get(i);
                // Row text is country code plus phone code, for example code "XX" with phone code
                // "12" gives "XX (+12)".
                items[i] = code.getCountryCode() + " (+" + code.getPhoneCode() + ")";
                if (currentCountryCode.getCountryCode().equals(code.getCountryCode())) {
                    checkedItem = i;
                }
            }
            builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Rows were built in list order, so the clicked index maps straight back to
                    // the matching CountryCode.
                    currentCountryCode = supportCountryCodeList.get(which);
                    refreshCountryCodeText();
                }
            });
            countryInfoDialog = builder.create();
            // Called before the first show, since a window feature must be requested before the
            // dialog content is set.
            countryInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Prevents calling show on a dialog that is already visible after repeated taps.
        if (!countryInfoDialog.isShowing()) {
            countryInfoDialog.show();
        }
    }

    private void refreshCountryCodeText() {
        countryInfoTv.setText(currentCountryCode.getCountryCode() + " (+" + currentCountryCode.getPhoneCode() + ")");
    }

    /**
     * 初始化下拉选框
     *
     * @param auto AutoCompleteTextView用来显示下拉列表
     */
    private void initAutoComplete(AutoCompleteTextView auto) {
        // Suggestions come from stored phone-type accounts.
        ArrayList<UserInfoEntity> userList = (ArrayList<UserInfoEntity>) UserInfoDBUtil.findUsersByType(UserInfoEntity.AccountType.PHONE);
        String[] hisArrays;
        if (null != userList) {
            //去掉非法的电话
            Iterator<UserInfoEntity> it = userList.iterator();
            while (it.hasNext()) {
                UserInfoEntity entity = it.next();
                // Entries that fail the 11-character number check are dropped so they never appear
                // as suggestions.
                if (!PatternMatchUtil.isNumber(entity.mAccName, 11)) {
                    it.remove();
                }
            }

            // Sized after the removals, so the array holds exactly the remaining account names in
            // stored order.
            hisArrays = new String[userList.size()];
            for (int i = 0; i < hisArrays.length; i++) {
                UserInfoEntity entity = userList.get(i);
                hisArrays[i] = entity.mAccName;
            }
        } else {
            // No history yields an empty adapter rather than a null one.
            hisArrays = new String[0];
        }
        //适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.myspinner_dropdown, hisArrays);
        auto.setAdapter(adapter);
        // Widens the drop-down and nudges it right and down relative to the field.
        auto.setDropDownWidth(1000);
        auto.setDropDownHorizontalOffset(50);
        auto.setDropDownVerticalOffset(1);
        // Suggestions appear after the first typed character.
        auto.setThreshold(1);
        auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * 初始化账号
     */
    private void initData() {
        //设置账号
        UserInfoEntity userInfo = UserInfoDBUtil.findLastLoginUserByType(UserInfoEntity.AccountType.PHONE);
        // With no previous phone login, the field and mUserPhoneCode are left unchanged.
        if (null != userInfo) {
            // Triggers TextWatch, which fills the password if this account has remember-password
            // set.
            usernameET.setText(userInfo.mAccName);
            mUserPhoneCode = userInfo.mPhoneCode;
        }
    }

    // 获取登陆时的用户名
    public void setUserName() {
        Intent intent = mContext.getIntent();
        // A "username" extra on the host intent replaces whatever initData put in the field.
        if (!intent.equals(null) && intent.getStringExtra("username") != null) {
            usernameET.setText(intent.getStringExtra("username"));
        }
    }

    // 进入主界面
    public void skip() {
        MainActivity.startActivity(mContext);
    }

    /**
     * 下载用户头像
     */
    private void downloadUserPhoto() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Fetches the portrait for mUserName and saves it locally only when a bitmap comes
                // back.
                String photoPath = FileUtils.getAccountNamePortrait(mUserName);
                Bitmap bmp = NetUtil.loadBitmap(photoPath);
                if (null != bmp) {
                    FileUtils.savePic(bmp, mUserName);
                }
                //通知UI更换头像
                EventBus.getDefault().postSticky(new FileDownloadStation("user_photo", 1));
            }
        });
    }

    /**
     * 点击登陆
     */
    private void onLoginOnline() {
        // Both values are trimmed, so surrounding spaces never reach the server or the saved user
        // row.
        final String username = usernameET.getText().toString().trim();
        final String userpass = passwordET.getText().toString().trim();
        // Checks run in order: network, empty account, 11-character number, empty password. Only
        // the first failing one is toasted.
        if (!NetUtil.isConnectInternet()) {//没网
            ToastUtil.showToast(R.string.no_useable_net);
        } else if (TextUtils.isEmpty(username)) { //账号为空
            ToastUtil.showToast(R.string.account_can_not_null);
        } else if (!PatternMatchUtil.isNumber(username, 11)) { //账号非电话
            ToastUtil.showToast(R.string.phone_number_incorrect);
        } else if (TextUtils.isEmpty(userpass)) {//密码为空
            ToastUtil.showToast(R.string.pwd_can_not_null);
        } else {//正常登陆
            // The dialog stays open until mHandler runs or a failure callback closes it.
            showLoadingDialog();
            ToastUtil.showToast(R.string.logining);

            // Request id 1001 lets the handler confirm the answer belongs to this login; the app's
            // push token is sent along with the credentials.
            Session.login(1001, username, userpass, AppType.ANDROID, VelravikLife.getInstance().getPushToken(), null, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    // Results with another id or command are ignored, leaving the loading dialog
                    // open.
                    if (result.getRequestId() == 1001 && result.getRequestCommand() == PlatformCmd.login) {
                        LoginResult ret = (LoginResult) result;
                        mContext.mSession = ret.getSession();
                        // The stored session feeds later calls. The saved row prefers the picked
                        // country's phone code and falls back to mUserPhoneCode when no country
                        // has loaded.
                        LogUtil.d(TAG, "Login Successfully:" + mContext.mSession.getUsername());

                        // 保存登陆用户
                        UserInfoDBUtil.saveLoginUser(username, userpass, currentCountryCode != null ? currentCountryCode.getPhoneCode() : mUserPhoneCode, UserInfoEntity.AccountType.PHONE, true, mIsRemPwd, System.currentTimeMillis());

                        // Set before getUserInfo so downloadUserPhoto, started later from
                        // mHandler, has the name.
                        mUserName = username;
                        //获取用户信息
                        Session.getUserInfo(1002, username, new PlatformResultHandler() {

                            @Override
                            public void onSuccess(PlatformResult arg0) {
                                GetUserInfoResult acIdTraResult = (GetUserInfoResult) arg0;
                                UserInfo userInfo = acIdTraResult.getUserInfo();
                                // The photo URL, alias and signature are written to the stored
                                // user row for this account.
                                mHeadPath = userInfo.getPhotoUrl();
                                UserInfoDBUtil.updateUserInfo(username, mHeadPath, userInfo.getAlias(), userInfo.getSign());
                                // Both list fetches start before navigation and report through
                                // sticky stations, so the main screen can pick up their results
                                // later.
                                requestSceneListByEventBus();
                                requestSmartDevByEventBus();
                                // Any message works; mHandler ignores the content and runs the
                                // finish sequence on its own thread.
                                mHandler.obtainMessage().sendToTarget();
                            }

                            @Override
                            public void onOtherFailure(PlatformResult arg0, HttpException arg1) {
                                // A getUserInfo failure aborts the login flow: the session is
                                // already stored, but the app does not navigate.
                                dismissLoadingDialog();
                                HttpExceptionHandler.handler(mContext, arg1);
                            }

                            @Override
                            public void onCommandExecFailure(PlatformResult arg0, int arg1) {
                                // Same toast as a failed login, so users see one message for both
                                // failing steps.
                                dismissLoadingDialog();
                                ToastUtil.showToast(R.string.login_failure);
                            }
                        });
                    }
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    // The server rejected the login command itself, for example because of wrong
                    // credentials.
                    dismissLoadingDialog();
                    ToastUtil.showToast(R.string.login_failure);
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException exception) {
                    // Network-level errors are passed to the shared HttpExceptionHandler instead
                    // of a fixed toast.
                    dismissLoadingDialog();
                    //处理异常
                    HttpExceptionHandler.handler(mContext, exception);
                }
            });
        }

    }

    public void onRegister() {
        Intent intent = new Intent();
        // Opens registration through the application context, leaving this screen in place beneath
        // it.
        intent.setClass(mContext.getApplicationContext(), RegisterActivity.class);
        startActivity(intent);
    }

    //忘记密码
    public void onForgetPasswprd() {
        Intent intent = new Intent();
        intent.setClass(mContext.getApplicationContext(), ForgetPwdActivity.class);
        // Opens the password-reset screen the same way.
        startActivity(intent);
    }

    /**
     * 获取情景列表
     */
    private void requestSceneListByEventBus() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The session call is made inside the runnable and returns its result directly.
                GetSceneListResult sceneListResult = Velravik.getSession().getSceneList();
                int errorCode = sceneListResult.getErrorCode();
                // The command name and error code are copied into the station so subscribers can
                // tell success from failure without inspecting the result.
                GetSceneListPlatResultStation station = new GetSceneListPlatResultStation(sceneListResult.getRequestCommand().name(), errorCode, sceneListResult);
                EventBus.getDefault().postSticky(station);
            }
        });
    }

    /**
     * 获取智能家居设备列表
     */
    private void requestSmartDevByEventBus() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Same 1, 65535 arguments as the country and sub-device requests.
                GetDeviceListResult devListResult = Velravik.getSession().getDeviceList(GetType.FAMILY, 1, 65535);
                int errorCode = devListResult.getErrorCode();
                // Saving and sub-device lookup happen only on error code 0; the station is posted
                // in every case.
                if (errorCode == 0) {
                    List<Device> devList = devListResult.getDeviceList();
                    // The list is stored in the database and, converted, in the application
                    // object, where the center device ids come from.
                    DeviceInfoDBUtil.saveIndependSmartDevList(devList);
                    VelravikLife.getInstance().saveIndependDevList(SmartHomeDevice.devListConvertToSmartHomeDevList(devList));

                    //订阅中心设备推送
                DanaPushManager.getInstance().addSubscribePush(VelravikLife.getInstance().getCenterDeviceIdList());

                    //请求中心下子设备
                    ArrayList<String> centerDevIdList = VelravikLife.getInstance().getCenterDeviceIdList();
                    // Sub-devices are requested only when at least one center device exists.
                    if (centerDevIdList != null && centerDevIdList.size() > 0) {
                        GetCentralSubDeviceListResult subDevListResult = Velravik.getSession().getCentralSubDeviceList(centerDevIdList, 1, 65535);
                        int subDevListErrorCode = subDevListResult.getErrorCode();
                        // A failed sub-device call is silent; the previously saved sub-device list
                        // is left untouched.
                        if (subDevListErrorCode == 0) {
                            List<SmartHomeDevice> subSmartHomeList = SmartHomeDevice.subListConvertToSmartHomeDevList(subDevListResult.getCentralSubDeviceInfoList());
                            VelravikLife.getInstance().saveSubDevList(subSmartHomeList);
                        }
                    }
                }
                GetDevListPlatResultStation station = new GetDevListPlatResultStation(devListResult.getRequestCommand().name(), errorCode, devListResult);
                EventBus.getDefault().postSticky(station);
            }
        });
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * handleMessage runs there whichever thread sent the message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            // Finish sequence: close the loading dialog, open MainActivity, then fetch the avatar.
            dismissLoadingDialog();
            skip();
            downloadUserPhoto();
        }
    };

    private void showLoadingDialog() {
        // The dialog is created on first use and reused afterwards.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingProgressDialog(mContext);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private class TextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires on every edit, including the setText calls made in initData and setUserName.
            String account = s.toString();
            //光标移到末尾
            usernameET.setSelection(s.toString().length());
            //查找账号对应的密码
            UserInfoEntity userInfo = UserInfoDBUtil.findUser(account);
            // findUser looks up any stored account by name, not only phone accounts.
            if (null != userInfo) {
                String cache = userInfo.mAccPwd;
                // The stored password is shown only when that account was saved with
                // remember-password. Checking the box also updates mIsRemPwd through
                // onCheckedChanged.
                if (userInfo.mRemPwd) {
                    passwordET.setText(cache);
                    //选中记住密码
                    remPwdCheckbox.setChecked(true);
                } else {
                    passwordET.setText("");
                    //不选中记住密码
                    remPwdCheckbox.setChecked(false);
                }
            } else {
                // For an unknown account the password is cleared but the checkbox keeps its state.
                passwordET.setText("");
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps mIsRemPwd equal to the checkbox state, including changes made in code by
        // TextWatch.
        if (isChecked) {
            mIsRemPwd = true;
        } else {
            mIsRemPwd = false;
        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        PlatformCmd cmd = result.getRequestCommand();
        // Only a getCountryCodes failure closes the progress dialog; other failures are ignored
        // here.
        if (PlatformCmd.getCurrentCountryCode != cmd && PlatformCmd.getCountryCodes == cmd) {
            mContext.dismissProgDialog();
        }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException e) {
        PlatformCmd cmd = result.getRequestCommand();
        // Same rule as onCommandExecFailure, for network-level errors.
        if (PlatformCmd.getCurrentCountryCode != cmd && PlatformCmd.getCountryCodes == cmd) {
            mContext.dismissProgDialog();
        }
    }

    @Override
    public void onSuccess(PlatformResult result) {
        PlatformCmd cmd = result.getRequestCommand();
        // The current-country answer sets the selection and label directly, even if a country was
        // already chosen.
        if (PlatformCmd.getCurrentCountryCode == cmd) {
            GetCurrentCountryCodesResult res = (GetCurrentCountryCodesResult) result;
            this.currentCountryCode = res.getCountryCode();
            this.refreshCountryCodeText();
        } else if (PlatformCmd.getCountryCodes == cmd) {
            mContext.dismissProgDialog();
            GetCountryCodesResult res = (GetCountryCodesResult) result;
            // The list is kept so later taps on the country row open the picker instead of
            // re-requesting.
            this.supportCountryCodeList = (ArrayList<CountryCode>) res.getCountryCodeList();
            if (supportCountryCodeList != null) {
                for (CountryCode code : supportCountryCodeList) {
                    // Preselects the entry whose phone code matches the last login's code. For
                    // example, a stored code "12" picks the first entry with phone code "12".
                    if (code.getPhoneCode().equals(mUserPhoneCode)) {
                        currentCountryCode = code;
                        this.refreshCountryCodeText();
                        return;
                    }
                }
                // With no match, including when mUserPhoneCode is null, the first entry in the
                // list becomes current.
                currentCountryCode = supportCountryCodeList.get(0);
                this.refreshCountryCodeText();
            }
        }
    }
}
