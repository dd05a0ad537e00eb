/*
 * Collects an email address and password, checks them locally, then logs in through the SDK's
 * Session and, on success, asks for the user's profile. Accounts already stored in the local user
 * database feed both the autocomplete list and the password autofill that runs whenever the
 * account text changes. Once the profile arrives, two background tasks fetch the scene and device
 * lists and post their results as sticky EventBus stations. A main-thread Handler then closes the
 * loading dialog, opens the main screen and starts the portrait download, without waiting for
 * those lists.
 */
package com.velravik.life.fragment;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.UserInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCentralSubDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetSceneListResult;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.sdk.platform.result.LoginResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Must be hosted by a BaseActivity, because onAttach casts to it and a successful login stores the
 * session in that activity's mSession field.
 */
public class EmailLoginFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final String TAG = "LoginActivity";

    /**
     * Set in onAttach and used as the Context for prefs, dialogs and adapters, and as the owner of
     * the login session.
     */
    private BaseActivity mContext;
    private AutoCompleteTextView usernameET;
    private EditText passwordET;
    private Button loginBtn;
    private TextView forgetPasswordText;
    private TextView registerText;
    /**
     * Created on first use by showLoadingDialog and reused after that.
     */
    private LoadingProgressDialog mLoadingDialog;

    private CheckBox remPwdCheckbox;
    /**
     * Follows the checkbox through onCheckedChanged and is saved with the login as the
     * remember-password flag.
     */
    private boolean mIsRemPwd;
    private GlobalPrefs mPrefs;
    /**
     * Set only after login succeeds; the portrait download thread reads it for both the download
     * path and the saved file name.
     */
    private String mUserName;
    /**
     * Filled from the last email-login record in initData.
     */
    private String mUserPhoneCode;
    /**
     * Photo URL from the profile request, also written to the user database.
     */
    private String mHeadPath;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mContext = (BaseActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_login, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        // Order matters: setUserName first copies the intent's name, and initData then fills the
        // last login only if the field is still empty. Each setText also fires TextWatch, so the
        // password is filled in too. This runs on every resume, including a return from the
        // register screen.
        super.onResume();
        setUserName();
        initAutoComplete(usernameET);
        initData();
    }

    private void initViews(View view) {
        // Read here, not in onAttach, so mContext is already set.
        mPrefs = GlobalPrefs.getPreferences(mContext);

        usernameET = (AutoCompleteTextView) view.findViewById(R.id.login_et_account);
        passwordET = (EditText) view.findViewById(R.id.login_et_password);
        loginBtn = (Button) view.findViewById(R.id.login_btn_login);
        forgetPasswordText = (TextView) view.findViewById(R.id.login_tv_forgetpassword);
        registerText = (TextView) view.findViewById(R.id.login_tv_register);

        remPwdCheckbox = (CheckBox) view.findViewById(R.id.rem_pwd_checkbox);

        loginBtn.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        remPwdCheckbox.setOnCheckedChangeListener(this);

        // Added after the views are set up, so programmatic setText calls trigger the
        // saved-account lookup as well as typing does.
        usernameET.addTextChangedListener(new TextWatch());
    }

    @Override
    public void onClick(View v) {
        // Sends each registered view's click to its action by view id.
        switch (v.getId()) {
            case R.id.login_btn_login:
                onLoginOnline();
                break;

            case R.id.login_tv_forgetpassword:
                onForgetPasswprd();
                break;

            case R.id.login_tv_register:
                onRegister();
                break;
        }
    }

    private class TextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            String account = s.toString();
            // Keeps the cursor at the end of the text, including after code sets the account.
            usernameET.setSelection(s.toString().length());

            UserInfoEntity userInfo = UserInfoDBUtil.findUser(account);
            if (userInfo != null) {
                if (userInfo.mRemPwd) {
                    passwordET.setText(userInfo.mAccPwd);
                    // Setting the checkbox here also fires onCheckedChanged, so mIsRemPwd follows
                    // the saved record.
                    remPwdCheckbox.setChecked(true);
                } else {
                    passwordET.setText("");
                    remPwdCheckbox.setChecked(false);
                }
            } else {
                passwordET.setText("");
            }
        }

    }

    private void initAutoComplete(AutoCompleteTextView auto) {
        // Fetches the saved email-type accounts, and the cast expects the database helper to
        // return an ArrayList.
        ArrayList<UserInfoEntity> userList = (ArrayList<UserInfoEntity>) UserInfoDBUtil.findUsersByType(UserInfoEntity.AccountType.EMAIL);
        String[] hisArrays;
        if (userList != null) {
            Iterator<UserInfoEntity> it = userList.iterator();
            while (it.hasNext()) {
                UserInfoEntity entity = it.next();
                if (!PatternMatchUtil.isEmailAddress(entity.mAccName)) {
                    // Removing through the iterator avoids the ConcurrentModificationException a
                    // direct list remove would raise during the loop.
                    it.remove();
                }
            }
            hisArrays = new String[userList.size()];
            for (int i = 0; i < hisArrays.length; i++) {
                UserInfoEntity entity = userList.get(i);
                hisArrays[i] = entity.mAccName;
            }
        } else {
            // When the database returns null, the suggestion list is empty.
            hisArrays = new String[0];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.myspinner_dropdown, hisArrays);
        auto.setAdapter(adapter);
        auto.setDropDownWidth(1000);// 下拉框宽度
        auto.setDropDownHorizontalOffset(50);// 下拉框偏移,往右偏一些才好对齐
        auto.setDropDownVerticalOffset(1);  // 下拉框垂直偏移
        auto.setThreshold(1);// 一个字就提示
        // Picking a suggestion still puts its text in the field, so TextWatch does the password
        // autofill.
        auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }

    private void initData() {
        // Fetches the most recent email-type login. Its name is used only when the field is empty,
        // so a name passed in the intent wins.
        UserInfoEntity userInfo = UserInfoDBUtil.findLastLoginUserByType(UserInfoEntity.AccountType.EMAIL);
        if (userInfo != null) {
            if (TextUtils.isEmpty(usernameET.getText())) {
                usernameET.setText(userInfo.mAccName);
            }
            mUserPhoneCode = userInfo.mPhoneCode;
        }
    }

    public void setUserName() {
        // Copies the "username" extra into the account field on every resume. With no extra,
        // getStringExtra returns null and the field shows empty text, which lets initData refill
        // it.
        Intent intent = mContext.getIntent();
        if (!intent.equals(null)) {
            usernameET.setText(intent.getStringExtra("username"));
        }
    }

    public void skip() {
        // Opens the main screen with the host activity as the starting context.
        MainActivity.startActivity(mContext);
    }

    /**
     * 下载用户头像
     */
    private void downloadUserPhoto() {
        // Runs on the SDK's AsyncTask executor, keeping the network fetch and file write off the
        // main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String photoPath = FileUtils.getAccountNamePortrait(mUserName);
                Bitmap bmp = NetUtil.loadBitmap(photoPath);
                if (bmp != null) {
                    FileUtils.savePic(bmp, mUserName);
                }
                // Posted whether or not the bitmap loaded, and sticky, so a subscriber that
                // registers later still receives it.
                EventBus.getDefault().postSticky(new FileDownloadStation("user_photo", 1));
            }
        });
    }

    /**
     * Created without a Looper, so it handles messages on the thread that builds the fragment. The
     * SDK callback uses it to pass UI work to that thread, and any message does the same work.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before navigating away. The portrait download is started after
            // navigation.
            dismissLoadingDialog();
            skip();
            downloadUserPhoto();
        }
    };

    private void onLoginOnline() {
        final String username = usernameET.getText().toString().trim().toLowerCase();
        final String userpass = passwordET.getText().toString().trim();

        // Checks run in order and the first failure shows its toast and stops: network, empty
        // account, email format, then empty password.
        if (!NetUtil.isConnectInternet()) {
            ToastUtil.showToast(R.string.no_useable_net);
        } else if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(R.string.account_can_not_null);
        } else if (!PatternMatchUtil.isEmailAddress(username)) {
            ToastUtil.showToast(R.string.email_incorrect);
        } else if (TextUtils.isEmpty(userpass)) {
            ToastUtil.showToast(R.string.pwd_can_not_null);
        } else {
            showLoadingDialog();
            ToastUtil.showToast(R.string.logining);
            // Request id 1001 is matched in onSuccess together with the login command, so only
            // this login's result is handled.
            Session.login(1001, username, userpass, AppType.ANDROID, null, null, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    if (result.getRequestId() == 1001 && result.getRequestCommand() == PlatformCmd.login) {
                        final LoginResult ret = (LoginResult) result;
                        // The session is stored on the host activity so other screens can reach
                        // it.
                        mContext.mSession = ret.getSession();;
                        LogUtil.d(TAG, "Login Successfully:" + mContext.mSession.getUsername());

                        //写入数据库
                        UserInfoDBUtil.saveLoginUser(username, userpass, "", UserInfoEntity.AccountType.EMAIL, true, mIsRemPwd, System.currentTimeMillis());
                        // saveLoginUser above stores the normalized name, the trimmed password and
                        // mIsRemPwd. TextWatch refills the password later only when that flag was
                        // true.
                        mUserName = username;
                        // 请求个人信息，包括头像地址、个性签名以及昵称
                        Session.getUserInfo(1002, username, new PlatformResultHandler() {
                            @Override
                            public void onSuccess(PlatformResult result) {
                                // The profile result is cast and its photo URL, alias and
                                // signature are saved under the logged-in name.
                                UserInfo userInfo = ((GetUserInfoResult) result).getUserInfo();
                                mHeadPath = userInfo.getPhotoUrl();
                                UserInfoDBUtil.updateUserInfo(username, mHeadPath, userInfo.getAlias(), userInfo.getSign());

                                // 获取场景列表和设备列表
                                requestSceneListByEventBus();
                                requestSmartDevByEventBus();
                                // Both list requests run in the background, so navigation happens
                                // at once. Their results reach the main screen only through the
                                // sticky stations.
                                mHandler.obtainMessage().sendToTarget();
                            }

                            @Override
                            public void onOtherFailure(PlatformResult result, HttpException exception) {
                                // At this point the session and the login record are already
                                // saved, but the app stays on this screen.
                                dismissLoadingDialog();
                                HttpExceptionHandler.handler(mContext, exception);
                            }

                            @Override
                            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                                dismissLoadingDialog();
                                // The profile request was rejected, so the generic login-failure
                                // toast is shown.
                                ToastUtil.showToast(R.string.login_failure);
                            }
                        });
                    }
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    // Login itself was rejected by the platform, so the dialog closes and the
                    // failure toast appears.
                    dismissLoadingDialog();
                    ToastUtil.showToast(R.string.login_failure);
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException exception) {
                    dismissLoadingDialog();

                    // Network or other HTTP errors are passed to the shared handler for the
                    // user-facing message.
                    HttpExceptionHandler.handler(mContext, exception);
                }
            });
        }
    }

    public void onRegister() {
        Intent intent = new Intent();
        // The target is set with the application context, and the launch goes through the
        // fragment's startActivity.
        intent.setClass(mContext.getApplicationContext(), RegisterActivity.class);
        startActivity(intent);
    }

    public void onForgetPasswprd() {
        Intent intent = new Intent();
        // Opens the password-recovery screen the same way onRegister opens registration.
        intent.setClass(mContext.getApplicationContext(), ForgetPwdActivity.class);
        startActivity(intent);
    }


    /*-----------------------------------------请求设备列表-----------------------------------------*/

    /**
     * 获取指定用户场景列表
     */
    private void requestSceneListByEventBus() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // A blocking call on the background thread, using the SDK's current session rather
                // than mContext.mSession.
                GetSceneListResult sceneListResult = Velravik.getSession().getSceneList();
                int errorCode = sceneListResult.getErrorCode();
                sceneListResult.getErrorCode();
                GetSceneListPlatResultStation station = new GetSceneListPlatResultStation(sceneListResult.getRequestCommand().name(), errorCode, sceneListResult);
                // Posted sticky whatever the error code, with the command name, the code and the
                // full result.
                EventBus.getDefault().postSticky(station);
            }
        });
    }

    /**
     * 获取指定用户设备列表 其中包括独立的智能家居设备
     */
    private void requestSmartDevByEventBus() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Fetches the family device list with the fixed arguments 1 and 65535, blocking
                // this worker thread.
                GetDeviceListResult devListResult = Velravik.getSession().getDeviceList(GetType.FAMILY, 1, 65535);
                int errorCode = devListResult.getErrorCode();
                // Only a zero code updates the database, the global lists and push subscriptions.
                // Any other code only posts the station.
                if (errorCode == 0) {
                    List<Device> devList = devListResult.getDeviceList();
                    devList.iterator();

                    // 将独立设备保存到数据库
                    DeviceInfoDBUtil.saveIndependSmartDevList(devList);
                    // 更新全局变量
                    VelravikLife.getInstance().saveIndependDevList(SmartHomeDevice.devListConvertToSmartHomeDevList(devList));
                    //推送订阅中心设备
                    DanaPushManager.getInstance().addSubscribePush(VelravikLife.getInstance().getCenterDeviceIdList());

                    //获取子设备列表
                    ArrayList<String> centerDevIdList = VelravikLife.getInstance().getCenterDeviceIdList();
                    // Sub-devices are requested only when center devices exist. If that request
                    // fails, the stored sub-device list is left unchanged.
                    if (centerDevIdList != null && centerDevIdList.size() > 0) {
                        GetCentralSubDeviceListResult subDevListResult = Velravik.getSession().getCentralSubDeviceList(centerDevIdList, 1, 65535);
                        int subDevListErrorCode = subDevListResult.getErrorCode();
                        if (subDevListErrorCode == 0) {
                            List<SmartHomeDevice> subSmartHomeList = SmartHomeDevice.subListConvertToSmartHomeDevList(subDevListResult.getCentralSubDeviceInfoList());
                            // 更新全局变量
                            VelravikLife.getInstance().saveSubDevList(subSmartHomeList);
                        }
                    }
                }

                // Always posted, carrying the main list's error code, not the sub-device code.
                GetDevListPlatResultStation station = new GetDevListPlatResultStation(devListResult.getRequestCommand().name(), errorCode, devListResult);
                EventBus.getDefault().postSticky(station);
            }
        });
    }

    private void showLoadingDialog() {
        // Created on first use and shown only when hidden, so repeated calls never stack dialogs.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingProgressDialog(mContext);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already closed, so every failure path
        // can call it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires both for user taps and for TextWatch's programmatic changes, keeping mIsRemPwd
        // equal to the checkbox state.
        if (isChecked) {
            mIsRemPwd = true;
        } else {
            mIsRemPwd = false;
        }
    }
}
