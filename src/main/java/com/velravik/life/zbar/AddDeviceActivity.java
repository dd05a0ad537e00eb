/*
 * Collects a device ID and a display name, then registers the device through one of two chains of
 * asynchronous calls. Typing in the ID field picks the chain. When StringUtil.isSensor accepts the
 * text, typeFrom becomes TYPE_FROM_SENSOR_DEVICE and the center controller list is shown for a
 * choice; otherwise typeFrom becomes TYPE_FROM_UNKNOW and the list is hidden. The sensor chain
 * checks add state on the session, pairs the sensor through the chosen controller's connection,
 * then names it. The other chain checks add and online state, then either adds the device or reads
 * its network configure methods to open a connection setup screen. Each chain opens a progress
 * dialog at its first request and closes it in whichever callback ends the chain.
 */
package com.velravik.life.zbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.activity.BaseActivity;
import com.velravik.life.activity.CheckConnTypeActivity;
import com.velravik.life.activity.DeviceConnSettingActivity;
import com.velravik.life.activity.MainActivity;
import com.velravik.life.adapter.CenterContrlAdapter;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.StringUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.entity.DeviceDetailInfo;
import com.velravik.video.sdk.platform.entity.SensorAddState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceDetailInfoResult;
import com.velravik.video.sdk.platform.result.GetSensorAddStateResult;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as listener for its own title bar, buttons, controller list and name presets, so every view
 * callback lands in one of the methods below.
 */
public class AddDeviceActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener, View.OnClickListener,
    AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

  /**
   * Intent extra key read back in initData; its value seeds typeFrom.
   */
  public static final String FLAG_TYPE_FROM = "TYPE_FROM";

  /**
   * Values for typeFrom. Only TYPE_FROM_SENSOR_DEVICE is tested in this class; every other value
   * sends confirm down the online-check chain.
   */
  public static final int TYPE_FROM_CENTER_CONTRL = 10;
  public static final int TYPE_FROM_SENSOR_DEVICE = 11;
  public static final int TYPE_FROM_SMART_DEVICE = 12;
  public static final int TYPE_FROM_UNKNOW = 13;

  private RadioGroup mRlDesName;
  private FrameLayout rlCenterContrl;
  private EditText deviceIdEt;
  private EditText deviceName;
  private TitleBar titleBar;
  private Button confrim;
  private RelativeLayout rlCenterEmpty;
  private ImageView ivAddCenterContrl;
  private TextView tvWhySelect;
  private TextView tvWhySelectCenter;
  private ListView lvCenterContrl;
  private RelativeLayout rlCenter;

  /**
   * Controller list as last read from VelravikLife when the sensor section was shown. onItemClick
   * indexes it by list position, so it must be the same list handed to mAdapter.
   */
  private List<SmartHomeDevice> centerContrlEntity;

  private CenterContrlAdapter mAdapter;

  private String deviceID;
  /**
   * Selects the chain requestAddDevice takes. It is written by initData and then rewritten by
   * DevTextWatcher on every text change.
   */
  public int typeFrom;
  /**
   * Controller that pairs and names a sensor. It is set to entry 0 when a non-empty list is shown
   * and replaced on item click. requestAddSensorDevice refuses to proceed while it is null.
   */
  private SmartHomeDevice selCenterContrl;

  /**
   * Puts the ID under "DEVICE_ID" and the origin under FLAG_TYPE_FROM, the two keys initData reads
   * back.
   */
  public static void startAddDeviceActivity(Activity mActivity, String deviceID, int typeFrom) {
    Intent intent = new Intent(mActivity, AddDeviceActivity.class);
    intent.putExtra("DEVICE_ID", deviceID);
    intent.putExtra(FLAG_TYPE_FROM, typeFrom);
    mActivity.startActivity(intent);
  }

  /**
   * Views must be found before listeners are attached, and listeners must exist before initData
   * fills the ID field. That fill is what triggers the text watcher.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_device);

    initView();

    initListener();

    // Runs last so setText on the ID field reaches DevTextWatcher, which recomputes typeFrom from
    // the ID and shows or hides the controller section.
    initData();
  }

  private void initView() {
    deviceIdEt = (EditText) findViewById(R.id.device_id);
    deviceName = (EditText) findViewById(R.id.device_name);
    titleBar = (TitleBar) findViewById(R.id.title);
    titleBar.showBackButton();
    titleBar.setLeftImageResource(R.drawable.ic_back_black);
    confrim = (Button) findViewById(R.id.confirm);
    mRlDesName = (RadioGroup) findViewById(R.id.rg_des_name);
    rlCenterContrl = (FrameLayout) findViewById(R.id.fl_center_contrl_container);
    rlCenterEmpty = (RelativeLayout) findViewById(R.id.rl_center_empty);
    ivAddCenterContrl = (ImageView) findViewById(R.id.iv_add_center_contrl);
    tvWhySelect = (TextView) findViewById(R.id.tv_why_select_center_contrl);
    rlCenter = (RelativeLayout) findViewById(R.id.rl_center);
    lvCenterContrl = (ListView) findViewById(R.id.lv_center_contrl);
    tvWhySelectCenter = (TextView) findViewById(R.id.tv_why_select_center);
  }

  private void initListener() {
    titleBar.setOnTitleViewClickListener(this);
    confrim.setOnClickListener(this);
    ivAddCenterContrl.setOnClickListener(this);
    tvWhySelect.setOnClickListener(this);
    tvWhySelectCenter.setOnClickListener(this);
    lvCenterContrl.setOnItemClickListener(this);
    mRlDesName.setOnCheckedChangeListener(this);
    // Re-evaluates the ID on each edit, so the sensor/other decision follows the current text
    // rather than the launch extras.
    deviceIdEt.addTextChangedListener(new DevTextWatcher());
  }

  private void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      deviceID = (String) intent.getCharSequenceExtra("DEVICE_ID");
      // Defaults to TYPE_FROM_CENTER_CONTRL when the extra is absent. A non-empty ID below
      // replaces this value through the text watcher.
      typeFrom = intent.getIntExtra(FLAG_TYPE_FROM, TYPE_FROM_CENTER_CONTRL);
    }
    // With an ID supplied, focus moves straight to the name field. With a null or empty ID the
    // field stays blank and typeFrom keeps the extra's value.
    if (!TextUtils.isEmpty(deviceID)) {
      deviceIdEt.setText(deviceID);
      deviceName.requestFocus();
    }

  }

  /**
   * Switches between the controller list and the empty placeholder. For a non-empty list it builds
   * a fresh adapter and preselects entry 0, so a sensor can be added without touching the list.
   */
  private void hanlderCenterContrl(List<SmartHomeDevice> centerContrlEntity) {
    if (centerContrlEntity != null && centerContrlEntity.size() != 0) {
      rlCenter.setVisibility(View.VISIBLE);
      rlCenterEmpty.setVisibility(View.GONE);
      mAdapter = new CenterContrlAdapter(this, centerContrlEntity);
      lvCenterContrl.setAdapter(mAdapter);
      selCenterContrl = centerContrlEntity.get(0);
    } else {
      rlCenter.setVisibility(View.GONE);
      rlCenterEmpty.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onTitleBarClick(TitleBar.TitleBarView view) {
    if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    // Both "why select" labels share one placeholder toast. The add icon opens the scanner, and
    // confirm starts the add flow.
    switch (v.getId()) {
      case R.id.tv_why_select_center_contrl:
      case R.id.tv_why_select_center:
        ToastUtil.showToast("为什么呢??");
        break;
      case R.id.iv_add_center_contrl:
        ZbarScanActivity.startActivity(this);
        break;
      case R.id.confirm:
        requestAddDevice();
        break;
      default:
        break;
    }

  }

  /**
   * Keeps the selected field and the adapter's highlighted row in step; the position is used
   * directly as an index into centerContrlEntity.
   */
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int poistion, long id) {
    selCenterContrl = centerContrlEntity.get(poistion);
    mAdapter.selectIndex(poistion);
  }

  /**
   * Each preset fills the name field with its label plus "-" and puts the cursor after the dash.
   * For example, a three-character label gives a four-character text with the cursor at index 4,
   * its end.
   */
  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int id) {
    String name = null;
    switch (id) {
      case R.id.rb_kitchen:
        name = getResources().getString(R.string.kitchen) + "-";
        deviceName.setText(name);

        break;
      case R.id.rb_on_off:
        name = getResources().getString(R.string.on_off) + "-";
        deviceName.setText(name);
        break;
      case R.id.rb_back_door:
        name = getResources().getString(R.string.back_door) + "-";
        deviceName.setText(name);
        break;
      default:
        break;
    }
    deviceName.requestFocus();
    deviceName.setSelection(name.length());
  }

  /**
   * Sets the screen's mode from the typed ID; only afterTextChanged does any work.
   */
  public class DevTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      String deviceId = s.toString();
      // Text accepted by StringUtil.isSensor shows the controller section and selects sensor mode;
      // any other text hides it and selects the online-check chain.
      if (StringUtil.isSensor(deviceId)) {
        showCenterContrl(true);
        typeFrom = TYPE_FROM_SENSOR_DEVICE;
      } else {
        typeFrom = TYPE_FROM_UNKNOW;
        showCenterContrl(false);
      }
    }
  }

  /**
   * Reads the controller list again each time the section appears. This picks up whatever
   * VelravikLife holds at that moment and resets the selection to entry 0 when the list is
   * non-empty.
   */
  private void showCenterContrl(boolean isShow) {
    if (isShow) {
      rlCenterContrl.setVisibility(View.VISIBLE);
      centerContrlEntity = VelravikLife.getInstance().getCenterDeviceList();
      hanlderCenterContrl(centerContrlEntity);
    } else {
      rlCenterContrl.setVisibility(View.GONE);
    }
  }

  /**
   * Hides the keyboard using the focused view's window token before validating. An empty ID
   * returns focus to the ID field and sends no request.
   */
  private void requestAddDevice() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
        InputMethodManager.HIDE_NOT_ALWAYS);

    String deviceId = deviceIdEt.getText().toString();
    String deviceLikeName = deviceName.getText().toString();
    if (TextUtils.isEmpty(deviceId)) {
      ToastUtil.showToast(R.string.deviceid_cannot_empty);
      deviceIdEt.requestFocus();
    } else if (typeFrom == TYPE_FROM_SENSOR_DEVICE) { // 添加传感器
      requestAddSensorDevice(deviceId, deviceLikeName);
    } else { // 无法确定当前的设备，可能是智能设备也可能是传感器设备
      requestCheckDevOnLine(deviceId, deviceLikeName);
    }
  }

  /**
   * 请求添加传感器设备
   */
  private void requestAddSensorDevice(String deviceId, String deviceLikeName) {
    // A sensor is paired through a controller's connection. Without a selected controller the flow
    // stops with a toast, before any progress dialog opens.
    if (selCenterContrl == null) {
      ToastUtil.showToast(R.string.center_contrl_empty);
    } else {
      // 检查要添加的是否可以被添加
      doCheckSensorDeviceAddState(deviceId, deviceLikeName);
    }
  }

  private void doCheckSensorDeviceAddState(final String deviceId, final String deviceLikeName) {
    showProgDialog(getString(R.string.adding));
    // Queries the add state of a single-item list, so the handler reads entry 0 of the returned
    // list.
    mSession.getSensorAddState(0, Arrays.asList(deviceId), new PlatformResultHandler() {
      @Override
      public void onSuccess(PlatformResult result) {
        SensorAddState state =
            ((GetSensorAddStateResult) result).getSensorAddStateList().get(0);
        // Only NO_ADDED continues, and the dialog stays open because pairing and naming still
        // follow. Other states close the dialog and report whether the current account or another
        // owner holds the device; the owner name is formatted by StringUtil.handleOwnerName.
        if (state.getAddType() == AddType.NO_ADDED) {
          // 可以被添加
          doAddSensorDevice(state.getDeviceId(), deviceLikeName);
        } else {
          dismissProgDialog();
          if (state.getAddType() == AddType.ADDED_BY_ME) {
            ToastUtil.showToast(R.string.dev_added_by_me);
          } else {
            String strMsg = getString(R.string.dev_added_by_other) + " "
                + StringUtil.handleOwnerName(state.getOwnerName()) + " "
                + getString(R.string.added);
            ToastUtil.showToast(strMsg);
          }
        }
      }

      // Transport failures go to the shared HttpExceptionHandler, while command failures are
      // turned into text by ErrorCode.getDeviceErrorString. Both paths close the dialog first.
      @Override
      public void onOtherFailure(PlatformResult result, HttpException ex) {
        dismissProgDialog();
        HttpExceptionHandler.handler(AddDeviceActivity.this, ex);
      }

      @Override
      public void onCommandExecFailure(PlatformResult result, int errorCode) {
        dismissProgDialog();
        ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
      }
    });
  }

  /**
   * Second step of the sensor chain. It pairs the ID reported by the add-state check with
   * selCenterContrl and, on success, moves on to naming without closing the dialog.
   */
  private void doAddSensorDevice(final String deviceId, final String deviceLikeName) {
    selCenterContrl.getConnection().smartHomeMakePair(1, deviceId, new DeviceResultHandler() {
      @Override
      public void onSuccess(DeviceResult result) {
        doSetSensorAlias(deviceId, deviceLikeName);
      }

      @Override
      public void onFailure(DeviceResult result, int errorCode) {
        dismissProgDialog();
        // This code gets its own already-paired message; every other code is mapped by ErrorCode.
        if (errorCode == 6803) {
          ToastUtil.showToast(R.string.already_make_pair);
        } else {
          ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
        }
      }
    });
  }

  /**
   * Last sensor step: sets the user's name on the paired sensor through the same controller
   * connection.
   */
  private void doSetSensorAlias(String deviceId, String deviceLikeName) {
    selCenterContrl.getConnection().smartHomeSetSensorName(2, deviceId,
        deviceLikeName, new DeviceResultHandler() {
          @Override
          public void onSuccess(DeviceResult result) {
            dismissProgDialog();
            ToastUtil.showToast(R.string.add_device_success);
            MainActivity.startActivity(mContext, true);
          }

          // A naming failure ends the same way as success: the dialog closes, the success toast
          // shows and MainActivity opens.
          @Override
          public void onFailure(DeviceResult result, int errorCode) {
            dismissProgDialog();
            ToastUtil.showToast(R.string.add_device_success);
            MainActivity.startActivity(mContext, true);
          }
        });
  }

  /**
   * 检查设备是否在线
   */
  private void requestCheckDevOnLine(final String deviceId, final String deviceLikeName) {
    showProgDialog(getString(R.string.adding));
    // Single-item query, as in the sensor check; the handler reads entry 0 of getDeviceState().
    mSession.getDeviceAddState(0, Arrays.asList(deviceId),
        1,
        1,
        new PlatformResultHandler() {
      @Override
      public void onSuccess(PlatformResult result) {
        GetDeviceAddStateResult ret = (GetDeviceAddStateResult) result;
        DeviceAddState state = ret.getDeviceState().get(0);
        if (state.getAddType() == AddType.NO_ADDED) {
          // An unadded, online device is added directly, and the dialog stays open until addDevice
          // answers. An offline one goes to doGetDetailInfo, which closes the dialog itself.
          if (state.getOnlineType() == OnlineType.ONLINE) {
            addDevice(deviceId, deviceLikeName);
          } else {
            ToastUtil.showToast(R.string.dev_offline);
            doGetDetailInfo(state.getDeviceId());
          }
        } else {
          ToastUtil.showToast(R.string.device_is_added);
          dismissProgDialog();
        }
      }

      @Override
      public void onOtherFailure(PlatformResult result, HttpException exception) {
        dismissProgDialog();
        HttpExceptionHandler.handler(AddDeviceActivity.this, exception);
      }

      @Override
      public void onCommandExecFailure(PlatformResult result, int errorCode) {
        dismissProgDialog();
        // Both codes show the device-does-not-exist message instead of the generic ErrorCode text.
        if (errorCode == 5001
            || errorCode == 203) {
          ToastUtil.showToast(R.string.device_inexistence);
        } else {
          ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
        }
      }
    });
  }

  /**
   * Final step of the online branch. It registers the device under the typed name and returns to
   * MainActivity on success.
   */
  private void addDevice(String deviceId, String deviceLikeName) {
    mSession.addDevice(1, deviceId, deviceLikeName, new PlatformResultHandler() {
      @Override
      public void onSuccess(PlatformResult result) {
        dismissProgDialog();
        ToastUtil.showToast(R.string.add_device_success);
        MainActivity.startActivity(mContext, true);
      }

      @Override
      public void onOtherFailure(PlatformResult result, HttpException exception) {
        dismissProgDialog();
        HttpExceptionHandler.handler(AddDeviceActivity.this, exception);
      }

      @Override
      public void onCommandExecFailure(PlatformResult result, int errorCode) {
        dismissProgDialog();
        ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
      }
    });
  }

  /**
   * Picks a connection setup screen from the device's supported network configure methods.
   */
  private void doGetDetailInfo(final String deviceId) {
    mSession.getDeviceDetailInfo(2, deviceId, new PlatformResultHandler() {
      @Override
      public void onSuccess(PlatformResult result) {
        dismissProgDialog();
        DeviceDetailInfo detailInfo = ((GetDeviceDetailInfoResult) result).getDeviceDetailInfo();
        List<NetworkConfigureMethod> configureMethods = detailInfo.getSupportNetworkConfigureMethods();
        // DANA_AIRLINK support opens DeviceConnSettingActivity for a result in its airlink mode;
        // any other set of methods goes to CheckConnTypeActivity to choose one.
        if (configureMethods.contains(NetworkConfigureMethod.DANA_AIRLINK)) {
          DeviceConnSettingActivity.startActivityForResult(mContext, REQUESTCODE, DeviceConnSettingActivity.TYPE_FROM_AIR_LINK, detailInfo.getDeviceType(), deviceId, 0);
        } else {
          CheckConnTypeActivity
              .startActivity(AddDeviceActivity.this, deviceId, detailInfo.getDeviceType(), 0);
        }
      }

      @Override
      public void onOtherFailure(PlatformResult result, HttpException exception) {
        dismissProgDialog();
        HttpExceptionHandler.handler(AddDeviceActivity.this, exception);
      }

      @Override
      public void onCommandExecFailure(PlatformResult result, int errorCode) {
        dismissProgDialog();
        // Unlike the other handlers, this one maps the code with getPlatformErrorString.
        ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
      }
    });
  }
}
