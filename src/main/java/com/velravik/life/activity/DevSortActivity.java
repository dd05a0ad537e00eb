/*
 * Works out where a scanned device id should lead by asking the platform for its add state.
 * initData shows a searching page, reads the id and open type from the intent, and
 * doDevCenterContrl sends sensor ids and other ids to separate queries. Already-added results and
 * platform errors are posted to the handler, which replaces the container with an added pager or
 * an error pager. Unadded online devices opened with type 0 go to AddDeviceActivity. Offline
 * devices go through doGetDetailInfo to a network-configuration screen chosen from the methods the
 * device supports. Several branches finish this activity right after starting the next screen.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.velravik.life.R;
import com.velravik.life.pager.DevSortAddedPager;
import com.velravik.life.pager.DevSortErrorPager;
import com.velravik.life.pager.DevSortSearchPager;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.StringUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.life.zbar.AddDeviceActivity;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.entity.DeviceDetailInfo;
import com.velravik.video.sdk.platform.entity.DeviceFeature;
import com.velravik.video.sdk.platform.entity.SensorAddState;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceDetailInfoResult;
import com.velravik.video.sdk.platform.result.GetDeviceFeatureResult;
import com.velravik.video.sdk.platform.result.GetSensorAddStateResult;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class DevSortActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener {
    private TitleBar titleBar;
    private FrameLayout flContainer;

    private Session session;
    private String deviceID;
    // 请求类型
    private int openType;

    /**
     * Message codes for the handler. FLAG_DEV_ADDED carries the already-added text in msg.obj, and
     * FLAG_DEV_ERROR carries the platform error text.
     */
    private final int FLAG_DEV_ADDED = 10;
    private final int FLAG_DEV_ERROR = 20;

    /**
     * Built during activity construction, so it is bound to the main looper. Platform callbacks
     * only post a message here, and the view changes run on the main thread whatever thread the
     * callback used.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_DEV_ADDED:
                    titleBar.setTitle(R.string.scan_result);
                    flContainer.removeAllViews();
                    // removeAllViews drops the searching page before the result page, built from
                    // the message text and deviceID, is added.
                    flContainer.addView(new DevSortAddedPager(mContext, (String) msg.obj, deviceID).getRootView());
                    break;

                case FLAG_DEV_ERROR:
                    titleBar.setTitle(R.string.scan_result);
                    flContainer.removeAllViews();
                    flContainer.addView(new DevSortErrorPager(mContext, (String) msg.obj, deviceID).getRootView());
                    break;
            }
        }
    };

    /**
     * open_type is read back in initData. The values 0 and 1 choose the branches in the add-state
     * callbacks.
     */
    public static void startActivity(Activity fromActivity, String deviceId, int openType) {
        Intent intent = new Intent(fromActivity, DevSortActivity.class);
        intent.putExtra("dev_id", deviceId);
        intent.putExtra("open_type", openType);
        fromActivity.startActivity(intent);
        // Fades this screen in instead of using the default activity transition.
        fromActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_sort);
        // initView must come first, because initListener and initData use titleBar and
        // flContainer.
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title);
        titleBar.showBackButton();
        titleBar.setLeftImageResource(R.drawable.ic_back_black);

        flContainer = (FrameLayout) findViewById(R.id.fl_dev_sort_container);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        titleBar.setOnTitleViewClickListener(this);
    }

    /**
     * 初始化数据，先显示找到设备的界面，然后请求设备状态，根据状态显示相应的界面
     */
    private void initData() {
        // 1、获取session
        session = Velravik.getSession();
        // 2、设置界面为找到设备的界面
        setContainerView(new DevSortSearchPager(this).getRootView());
        // 3、取得设备ID和打开类型
        Intent intent = getIntent();
        deviceID = intent.getStringExtra("dev_id");
        // Defaults to -1 when the extra is missing, which matches neither the 0 nor the 1 branch
        // in the callbacks.
        openType = intent.getIntExtra("open_type", -1);

        // The query starts at once. The searching page set above stays until a callback replaces
        // it or finishes the screen.
        doDevCenterContrl(deviceID);
    }

    /**
     * 将framelayout中的界面移除，再添加
     *
     * @param resView
     */
    private void setContainerView(View resView) {
        flContainer.removeAllViews();
        flContainer.addView(resView);
    }

    /**
     * titlebar的点击事件的回调
     */
    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        // Only the back button closes the screen; other title views are ignored.
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
            finish();
        }
    }

    /**
     * 判断设备是传感器还是非传感器，分别查询添加状态。
     *
     * @param deviceID
     */
    private void doDevCenterContrl(String deviceID) {
        // StringUtil.isSensor decides from the id string alone; sensors use their own add-state
        // query.
        if (StringUtil.isSensor(deviceID)) {
            doCheckSensorAddState(deviceID);
        } else {
            doGetAddState(deviceID);
        }
    }

    /**
     * 检查传感器的添加状态
     *
     * @param deviceID
     */
    private void doCheckSensorAddState(String deviceID) {
        // Only the first entry of the result list is read. An unadded sensor finishes this screen
        // in both open types: type 0 goes on to AddDeviceActivity with TYPE_FROM_SENSOR_DEVICE (the
        // device path passes TYPE_FROM_CENTER_CONTRL), and type 1 only toasts that a sensor cannot
        // join the network by itself.
        session.getSensorAddState(3, Arrays.asList(deviceID), new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetSensorAddStateResult sensorAddStateResult = (GetSensorAddStateResult) result;
                List<SensorAddState> sensorAddStateList = sensorAddStateResult.getSensorAddStateList();
                SensorAddState sensorAddState = sensorAddStateList.get(0);
                if (sensorAddState.getAddType() == AddType.NO_ADDED) {
                    if (openType == 0) {
                        AddDeviceActivity.startAddDeviceActivity(DevSortActivity.this, sensorAddState.getDeviceId(), AddDeviceActivity.TYPE_FROM_SENSOR_DEVICE);
                    } else if (openType == 1) {
                        ToastUtil.showToast(R.string.sensor_can_not_connect_net_by_self);
                    }
                    finish();
                } else {
                    String strMsg;
                    // Only ADDED_BY_ME gets the short message. Any other added type builds the
                    // dev_added_by_other text, then a space, the owner name from handleOwnerName,
                    // a space, and the added text.
                    if (sensorAddState.getAddType() == AddType.ADDED_BY_ME) {
                        strMsg = getString(R.string.dev_added_by_me);
                    } else {
                        strMsg = getString(R.string.dev_added_by_other)
                                + " " + StringUtil.handleOwnerName(sensorAddState.getOwnerName()) + " " + getString(R.string.added);
                    }
                    Message msg = Message.obtain();
                    msg.what = FLAG_DEV_ADDED;
                    msg.obj = strMsg;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                // Transport failures take the command-failure path with the result's own error
                // code, so both kinds of failure end on the error pager.
                onCommandExecFailure(result, result.getErrorCode());
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                showPlatFromError(errorCode);
            }
        });

    }

    /**
     * 获得添加状态
     *
     * @param deviceID
     */
    private void doGetAddState(String deviceID) {
        // The id is wrapped in a one-element list, and only entry 0 of the reply is read.
        session.getDeviceAddState(0, Arrays.asList(deviceID), 1, 1,
                new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        GetDeviceAddStateResult ret = (GetDeviceAddStateResult) result;
                        List<DeviceAddState> deviceState = ret.getDeviceState();
                        DeviceAddState state = deviceState.get(0);
                        // Open type 0: an unadded online device goes to AddDeviceActivity, an
                        // unadded offline one goes to network configuration, and an added one
                        // shows the added page.
                        if (openType == 0) {
                            if (state.getAddType() == AddType.NO_ADDED) {
                                if (state.getOnlineType() == OnlineType.ONLINE) {
                                    AddDeviceActivity.startAddDeviceActivity(DevSortActivity.this, state.getDeviceId(), AddDeviceActivity.TYPE_FROM_CENTER_CONTRL);
                                    finish();
                                } else {
                                    doGetDetailInfo(state.getDeviceId());
                                }
                            } else {// 设备已经添加了
                                String strMsg;
                                if (state.getAddType() == AddType.ADDED_BY_ME) {
                                    strMsg = getString(R.string.dev_added_by_me);
                                } else {
                                    strMsg = getString(R.string.dev_added_by_other)
                                            + " " + StringUtil.handleOwnerName(state.getOwnerName()) + " " + getString(R.string.added);
                                }
                                Message msg = Message.obtain();
                                msg.what = FLAG_DEV_ADDED;
                                msg.obj = strMsg;
                                handler.sendMessage(msg);
                            }
                        } else if (openType == 1) {
                            if (state.getOnlineType() == OnlineType.ONLINE) {
                                ToastUtil.showToast(R.string.already_net_connected);
                            } else {
                                doGetDetailInfo(state.getDeviceId());
                            }
                        }
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result,
                                               HttpException exception) {
                        onCommandExecFailure(result, result.getErrorCode());
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result,
                                                     int errorCode) {
                        showPlatFromError(errorCode);
                    }
                });
    }

    /**
     * 设备发生错误后错误码所代表错误的显示
     *
     * @param errorCode
     */
    private void showPlatFromError(int errorCode) {
        // The mapped error text is shown as a page rather than a toast, replacing the searching
        // page.
        String code = ErrorCode.getPlatformErrorString(errorCode); // 服务器错误码
        Message msg = Message.obtain();
        msg.what = FLAG_DEV_ERROR;
        msg.obj = code;
        handler.sendMessage(msg);
    }

    /**
     * 获得设备的详情，跳转到wifi配置方式页面
     *
     * @param deviceId
     */
    private void doGetDetailInfo(final String deviceId) {
        session.getDeviceDetailInfo(2, deviceId, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceDetailInfoResult tmpResult = (GetDeviceDetailInfoResult) result;
                DeviceDetailInfo deviceDetailInfo = tmpResult.getDeviceDetailInfo();
                //获得支持的配置方式
                List<NetworkConfigureMethod> methods = deviceDetailInfo
                        .getSupportNetworkConfigureMethods();
                // Devices that list DANA_AIRLINK open the connection settings screen in air-link
                // mode; the others first pick a connection type. Both receive the device type from
                // the details and the openType.
                if (methods.contains(NetworkConfigureMethod.DANA_AIRLINK)) {
                    DeviceConnSettingActivity.startActivityForResult(mContext,
                            REQUESTCODE, DeviceConnSettingActivity.TYPE_FROM_AIR_LINK, deviceDetailInfo.getDeviceType(), deviceId, openType);
                } else {
                    CheckConnTypeActivity.startActivity(DevSortActivity.this,
                            deviceId, deviceDetailInfo.getDeviceType(), openType);
                }
                // The screen closes only on success; after a failure it stays open to show the
                // error pager.
                finish();
            }

            @Override
            public void onOtherFailure(PlatformResult result,
                                       HttpException exception) {
                onCommandExecFailure(result, result.getErrorCode());
            }

            @Override
            public void onCommandExecFailure(PlatformResult result,
                                             int errorCode) {
                showPlatFromError(errorCode);

            }
        });
    }

    /**
     * 获得设备特征
     *
     * @param deviceId
     */
    private void doGetDeviceFeature(String deviceId) {
        // Requests features for a single id and reads only the first entry of the reply.
        session.getDeviceFeature(1, Arrays.asList(deviceId),
                new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        List<DeviceFeature> deviceFeature = ((GetDeviceFeatureResult) result)
                                .getDeviceFeature();
                        DeviceFeature df = deviceFeature.get(0);
                        Set<Feature> features = df.getFeatures();
                        features.contains(Feature.CENTRE_CONTROL);

                        finish();
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result,
                                               HttpException exception) {
                        onCommandExecFailure(result, result.getErrorCode());
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result,
                                                     int errorCode) {
                        // Errors use the same error pager as the other queries.
                        showPlatFromError(errorCode);

                    }
                });
    }

}
