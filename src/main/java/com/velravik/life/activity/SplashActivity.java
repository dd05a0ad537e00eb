/*
 * Decides at startup whether to show the login and register panel or go straight to the main
 * screen. onCreate wires the views, reads the stored auth flag and the saved account name and
 * password, then doLoginByState picks a path: no auth shows the panel, a missing SDK session
 * starts a background relogin with the stored credentials, and a live session fires the scene and
 * device list requests and posts a delayed message that opens MainActivity. The list requests run
 * on AsyncTask threads and hand their results on as sticky EventBus stations, and a failed relogin
 * falls back to the login panel.
 */
package com.velravik.life.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.db.entity.UserInfoEntity;
import com.velravik.life.db.util.DeviceInfoDBUtil;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.manager.ConfigManager;
import com.velravik.life.preference.GlobalPrefs;
import com.velravik.life.utils.eventbus.EventBus;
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
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCentralSubDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetSceneListResult;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SplashActivity";
    private RelativeLayout rlWelcomeLogin;
    private ImageButton ibtnWelcomeLogin;
    private RelativeLayout rlWelcomeRegister;
    private LoadingProgressDialog mLoadingDialog;
    private GlobalPrefs globalPrefs;
    private static final int HANDLER_AUTO_LOGIN = 1;
    private static final int HANDLER_HAND_LOGIN = 2;
    private static final int HANDLER_RE_LOGIN = 3;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * activity and handleMessage runs there whichever thread sends. AUTO_LOGIN closes any loading
     * dialog and opens the main screen, HAND_LOGIN reveals the login panel, and RE_LOGIN shows the
     * dialog and starts a relogin.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_AUTO_LOGIN:
                    dismissLoadingDialog();
                    goToMainActivity();
                    break;
                case HANDLER_HAND_LOGIN:
                    showLoginPanel();
                    break;
                case HANDLER_RE_LOGIN:
                    showLoadingDialog();
                    mLoadingDialog.show();
                    relogin();
                    break;
            }
        };
    };

    // 状态分为： 1.首次安装，直接显示登陆注册界面；2.非首次安装，跳过登陆注册但是显示logo，同时做自动登陆：
    // 2.1 如果自动登陆成功，直接进入主界面
    // 2.2 如果自动登陆失败，显示登陆注册界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViews();
        setListener();
        // initData must run before doLoginByState, because it fills logining, userName and
        // password, which the state choice and relogin read.
        initData();
        // 自动登陆逻辑
        doLoginByState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        rlWelcomeLogin = (RelativeLayout) findViewById(R.id.rl_welcome_login);
        ibtnWelcomeLogin = (ImageButton) findViewById(R.id.ib_welcome_login);
        rlWelcomeRegister = (RelativeLayout) findViewById(R.id.rl_welcome_register);
    }

    private void setListener() {
        ibtnWelcomeLogin.setOnClickListener(this);
        rlWelcomeRegister.setOnClickListener(this);
    }

    private void initData() {
        // userName and password stay null when no logging-in user row is found in the local
        // database.
        logining = ConfigManager.isLoginAuthed();
        UserInfoEntity userInfoEntity = UserInfoDBUtil.findLoginingUserInfo();
        if (userInfoEntity != null) {
            userName = userInfoEntity.mAccName;
            password = userInfoEntity.mAccPwd;
        }
    }

    /**
     * Set once by initData and read later by doLoginByState, relogin and requestUserInfo.
     */
    private boolean logining;
    private String userName;
    private String password;

    /**
     * Worked cases: auth flag false sends HAND_LOGIN and shows the panel; auth flag true but no
     * session calls relogin; auth flag true with a session starts both list requests and opens the
     * main screen after 2000 ms.
     */
    private void doLoginByState() {
        if (!logining) {
            mHandler.sendEmptyMessage(HANDLER_HAND_LOGIN);
        } else if (Velravik.getSession() == null) {
            relogin();
        } else {
            requestSceneListByEventBus();
            requestSmartDevByEventBus();
            // The delay keeps the logo visible while the background requests start; the main
            // screen opens whether or not they have finished, since their results arrive later as
            // sticky events.
            mHandler.sendEmptyMessageDelayed(HANDLER_AUTO_LOGIN, 2000);
        }
    }

    private void showLoginPanel() {
        // The panel is made visible before the welcome animation starts, so the animation plays on
        // a shown view.
        rlWelcomeLogin.setVisibility(View.VISIBLE);
        // 显示需要一个动画效果
        Animation animation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.welcome);
        rlWelcomeLogin.startAnimation(animation);
    }

    private void showLoadingDialog() {
        // Created lazily once and reused; the isShowing check keeps show from being called on a
        // dialog that is already up.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingProgressDialog(mContext);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // The null check covers paths that never created a dialog, such as the live-session branch
        // of doLoginByState, which reaches AUTO_LOGIN without showing one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_welcome_register:
                goToRegisterActivity();
                break;
            case R.id.ib_welcome_login:
                goToLoginActivity();
                break;
        }
    }

    private void goToRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    private void goToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 获取智能设备列表的方法，调用此方法后，在UI中可以通过注册EventBus来获取该接口的返回值
     */
    private void requestSmartDevByEventBus() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread and calls getSession() without a null check; both
                // callers reach this point only with a session in place, either already present or
                // just created by a successful relogin.
                GetDeviceListResult result = Velravik.getSession().getDeviceList(GetType.FAMILY, 1, 65535);
                int errorCode = result.getErrorCode();
                // Only on error code 0 are the devices written to the database, cached in the app
                // singleton as SmartHomeDevice objects, and subscribed for push using the cached
                // independent device ids.
                if (errorCode == 0) {
                    List<Device> platformDeviceList = result.getDeviceList();
                    platformDeviceList.iterator();
                    DeviceInfoDBUtil.saveIndependSmartDevList(platformDeviceList);
                    VelravikLife.getInstance().saveIndependDevList(SmartHomeDevice.devListConvertToSmartHomeDevList(platformDeviceList));
                    DanaPushManager.getInstance().addSubscribePush(VelravikLife.getInstance().getIndependDevIdList());
                    // 当智能设备列表获取成功后，在接下来调用获取子设备列表的方法
                    ArrayList<String> centerDevList = VelravikLife.getInstance().getCenterDeviceIdList();
                    if (centerDevList != null && centerDevList.size() > 0) {
                        GetCentralSubDeviceListResult result1 = Velravik.getSession().getCentralSubDeviceList(centerDevList, 1,
                                65535);
                        int errorCode1 = result1.getErrorCode();
                        // A failed sub-device request is silent here: nothing is cached, and the
                        // station below still carries only the top-level list result.
                        if (errorCode1 == 0) {
                            List<SmartHomeDevice> smartHomeDevs = SmartHomeDevice.subListConvertToSmartHomeDevList(result1
                                    .getCentralSubDeviceInfoList());
                            VelravikLife.getInstance().saveSubDevList(smartHomeDevs);
                        }

                    }
                }

                // 将结果post到UI中
                GetDevListPlatResultStation station = new GetDevListPlatResultStation(result.getRequestCommand().name(), errorCode,
                        result);
                EventBus.getDefault().postSticky(station);
            }
        });
    }

    private void goToMainActivity() {
        MainActivity.startActivity(mContext);
    }

    // 方案就是在后台再次发起登陆，然后取列表。
    private void relogin() {
        // Logs in again with the credentials loaded by initData. On success it refreshes the
        // stored user row, requests the user info and both lists, and opens the main screen after
        // 1 s; either failure callback reveals the manual login panel instead.
        Session.login(1, userName, password, AppType.ANDROID, null, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // 重登陆之后更新登陆用户状态，以及更新用户密码
                UserInfoEntity entity = UserInfoDBUtil.findUser(userName);
                boolean remPwd = false;
                String phoneCode = "";
                if (entity != null) {
                    remPwd = entity.mRemPwd;
                    phoneCode = entity.mPhoneCode;
                }
                // The row is rewritten only when one already exists for this name. It keeps the
                // stored account type, remember-password flag and phone code, and passes true and
                // the current time.
                if (entity != null) {
                    UserInfoDBUtil.saveLoginUser(userName, password, phoneCode, entity.mAccountType, true, remPwd, System
                            .currentTimeMillis());
                }
                requestUserInfo();
                requestSceneListByEventBus();
                requestSmartDevByEventBus();
                // The AUTO_LOGIN case also dismisses the loading dialog if one is showing.
                mHandler.sendEmptyMessageDelayed(HANDLER_AUTO_LOGIN, 1000);
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException httpException) {
                showLoginPanel();
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                showLoginPanel();
            }
        });
    }

    private void requestSceneListByEventBus() {
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                // The scene list result is posted as a sticky station whatever its error code,
                // just like the device list.
                GetSceneListResult result = Velravik.getSession().getSceneList();
                int errorCode = result.getErrorCode();
                GetSceneListPlatResultStation station = new GetSceneListPlatResultStation(result.getRequestCommand().name(), errorCode,
                        result);
                EventBus.getDefault().postSticky(station);
            }
        });
    }

    /**
     * 获取用户信息的方法
     */
    private void requestUserInfo() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Velravik.getSession();
                // The user info is requested with id 1 and a null handler, so its response is not
                // consumed in this activity.
                Session.getUserInfo(1, userName, null);
            }
        });
    }
}
