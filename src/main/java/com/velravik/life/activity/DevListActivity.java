/*
 * Shows the smart-home devices of one product type, passed in the start intent, as a
 * pull-to-refresh list with a title drop-down of product types. On resume the list is rebuilt from
 * the device cache in VelravikLife. A pull-to-refresh starts a chain of platform requests, with
 * each step fired from onSuccess: getDeviceList, then getHomeLifeDeviceInfo for the listed ids,
 * then getDeviceStatisticalInfo, which ends the refresh; a failure at any step also ends it. Row
 * clicks record the tapped device in mDevice, which later feeds the rename result in
 * onActivityResult and the deleteDevice callbacks. Every platform response comes back through the
 * three PlatformResultHandler methods, which branch on the request command.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.constant.SmartDeviceType;
import com.velravik.life.db.util.DeviceInfoDBUtil;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.holder.DoorBellHolder;
import com.velravik.life.utils.PlatformErrorCode;
import com.velravik.life.utils.StringUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.PullToRefreshListView;
import com.velravik.life.view.TitleBar;
import com.velravik.video.danapush.DanaPushManager;
import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.DeviceHomeLifeInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceStatisticalInfoResult;
import com.velravik.video.sdk.platform.result.GetHomeLifeDeviceInfoResult;

import java.util.ArrayList;
import java.util.List;

public class DevListActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener, View.OnClickListener, TitleBar.OnDropDownItemClickListener, TitleBar.OnDropDownViewStatusChangedListener, PlatformResultHandler {

	/**
	 * The key is named "title" but carries the product type string; onCreate uses it both as the
	 * list filter and to look up the title text.
	 */
	private static final String EXTRA_DEV_TYPE = "title";
	private String mTitleStr;
	private View mView;
	private TitleBar mTitleBar;
	private TextView mDevCountTv;
	private TextView mDevDelCountTv;
	private DropDownApapter mTitleAdapter;
	private PullToRefreshListView mDevLV;
	private DevInfoListAdapter mAdapter;
	
	private AlertDialog mMoreActionDialog;
	/**
	 * The device whose row button was tapped last, set in DevListClickListener; onActivityResult
	 * renames it and the deleteDevice callbacks remove or clear it.
	 */
	private SmartHomeDevice mDevice;
	
	/**
	 * Row index i of the device list maps to entry i here, so every click handler indexes into
	 * this list. refreshDevListData replaces it with a new list, and getDeviceList success clears
	 * and refills it in place.
	 */
	private List<SmartHomeDevice> mSmartHomeDevList = new ArrayList<SmartHomeDevice>();
	/** 需要刷新数据 */
	private boolean mNeedRefreshData = true;
	/**
	 * Product types shown in the title drop-down, filled lazily in onResume; DropDownApapter shows
	 * zero rows while it is null.
	 */
	private List<String> mDevTypeList;
	private String mDevType;
	
	/**
	 * Public entry point, so the extra key stays private to this class.
	 */
	public static void start(Activity fromActivity, String devTypeStr) {
		Intent intent = new Intent(fromActivity, DevListActivity.class);
		intent.putExtra(EXTRA_DEV_TYPE, devTypeStr);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_list);
		mView = findViewById(R.id.view);
		mTitleBar = (TitleBar) findViewById(R.id.title);
		mDevCountTv = (TextView) findViewById(R.id.dev_num_tv);
		mDevDelCountTv = (TextView) findViewById(R.id.dev_del_num_tv);
		
		if(getIntent() != null){
			mDevType = getIntent().getStringExtra(EXTRA_DEV_TYPE);
			// Turns the raw type string into a display name through a string resource id chosen by
			// StringUtil.
			mTitleStr = getString(StringUtil.getRStringByType(mDevType));
		}
		
		if (!TextUtils.isEmpty(mTitleStr)) {
			mTitleBar.setTitle(mTitleStr);
		}
		mTitleBar.showBackButton();
		mTitleAdapter = new DropDownApapter();
		mTitleBar.setAdapterData(mTitleAdapter);
		mTitleBar.setOnDropDownItemClickListener(this);
		mTitleBar.setOnTitleViewClickListener(this);
		mTitleBar.setOnDropDownViewStatusChangedListener(this);
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The type list is fetched only while it is empty, so later resumes keep the first
		// non-empty set.
		if (mDevTypeList == null || mDevTypeList.size() < 1) {
			mDevTypeList = VelravikLife.getInstance().getProductTypeSet();
			mTitleAdapter.notifyDataSetChanged();
		}
		// With no devices to show yet, a refresh is started so the platform chain runs without the
		// user having to pull.
		if (mSmartHomeDevList == null || mSmartHomeDevList.size() <= 0) {
			mDevLV.pull2RefreshManually();
		}
		// Runs even after the manual refresh above, so cached devices show at once while the
		// network request is pending.
		refreshDevListData();
		refreshDeviceStatisticalInfo();
	}

	/**
	 * 刷新设备统计信息
	 */
	private void refreshDeviceStatisticalInfo() {
		// The total is this screen's list size; the visitor, unlock and alarm counts come from the
		// local database filtered by mDevType, so they show what the last saved statistical
		// response held.
		mDevCountTv.setText(getString(R.string.dev_count, mSmartHomeDevList.size()));
		mDevDelCountTv.setText(getString(R.string.dev_detail_count, 
										DeviceInfoDBUtil.countVisitorByProductType(mDevType), 
										DeviceInfoDBUtil.countUnlockByProductType(mDevType),
										DeviceInfoDBUtil.countAlarmByProductType(mDevType)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the result of DevSettingActivity, started from the more-action dialog; a
		// non-empty "dev_name" extra is the new alias for mDevice.
		if(resultCode == Activity.RESULT_OK && data != null){
			String name = data.getStringExtra("dev_name");
			if(!TextUtils.isEmpty(name)){
				// onActivityResult runs before onResume. Clearing this flag stops the next
				// refreshDevListData from reloading the list from VelravikLife, which would replace
				// the alias just set on mDevice. The flag is used for one resume only.
				mNeedRefreshData = false;
				mDevice.setAlias(name);
			}
		}
	}

	/**
	 * 初始化列表控件
	 */
	private void initListView() {
		mDevLV = (PullToRefreshListView) findViewById(R.id.dev_list_view);
		mDevLV.setCanLoadMore(false);
		mDevLV.setCanRefresh(true);
		
		mAdapter = new DevInfoListAdapter(this);
		mDevLV.setAdapter(mAdapter);
		mDevLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view's positions run one ahead of mSmartHomeDevList, so position 1 maps
				// to index 0. Camera devices open the video list, and every other type opens
				// BellActivity with its id and alias.
				if (mSmartHomeDevList.get(position - 1).getProductType().equals(ProductType.CAMERA)) {
					VideoListActivity.startActivity(mContext);
				} else {
					BellActivity.start(DevListActivity.this, mSmartHomeDevList.get(position - 1).getProductType().getType(),
							mSmartHomeDevList.get(position - 1).getDeviceId(), mSmartHomeDevList.get(position - 1).getAlias(), true);
				}
			}
		});
		mDevLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves the long press unconsumed, so it has no effect of its
				// own.
				return false;
			}
		});
		mDevLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestGetDeviceList();
			}
		});
	}

	/**
	 * 获取设备列表
	 */
	private void requestGetDeviceList() {
		// This activity is the handler, so the reply arrives in onSuccess or a failure callback
		// under PlatformCmd.getDeviceList.
		mSession.getDeviceList(0, GetType.FAMILY, 1, Integer.MAX_VALUE, this);
	}
	
	private void requestGetDeviceStatisticalInfoResult(List<String> deviceIds) {
		mSession.getDeviceStatisticalInfo(3, deviceIds, this);
	}
	
	/**
	 * 根据门铃主机设备ID查找出对应门锁设备，获取门锁设备状态
	 */
	private SmartHomeDevice findDoorLock(String deviceId) {
		// Returns the first child device of the given device whose smart type is DOOR_LOCK, or
		// null when none of its children is a lock. getView calls it for every row it binds.
		List<SmartHomeDevice> subList = VelravikLife.getInstance().getChildDeviceList(deviceId);
		SmartHomeDevice dev = null;
		for (SmartHomeDevice device : subList) {
			if (device.getSmartDeviceType() == SmartDeviceType.DOOR_LOCK) {
				dev = device;
				break;
			}
		}
		return dev;
	}

	/**
	 * 获取设备状态
	 */
	private void requestGetDeviceState() {
		// Collects the id of every listed device; if the list is empty the request still goes out
		// with an empty id list.
		List<String> deviceIds = new ArrayList<String>();
		if (mSmartHomeDevList != null) {
			for (SmartHomeDevice device : mSmartHomeDevList) {
				deviceIds.add(device.getDeviceId());
			}
		}
		mSession.getHomeLifeDeviceInfo(1, deviceIds, this);
	}

	/**
	 * 刷新设备列表数据
	 */
	private void refreshDevListData() {
		// The flag is true except just after a rename in onActivityResult; in that case the reload
		// is skipped once and the flag is reset, so the next resume reloads again.
		if (mNeedRefreshData) {
			mSmartHomeDevList = VelravikLife.getInstance().getDeviceListBySmartDevType(SmartDeviceType.getDeviceType(mDevType));
			sortDevices(mSmartHomeDevList);
		} else {
			mNeedRefreshData = true;
		}
		// Called in both branches because the rename branch changes mDevice in place without
		// touching the list.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		if (TitleBar.TitleBarView.BACK_BUTTON.equals(view)) {
			// Back from the title bar and the hardware back key both start MainActivity rather
			// than just finishing this screen.
			MainActivity.startActivity(mContext, true);
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling is not called, so MainActivity is always started here.
		MainActivity.startActivity(mContext, true);
	}

	@Override
	public void onDropDownItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the title text changes; mDevType and the device list stay as they were.
		mTitleStr = mDevTypeList.get(position);
		mTitleBar.setTitle(mTitleStr);
		mTitleBar.hideDropDownPage();
	}

	private class ViewHolder {
		public TextView mDevKindNameView;
	}

	private class DropDownApapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDevTypeList != null ? mDevTypeList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mDevTypeList != null ? mDevTypeList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(DevListActivity.this).inflate(R.layout.device_kind_item, null, false);
				holder = new ViewHolder();
				holder.mDevKindNameView = (TextView) convertView.findViewById(R.id.dev_kind_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			 String name = getString(StringUtil.getRStringByType(mDevTypeList.get(position)));
			 holder.mDevKindNameView.setText(name);
			 // Highlights the row whose display name matches the current title, so the selected
			 // type shows as chosen when the drop-down opens.
			 holder.mDevKindNameView.setSelected(name.equals(mTitleBar.getTitle().toString()));
			return convertView;
		}

	}

	/**
	 * 设备列表
	 */
	private class DevInfoListAdapter extends BaseAdapter {

		private Context mContext;

		public DevInfoListAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DoorBellHolder holder;
			if (convertView == null) {
				holder = new DoorBellHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dev_door_bell_item, null);
				holder.mDevIV = (ImageView) convertView.findViewById(R.id.door_bell_dev_img);
				holder.mDevNameTV = (TextView) convertView.findViewById(R.id.door_bell_dev_name);
				holder.mVisitorMsgTV = (TextView) convertView.findViewById(R.id.door_bell_dev_visitor_msg);
				holder.mAlarmMsgTV = (TextView) convertView.findViewById(R.id.door_bell_dev_alarm_msg);
				holder.mStatusIV = (ImageView) convertView.findViewById(R.id.door_bell_dev_status_tv);
				holder.mMoreAction = (ImageView) convertView.findViewById(R.id.door_bell_dev_more_action);
				holder.mPowerIV = (ImageView) convertView.findViewById(R.id.door_bell_power_img);
				holder.mWifiIV = (ImageView) convertView.findViewById(R.id.door_bell_wifi_img);
				convertView.setTag(holder);
			} else {
				holder = (DoorBellHolder) convertView.getTag();
			}
			// Recycled row views get every field set again, so nothing from the previous device is
			// left showing.
			final SmartHomeDevice device = mSmartHomeDevList.get(position);
			holder.mAlarmMsgTV.setText(getString(R.string.dev_alarm, DeviceInfoDBUtil.countAlarmByDevId(device.getDeviceId())));
			holder.mVisitorMsgTV.setText(getString(R.string.dev_visitor, DeviceInfoDBUtil.countVisitorByDevId(device.getDeviceId())));
			holder.mDevNameTV.setText(device.getAlias());
			
			DeviceHomeLifeInfo homeInfo = device.getHomeLifeInfo();
			// Without home-life info, which only arrives after getHomeLifeDeviceInfo succeeds, the
			// wifi and battery icons are hidden but still take up their space.
			if (homeInfo != null) {
				holder.mWifiIV.setVisibility(View.VISIBLE);
				holder.mPowerIV.setVisibility(View.VISIBLE);
				
				// Link quality is bucketed in steps of 25: for example 60 is above 50 and at most
				// 75, so it shows ic_wifi_quality_3, and any value above 75 shows level 4.
				if (homeInfo.getLinkQualit() <= 25) {
					holder.mWifiIV.setImageResource(R.drawable.ic_wifi_quality_1);
				} else if (homeInfo.getLinkQualit() <= 50) {
					holder.mWifiIV.setImageResource(R.drawable.ic_wifi_quality_2);
				} else if (homeInfo.getLinkQualit() <= 75) {
					holder.mWifiIV.setImageResource(R.drawable.ic_wifi_quality_3);
				} else {
					holder.mWifiIV.setImageResource(R.drawable.ic_wifi_quality_4);
				}
				// Battery uses the same steps: 25 shows ic_power_1, 26 shows ic_power_2, and 80
				// shows ic_power_4.
				if (homeInfo.getBatteryCapacity() <= 25) {
					holder.mPowerIV.setImageResource(R.drawable.ic_power_1);
				} else if (homeInfo.getBatteryCapacity() <= 50) {
					holder.mPowerIV.setImageResource(R.drawable.ic_power_2);
				} else if (homeInfo.getBatteryCapacity() <= 75) {
					holder.mPowerIV.setImageResource(R.drawable.ic_power_3);
				} else {
					holder.mPowerIV.setImageResource(R.drawable.ic_power_4);
				}
			} else {
				holder.mWifiIV.setVisibility(View.INVISIBLE);
				holder.mPowerIV.setVisibility(View.INVISIBLE);
			}
			
			if (device.getOnlineType() == OnlineType.ONLINE) {
				holder.mStatusIV.setImageResource(R.drawable.ic_dev_normal);
			} else {
				holder.mStatusIV.setImageResource(R.drawable.ic_dev_offline);
			}
			// A new listener is created on each bind, so a recycled view's buttons point at the
			// current position and never at the row it showed before.
			holder.mVisitorMsgTV.setOnClickListener(new DevListClickListener(position));
			holder.mAlarmMsgTV.setOnClickListener(new DevListClickListener(position));
			holder.mStatusIV.setOnClickListener(new DevListClickListener(position));
			holder.mMoreAction.setOnClickListener(new DevListClickListener(position));
			// The row image follows the status of the door lock that is a child of this device:
			// 402 or 403 show the closed-lock image, 401 the open-lock image, and a missing lock,
			// missing info or any other status the no-lock image.
			SmartHomeDevice lockDev = findDoorLock(device.getDeviceId());
			if (lockDev != null) {
				DeviceHomeLifeInfo info = lockDev.getHomeLifeInfo();
				if (info != null) {
					if (402 == info.getDeviceStatus() || 403 == info.getDeviceStatus()) {
						holder.mDevIV.setImageResource(R.drawable.ic_dev_list_door_lock_close);
					} else if (401 == info.getDeviceStatus()) {
						holder.mDevIV.setImageResource(R.drawable.ic_dev_list_door_lock_open);
					} else {
						holder.mDevIV.setImageResource(R.drawable.ic_dev_list_door_no_lock);
					}
				} else {
					holder.mDevIV.setImageResource(R.drawable.ic_dev_list_door_no_lock);
				}
			} else {
				holder.mDevIV.setImageResource(R.drawable.ic_dev_list_door_no_lock);
			}
			holder.mDevIV.setOnClickListener(new DevListClickListener(position));
			return convertView;
		}

		@Override
		public int getCount() {
			return mSmartHomeDevList != null ? mSmartHomeDevList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mSmartHomeDevList != null ? mSmartHomeDevList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * 设备列表按钮点击监听器
	 */
	private class DevListClickListener implements View.OnClickListener {

		private int mPosition;

		public DevListClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// mDevice is set before the switch, so even the ids that do nothing still change which
			// device a later rename or delete acts on.
			mDevice = mSmartHomeDevList.get(mPosition);
			switch (v.getId()) {
			case R.id.door_bell_dev_visitor_msg:
			case R.id.door_bell_dev_alarm_msg:
			case R.id.door_bell_dev_status_tv:
				break;
			// Watching video is only started for online devices; offline ones get a toast instead.
			case R.id.door_bell_dev_img:
			// dev_img and dev_more_action are handled as well as the door-bell ids, so the same
			// listener also serves views that use those ids.
			case R.id.dev_img:
				if (mDevice.getOnlineType() == OnlineType.ONLINE) {
					DoorBellCallingActivity.startActivityForWatch(mContext, mDevice.getDeviceId());
				} else {
					ToastUtil.showToast(R.string.dev_offline);
				}
				break;
			case R.id.door_bell_dev_more_action:
			case R.id.dev_more_action:
				showMoreActionDialog(mDevice);
				break;
			}
		}
	}

	/**
	 * 显示更多操作弹出框
	 */
	private void showMoreActionDialog(final SmartHomeDevice dev) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final ArrayList<String> itemsList = new ArrayList<String>();
		itemsList.add(getString(R.string.dev_more_action_video));
		itemsList.add(getString(R.string.dev_more_action_alarm_msg));
		itemsList.add(getString(R.string.dev_more_action_device_setting));
		// The network-setting entry appears only for offline devices, so item positions shift
		// between the two cases: online gives four items with delete at index 3, offline five with
		// delete at index 4. For that reason the click handler matches items by text, not by
		// index.
		if (dev.getOnlineType() == OnlineType.OFFLINE) {
			itemsList.add(getString(R.string.dev_more_action_net_setting));
		}
		itemsList.add(getString(R.string.dev_more_action_delete_device));
		
		String[] items = new String[itemsList.size()];
		itemsList.toArray(items);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Each branch compares the chosen text with a string resource; an item whose text
				// matches none of them does nothing.
				String actionStr = itemsList.get(which);
				if (actionStr.equals(getString(R.string.dev_more_action_video))) {
					if (dev.getOnlineType() == OnlineType.ONLINE) {
						DoorBellCallingActivity.startActivityForWatch(mContext, dev.getDeviceId());
					} else {
						ToastUtil.showToast(R.string.dev_offline);
					}
				} else if (actionStr.equals(getString(R.string.dev_more_action_cloud_record))) {
					RecordVideoActivity.startActivity(mContext, dev.getDeviceId(), 1, dev.getDeviceType(), 0, RecordVideoActivity.SRC_FROM_PLATFORM);
				} else if (actionStr.equals(getString(R.string.dev_more_action_alarm_msg))) {
					// 报警消息项不做处理
				} else if (actionStr.equals(getString(R.string.dev_more_action_device_setting))) {
					// Started for a result, so a rename made there comes back through
					// onActivityResult.
					DevSettingActivity.startForResult(DevListActivity.this, dev.getProductType().getType(), dev.getAlias(), dev.getDeviceId());
				} else if (actionStr.equals(getString(R.string.dev_more_action_net_setting))) {
					DevSortActivity.startActivity(mContext, dev.getDeviceId(), 1);
				} else if (actionStr.equals(getString(R.string.dev_more_action_delete_device))) {
					// The progress dialog stays up until the deleteDevice reply reaches onSuccess
					// or one of the failure callbacks.
					showProgDialog(getString(R.string.deleting_dev));
					mSession.deleteDevice(0, dev.getDeviceId(), DevListActivity.this);
			        ArrayList<String> devIdList = new ArrayList<String>();
			        devIdList.add(dev.getDeviceId());
			        // The push subscription for this device is cancelled as soon as the request is
			        // sent, whatever the deletion result turns out to be.
			        DanaPushManager.getInstance().cancelSubscribePush(devIdList);
				}
			}
		});
		mMoreActionDialog = builder.create();
		mMoreActionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMoreActionDialog.show();
	}

	/**
	 * 隐藏更多操作弹出框
	 */
	private void dismissMoreActionDialog() {
		// Only dismisses a dialog that exists and is showing, so calling it at any time is
		// harmless.
		if (mMoreActionDialog != null && mMoreActionDialog.isShowing()) {
			mMoreActionDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onDropDownViewStatusChanged(boolean show) {
		if (show) {
			// mView fades in over 150 ms when the drop-down opens and is hidden at once when it
			// closes.
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(150);
			mView.setVisibility(View.VISIBLE);
			mView.startAnimation(animation);
		} else {
			mView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		PlatformCmd cmd = result.getRequestCommand();
		// A failed delete clears mDevice and shows the message mapped from the platform error
		// code; failures of any of the three refresh steps just end the pull-to-refresh.
		if (PlatformCmd.deleteDevice == cmd) {
			dismissProgDialog();
			mDevice = null;
			ToastUtil.showToast(PlatformErrorCode.getErrorString(this, errorCode));
		} else if (PlatformCmd.getDeviceList == cmd) {
			// Ending the refresh here stops the chain, because the next request in the chain is
			// only sent from onSuccess.
			if (mDevLV.isRefreshing()) {
				mDevLV.onRefreshComplete();
			}
		} else if (PlatformCmd.getHomeLifeDeviceInfo == cmd) {
			if (mDevLV.isRefreshing()) {
				mDevLV.onRefreshComplete();
			}
		} else if (PlatformCmd.getDeviceStatisticalInfo == cmd) {
			if (mDevLV.isRefreshing()) {
				mDevLV.onRefreshComplete();
			}
		}
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException e) {
		// Same branching as onCommandExecFailure, except HttpExceptionHandler reports the error
		// for every command it handles.
		PlatformCmd cmd = result.getRequestCommand();
		if (PlatformCmd.deleteDevice == cmd) {
			dismissProgDialog();
			mDevice = null;
			HttpExceptionHandler.handler(DevListActivity.this, e);
		} else if (PlatformCmd.getDeviceList == cmd) {
			if (mDevLV.isRefreshing()) {
				mDevLV.onRefreshComplete();
			}
			HttpExceptionHandler.handler(DevListActivity.this, e);
		} else if (PlatformCmd.getHomeLifeDeviceInfo == cmd) {
			if (mDevLV.isRefreshing()) {
				mDevLV.onRefreshComplete();
			}
			HttpExceptionHandler.handler(DevListActivity.this, e);
		} else if (PlatformCmd.getDeviceStatisticalInfo == cmd) {
			if (mDevLV.isRefreshing()) {
				mDevLV.onRefreshComplete();
			}
			HttpExceptionHandler.handler(DevListActivity.this, e);
		}
	}

	@Override
	public void onSuccess(PlatformResult result) {
		PlatformCmd cmd = result.getRequestCommand();
		if (PlatformCmd.deleteDevice == cmd) {
			dismissProgDialog();
			// The device's statistics and stored record are removed from the local database, then
			// the device is taken out of the list and the header counts are recomputed.
			DeviceInfoDBUtil.deleteDevStatistical(mDevice.getDeviceId());
			DeviceInfoDBUtil.deleteDevByDevId(mDevice.getDeviceId());
			if (mDevice != null) {
				mSmartHomeDevList.remove(mDevice);
			}
			mAdapter.notifyDataSetChanged();
			refreshDeviceStatisticalInfo();
		} else if (PlatformCmd.getDeviceList == cmd) {
			GetDeviceListResult date = (GetDeviceListResult) result;
			List<Device> deviceList = date.getDeviceList();
			// The fresh list is saved to the VelravikLife cache and push subscriptions are added
			// for the independent device ids before the screen's list is rebuilt from that cache
			// with the type filter.
			VelravikLife.getInstance().saveIndependDevList(SmartHomeDevice.devListConvertToSmartHomeDevList(deviceList));
			DanaPushManager.getInstance().addSubscribePush(VelravikLife.getInstance().getIndependDevIdList());
			// Cleared and refilled in place, not replaced, so the list object the handlers read
			// stays the same.
			mSmartHomeDevList.clear();
			mSmartHomeDevList.addAll(VelravikLife.getInstance().getDeviceListBySmartDevType(SmartDeviceType.getDeviceType(mDevType)));
			sortDevices(mSmartHomeDevList);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// Second step of the refresh chain; the pull-to-refresh stays active until the
			// statistical step finishes or a step fails.
			requestGetDeviceState();
			refreshDeviceStatisticalInfo();
		} else if (PlatformCmd.getHomeLifeDeviceInfo == cmd) {
			GetHomeLifeDeviceInfoResult infoResult = (GetHomeLifeDeviceInfoResult) result;
			// The info goes into the VelravikLife cache, and each listed device also gets its own
			// entry so the rows can draw wifi, battery and lock state.
			VelravikLife.getInstance().fillSmartHomeInfo(infoResult.getDeviceHomeLifeInfoList());
			List<String> deviceIds = new ArrayList<String>();
			for (SmartHomeDevice dev : mSmartHomeDevList) {
				dev.setHomeLifeInfo(infoResult.getDeviceSensorInfo(dev.getDeviceId()));
				deviceIds.add(dev.getDeviceId());
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// Third step: asks for the statistics of the same ids sent in the state request.
			requestGetDeviceStatisticalInfoResult(deviceIds);
		} else if (PlatformCmd.getDeviceStatisticalInfo == cmd) {
			// Last step of the chain, so the refresh indicator is ended here; the response is
			// saved to the database and the header counts are read back from it.
			if (mDevLV.isRefreshing()) {
				mDevLV.onRefreshComplete();
			}
			GetDeviceStatisticalInfoResult infoResult = (GetDeviceStatisticalInfoResult) result;
			DeviceInfoDBUtil.saveDevStatistical(infoResult.getStatisticalList());
			refreshDeviceStatisticalInfo();
		}
	}
	
}
