/*
 * Lists devices found on the local network, merging what each one reports on the LAN with its add
 * state and extra info from the platform. Each refresh bumps refreshId, searches the LAN, then
 * starts both platform queries for the ids it found. Every step posts a completion message tagged
 * with that refresh id. The handler adds up the message codes for the current id, and once LAN,
 * other info and add state have all reported, it merges the three lists through DeviceUtil and
 * hands the result to the adapter. Callbacks from an older refresh are dropped by comparing their
 * captured id with refreshId.
 */
package com.velravik.life.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velravik.life.R;
import com.velravik.life.adapter.LanDevAdapter;
import com.velravik.life.db.util.DeviceUtil;
import com.velravik.life.domain.LanDeviceInfo;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.PullToRefreshListView;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;

import java.util.ArrayList;
import java.util.List;

public class LanDevActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener, PullToRefreshListView.OnRefreshListener {

	private TitleBar titleBar;
	private List<LanDeviceInfo> lanDevInfos;
	private LanDevAdapter mAdapter;
	private PullToRefreshListView mPullRefreshLv;
	private final int DO_GET_LAN_DEV_COMPLETE = 10;
	private final int DO_GET_OHTER_INFO_COMPLETE = 20;
	private final int DO_GET_ADD_STATE_COMPLETE = 30;
	/**
	 * 10 + 20 + 30 = 60; the handler runs the merge when the codes received for one refresh add up
	 * to this.
	 */
	private final int DO_GET_ALL_INFO_COMPLETE = DO_GET_LAN_DEV_COMPLETE + DO_GET_OHTER_INFO_COMPLETE + DO_GET_ADD_STATE_COMPLETE;
	private List<LanDevice> lanDevices;
	private List<DeviceAddState> deviceStates;
	private List<DeviceOtherInfo> deviceOtherInfos;
	/** Id of the latest refresh; completion messages carry it in arg1. */
	private int refreshId = 0;

	/**
	 * Created on the thread that builds the activity, the main thread, so messages are handled
	 * there and the counters need no locking.
	 */
	Handler handler = new Handler() {

		int flag = 0;
		int flagId = 0;

		@Override
		public void handleMessage(Message msg) {
			// Messages from a superseded refresh are dropped before they touch the count.
			if (msg.arg1 != refreshId) {
				return;
			}
			// A new refresh id restarts the count. For refresh 3, the LAN message adds 10, add
			// state adds 30 for 40, and other info adds 20 for 60, which triggers the merge in any
			// arrival order.
			if (msg.arg1 != flagId) {
				flagId = msg.arg1;
				flag = 0;
			}
			flag += msg.what;
			if (flag == DO_GET_ALL_INFO_COMPLETE) {
				// 合并数据，进行填充
				lanDevInfos = DeviceUtil.groupLanDeviceInfos(lanDevices, deviceOtherInfos, deviceStates);
				setLanDevInfoData(lanDevInfos);
				// Reset after merging; the next refresh also resets it through the flagId check.
				flag = 0;
				mPullRefreshLv.onRefreshComplete();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lan_dev);
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Starts a refresh from code on every resume, so the list is reloaded whenever the screen
		// comes back.
		mPullRefreshLv.pull2RefreshManually();
	}
	
	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.title);
		titleBar.setTitleColor(getResources().getColor(R.color.titlt_txt_color));
		titleBar.showBackButton();
		titleBar.setLeftImageResource(R.drawable.ic_back_black);
		mPullRefreshLv = (PullToRefreshListView) findViewById(R.id.lv_lan_dev);
		mPullRefreshLv.setCanLoadMore(false);
		mPullRefreshLv.setCanRefresh(true);
		
	}

	private void initListener() {
		titleBar.setOnTitleViewClickListener(this);
		mPullRefreshLv.setOnRefreshListener(this);
	}

	private void initData() {
		lanDevInfos = new ArrayList<LanDeviceInfo>();
		// Starts with an empty list so the adapter is attached before the first refresh finishes;
		// later calls reuse the adapter and only swap its list.
		setLanDevInfoData(lanDevInfos);
	}

	private void setLanDevInfoData(List<LanDeviceInfo> lanDevInfos) {
		if (mAdapter == null) {
			mAdapter = new LanDevAdapter(this, lanDevInfos);
			mPullRefreshLv.setAdapter(mAdapter);
		} else {
			mAdapter.setLanDevs(lanDevInfos);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		if (view == TitleBar.TitleBarView.BACK_BUTTON) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
	}

	@Override
	public void onRefresh() {
		doGetLanDevice();
	}

	/** 获取局域网设备 */
	private void doGetLanDevice() {
		// Taking a new id first makes callbacks from any earlier search, and the messages they
		// send, fail the refreshId checks.
		final int id = ++refreshId;
		Connection.searchLanDevice(0, DeviceType.ALL, new DeviceResultHandler() {
			@Override
			public void onSuccess(DeviceResult result) {
				if (id != refreshId) {
					return;
				}
				// The two platform queries start only after the search succeeds, because they need
				// the found device ids.
				lanDevices = ((SearchLanDeviceResult) result).getLanDeviceList();
				List<String> deviceIds = DeviceUtil.getLanDevIds(lanDevices);
				doGetDeviceAddState(deviceIds);
				doGetDeviceOtherInfo(deviceIds);
				// Sent after both queries have started; the sum does not depend on the order
				// messages arrive in.
				handler.obtainMessage(DO_GET_LAN_DEV_COMPLETE, id, 0).sendToTarget();// 本地局域网IP以及端口号获取完成
			}

			@Override
			public void onFailure(DeviceResult result, int errorCode) {
				// A failed search sends no completion message, so this refresh never reaches 60;
				// the spinner is stopped here instead.
				mPullRefreshLv.onRefreshComplete();
				ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
			}
		});
	}

	// 获取已添加的设备
	private void doGetDeviceAddState(List<String> deviceIds) {
		// Called from the search callback right after its id check, so this captures that same
		// refresh's id.
		final int id = refreshId;
		Velravik.getSession().getDeviceAddState(1, deviceIds, 1,
				65535, new PlatformResultHandler() {

					@Override
					public void onSuccess(PlatformResult result) {
						// Stale results are not stored, but the message still goes out and the
						// handler drops it by id.
						if (id == refreshId) {
							deviceStates = ((GetDeviceAddStateResult) result).getDeviceState();
						}
						handler.obtainMessage(DO_GET_ADD_STATE_COMPLETE, id, 0).sendToTarget();
					}

					@Override
					public void onOtherFailure(PlatformResult result, HttpException exception) {
						// Failures still report completion so the merge is not blocked;
						// deviceStates keeps its earlier value, which is null before any success.
						handler.obtainMessage(DO_GET_ADD_STATE_COMPLETE, id, 0).sendToTarget();
					}

					@Override
					public void onCommandExecFailure(PlatformResult result, int errorCode) {
						handler.obtainMessage(DO_GET_ADD_STATE_COMPLETE, id, 0).sendToTarget();
					}
				});
	}

	// 获取设备相关信息
	private void doGetDeviceOtherInfo(List<String> deviceIds) {
		final int id = refreshId;
		Velravik.getSession().getDeviceOtherInfo(2, deviceIds, new PlatformResultHandler() {
			
			@Override
			public void onSuccess(PlatformResult result) {
				// Follows the add-state query: results are stored only for the current refresh,
				// and completion is reported on every outcome so the count can reach 60.
				if (id == refreshId) {
					deviceOtherInfos = ((GetDeviceOtherInfoResult) result).getDeviceOtherInfos();
				}
				handler.obtainMessage(DO_GET_OHTER_INFO_COMPLETE, id, 0).sendToTarget();
			}
			
			@Override
			public void onOtherFailure(PlatformResult result, HttpException exception) {
				handler.obtainMessage(DO_GET_OHTER_INFO_COMPLETE, id, 0).sendToTarget();
			}
			
			@Override
			public void onCommandExecFailure(PlatformResult result, int errorCode) {
				handler.obtainMessage(DO_GET_OHTER_INFO_COMPLETE, id, 0).sendToTarget();
			}
		});
	}
	
	
}
