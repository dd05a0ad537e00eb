/*
 * Lists the user's camera devices and refreshes them from the platform with two chained requests.
 * On each resume, the cached camera list from the app singleton is shown at once and getDeviceList
 * is sent. Its callback saves the result, subscribes to push for the device ids, rebuilds and
 * sorts the list, and then asks getHomeLifeDeviceInfo for each camera's status. The status
 * callback, on success or failure, ends the pull-to-refresh spinner and redraws the rows. Tapping
 * an online row opens live video. Each row's more button opens a dialog whose actions open other
 * screens or delete the device.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.velravik.life.preference.LocationPrefs;
import com.velravik.life.utils.FileUtils;
import com.velravik.life.utils.LocationUtils;
import com.velravik.life.utils.PlatformErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.PullToRefreshListView;
import com.velravik.life.view.TitleBar;
import com.velravik.video.danapush.DanaPushManager;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.DeviceChannel;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetHomeLifeDeviceInfoResult;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements
                                                    TitleBar.OnTitleViewClickListener,
                                                    AdapterView.OnItemClickListener,
                                                    PlatformResultHandler,
                                                    com.velravik.life.view.PullToRefreshListView.OnRefreshListener{
	
	/**
	 * Request ids tag the two chained requests; every callback checks both the command and this
	 * id, so a result carrying another id is ignored.
	 */
	private static final int REQ_ID_FRESH_DEVICE_LIST = 1;
	private static final int REQ_ID_GET_DEVICE_STATE = 2;

	// 控件
	private PullToRefreshListView mVideoListView;
	private TitleBar mTitleBar;
	private AlertDialog mMoreActionDialog;
	// 逻辑实现
	private VideoListAdapter mAdapter;
	/**
	 * Backing list for the adapter. initData replaces the reference, while the list-refresh
	 * callback clears and refills it in place; the adapter reads the field on each call, so both
	 * show up after notifyDataSetChanged.
	 */
	private ArrayList<SmartHomeDevice> mVideoList = new ArrayList<SmartHomeDevice>();
	/**
	 * The device whose more-action dialog was opened last; the delete callbacks use it to know
	 * what to remove, and a failed delete clears it.
	 */
	private SmartHomeDevice mDevice;
	
	public static void startActivity(Activity fromContext) {
		Intent intent = new Intent(fromContext, VideoListActivity.class);
		fromContext.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		
		mVideoListView = (PullToRefreshListView) findViewById(R.id.dev_video_listview);
		
		// 标题栏
		mTitleBar = (TitleBar) findViewById(R.id.title);
		mTitleBar.setTitle(R.string.video);
		mTitleBar.showBackButton();
		mTitleBar.setOnTitleViewClickListener(this);
		
		// 初始化
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	private void initData(){
		mVideoList = VelravikLife.getInstance().getDeviceListBySmartDevType(SmartDeviceType.CAMERA);
		sortDevices(mVideoList);
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		// With nothing cached, the refresh header is shown by hand so the user sees loading; the
		// request on the next line is sent in either case.
		if (mVideoList == null || mVideoList.size() <= 0) {
			mVideoListView.pull2RefreshManually();
		}
		requestDevList();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		mAdapter = new VideoListAdapter();
		mVideoListView.setAdapter(mAdapter);
		mVideoListView.setOnItemClickListener(this);
		mVideoListView.setCanRefresh(true);
		// Load-more is off because the device list arrives in a single request.
		mVideoListView.setCanLoadMore(false);
		mVideoListView.setOnRefreshListener(this);
	}

	private void requestCloudState() {
		List<DeviceChannel> list = new ArrayList<DeviceChannel>();
		for (SmartHomeDevice dev : mVideoList) {
			DeviceChannel channel = new DeviceChannel(dev.getDeviceId(), 1);
			list.add(channel);
		}
	}
	
	private void requestDevList(){
		// The reply comes back through onSuccess, onCommandExecFailure or onOtherFailure, tagged
		// with REQ_ID_FRESH_DEVICE_LIST.
		mSession.getDeviceList(REQ_ID_FRESH_DEVICE_LIST, GetType.FAMILY, 1, 65535,this);
	}
	
	private void getDeviceListState() {
		// Collects the id of every listed device; if the list is null, the request is still sent
		// with an empty id list, so the refresh spinner still gets its callback.
		ArrayList<String> devIdList = new ArrayList<String>();
		if (mVideoList != null) {
			for (SmartHomeDevice dev : mVideoList) {
				devIdList.add(dev.getDeviceId());
			}
		}
		mSession.getHomeLifeDeviceInfo(REQ_ID_GET_DEVICE_STATE, devIdList, this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		// Only the title bar's back button is handled; other title views are ignored.
		if (TitleBar.TitleBarView.BACK_BUTTON.equals(view)) {
			finish();
		}
	}
	
	/**
	 * 点击列表项，启动视频播放界面
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Device device = (Device) parent.getAdapter().getItem(position);
		
		//设备在线状态判断
		if(device.getOnlineType() == OnlineType.ONLINE){		//在线开始播放视频
			
			// Online IPC devices open the live video screen; any other online type opens
			// DvrNewActivity.
			if(device.getDeviceType() == DeviceType.IPC){
				VideoActivity.startActivity(mContext, device.getDeviceId());
			}else {
				DvrNewActivity.startActivity(mContext, device.getDeviceId(), DvrNewActivity.SRC_FROM_NORMAL);
			}
			
		}else{	//离线提示
			// Offline devices only show a toast and open nothing.
			ToastUtil.showToast(R.string.video_device_item_not_online);
		}
	}
	
	private void showVideoMoreActionDialog(SmartHomeDevice device) {
		mDevice = device;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final ArrayList<String> itemsList = new ArrayList<String>();
		itemsList.add(getString(R.string.dev_more_action_video));
		itemsList.add(getString(R.string.dev_more_action_alarm_msg));
		itemsList.add(getString(R.string.dev_more_action_device_setting));
		// The network-setting entry is listed only for offline devices, so the position of the
		// delete entry depends on the state.
		if (device.getOnlineType() == OnlineType.OFFLINE) {
			itemsList.add(getString(R.string.dev_more_action_net_setting));
		}
		itemsList.add(getString(R.string.dev_more_action_delete_device));
		final SmartHomeDevice selectedDevice = device;
		String[] items = new String[itemsList.size()];
		itemsList.toArray(items);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The action is matched by its label rather than by which, so each branch stays
				// correct when the optional entry shifts positions: for an online device delete is
				// at index 3, for an offline one at index 4.
				String actionStr = itemsList.get(which);
				if (actionStr.equals(getString(R.string.dev_more_action_video))) {		//视频
					if (selectedDevice.getOnlineType() == OnlineType.ONLINE) {
						VideoActivity.startActivity(mContext, selectedDevice.getDeviceId());
					} else {
						ToastUtil.showToast(R.string.dev_offline);
					}
				} 
				else if (actionStr.equals(getString(R.string.dev_more_action_cloud_record))) {		//云录制
					RecordVideoActivity.startActivity(mContext, selectedDevice.getDeviceId(),
							1, selectedDevice.getDeviceType(), 0L, RecordVideoActivity.SRC_FROM_PLATFORM);
				} else if (actionStr.equals(getString(R.string.dev_more_action_alarm_msg))) {		//移动侦测
					MessageActivity.startActivity(mContext, selectedDevice.getDeviceId());
				} 
				else if (actionStr.equals(getString(R.string.dev_more_action_device_setting))) {	//设备设置
					// Started for a result with this activity as the caller, passing the product
					// type, alias and id.
					DevSettingActivity.startForResult(VideoListActivity.this,
							selectedDevice.getProductType().getType(),
							selectedDevice.getAlias(),
							selectedDevice.getDeviceId());
				}else if(actionStr.equals(getString(R.string.dev_more_action_net_setting))){		//网络设置
					DevSortActivity.startActivity(mContext, selectedDevice.getDeviceId(), 1);
				}else if(actionStr.equals(getString(R.string.dev_more_action_delete_device))){		//删除设备
					//弹出进度条
					showProgDialog(getString(R.string.deleting_dev));
					// The progress dialog stays up until a deleteDevice callback dismisses it;
					// those callbacks match on the command only, not on this request id.
					mSession.deleteDevice(0, selectedDevice.getDeviceId(), VideoListActivity.this);
				}
			}
		});
		mMoreActionDialog = builder.create();
		// The no-title feature is requested before show, since window features must be set before
		// the dialog's content is created.
		mMoreActionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMoreActionDialog.show();
	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		PlatformCmd cmd = result.getRequestCommand();
		int reqId = result.getRequestId();
		// A failed delete dismisses the progress dialog and forgets the pending device, then shows
		// the platform's error text for the code.
		if(PlatformCmd.deleteDevice == cmd){			//删除设备
			dismissProgDialog();
			mDevice = null;
			ToastUtil.showToast(PlatformErrorCode.getErrorString(this, errorCode));
		} else if (PlatformCmd.getCloudState == cmd) {
			ToastUtil.showToast(PlatformErrorCode.getErrorString(this, errorCode));
		} else if(PlatformCmd.getDeviceList == cmd){				//获取设备列表
			// A platform error on the list request shows no message; the chain still moves on to
			// the status request, so the spinner can finish on the cached list.
			if (reqId == REQ_ID_FRESH_DEVICE_LIST) {
				// 下一步动作：获取设备状态
				getDeviceListState();
			}
		} else if(PlatformCmd.getHomeLifeDeviceInfo == cmd){		//获取设备信息
			if(reqId == REQ_ID_GET_DEVICE_STATE){
				// The spinner is stopped only if a refresh is showing, so a status reply from a
				// plain resume leaves the header alone.
				if(mVideoListView != null && mVideoListView.isRefreshing()){
					mVideoListView.onRefreshComplete();
				}
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException e) {
		PlatformCmd cmd = result.getRequestCommand();
		int reqId = result.getRequestId();
		if(PlatformCmd.deleteDevice == cmd){			//删除设备
			dismissProgDialog();
			mDevice = null;
			HttpExceptionHandler.handler(this, e);
		} else if (PlatformCmd.getCloudState == cmd) {
			HttpExceptionHandler.handler(this, e);
		} else if(PlatformCmd.getDeviceList == cmd){			//获取设备列表
			if (reqId == REQ_ID_FRESH_DEVICE_LIST) {
				HttpExceptionHandler.handler(this, e);
				// On a network failure the error is shown, and the chain then continues exactly as
				// in the platform-error case.
				getDeviceListState();
			}
		}else if(PlatformCmd.getHomeLifeDeviceInfo == cmd){		//获取设备信息
			if(reqId == REQ_ID_GET_DEVICE_STATE){
				HttpExceptionHandler.handler(this, e);
				if(mVideoListView != null && mVideoListView.isRefreshing()){
					mVideoListView.onRefreshComplete();
				}
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onSuccess(PlatformResult result) {
		PlatformCmd cmd = result.getRequestCommand();
		int reqId = result.getRequestId();
		
		if(PlatformCmd.deleteDevice == cmd){			//删除设备
			dismissProgDialog();
			if(mDevice != null){
				// A successful delete removes the device from this list, from the app singleton
				// and from the local database.
				mVideoList.remove(mDevice);
				VelravikLife.getInstance().removeDevice(mDevice.getDeviceId());
				DeviceInfoDBUtil.deleteDevByDevId(mDevice.getDeviceId());
			}
			mAdapter.notifyDataSetChanged();
		} else if (PlatformCmd.getCloudState == cmd) {
			
		} else if(PlatformCmd.getDeviceList == cmd){			//获取设备列表
			if (reqId == REQ_ID_FRESH_DEVICE_LIST) {
				List<Device> deviceList = ((GetDeviceListResult)result).getDeviceList();
				// 保存设备列表
				VelravikLife.getInstance().saveIndependDevList(SmartHomeDevice.devListConvertToSmartHomeDevList(deviceList));
				DanaPushManager.getInstance().addSubscribePush(VelravikLife.getInstance().getIndependDevIdList());
				// 填入成员变量
				mVideoList.clear();
				// The list is rebuilt from the singleton's camera filter rather than from the raw
				// reply, so only camera devices appear.
				mVideoList.addAll(VelravikLife.getInstance().getDeviceListBySmartDevType(SmartDeviceType.CAMERA));
				sortDevices(mVideoList);
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				// 下一步动作：获取设备状态
				getDeviceListState();
				
			} 
		} else if(PlatformCmd.getHomeLifeDeviceInfo == cmd){		//获取设备信息
			if(reqId == REQ_ID_GET_DEVICE_STATE){
				GetHomeLifeDeviceInfoResult infoResult = (GetHomeLifeDeviceInfoResult) result;
				// Each listed device receives its own entry from the reply, looked up by its
				// device id.
				for (SmartHomeDevice dev : mVideoList) {
					dev.setHomeLifeInfo(infoResult.getDeviceSensorInfo(dev.getDeviceId()));
				}
				
				if(mVideoListView != null && mVideoListView.isRefreshing()){
					mVideoListView.onRefreshComplete();
				}
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	// 定义视频列表视图
	private class VideoListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the mVideoList field on every call, so a list swapped in by initData is picked
			// up on the next redraw.
			return mVideoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mVideoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids change when the list is re-sorted or an item
			// is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VideoHolder holder = null;
			// A holder is made only when a row is inflated and is kept in the view's tag, so
			// recycled rows skip the findViewById calls.
			if (convertView == null) {
				holder = new VideoHolder();
				convertView = LayoutInflater.from(VideoListActivity.this)
						.inflate(R.layout.item_dev_video, null);
				holder.mVideoNameTv = (TextView) convertView
						.findViewById(R.id.dev_video_name_tv);
				holder.mVideoStateIv = (ImageView) convertView.findViewById(R.id.dev_video_state_iv);
				holder.mVideoLiveIv = (ImageView) convertView.findViewById(R.id.dev_video_live_iv);
				holder.mVideoPictureIv = (ImageView) convertView.findViewById(R.id.dev_video_picture_iv);
				holder.mVideoLocationTv = (TextView) convertView.findViewById(R.id.dev_video_location_tv);
				holder.mVideoMoreActionIv = (ImageView) convertView.findViewById(R.id.dev_video_more_action_iv);
				convertView.setTag(holder);
			} else {
				holder = (VideoHolder) convertView.getTag();
			}
			SmartHomeDevice device = mVideoList.get(position);
			
			//设备名称显示
			holder.mVideoNameTv.setText(device.getAlias());
			//状态显示
			if (device.getOnlineType() == OnlineType.ONLINE) {		//在线
				// The live icon stays in the layout but is hidden for offline rows, so the row
				// height does not change.
				holder.mVideoStateIv.setImageResource(R.drawable.ic_dev_normal);
				holder.mVideoLiveIv.setVisibility(View.VISIBLE);
			} else {												//离线
				holder.mVideoStateIv.setImageResource(R.drawable.ic_dev_offline);
				holder.mVideoLiveIv.setVisibility(View.INVISIBLE);
			}
			//更多操作按钮
			holder.mVideoMoreActionIv.setOnClickListener(new VideoListOnClickListener(device));
			//图片显示
			Bitmap bitmap = FileUtils.getDeviceThumb(device.getDeviceId());
			// Devices with no saved thumbnail show the placeholder background.
			if (bitmap == null) {
				holder.mVideoPictureIv.setImageResource(R.drawable.bg_surface);
			} else {
				holder.mVideoPictureIv.setImageBitmap(bitmap);
			}
			//位置显示
			String location = LocationPrefs.getPreferences(VideoListActivity.this).getString(device.getIp());
			// Same rule as the live video screen: saved location text if present, otherwise
			// LocationUtils plus the IP as text.
			if (TextUtils.isEmpty(location)) {
				LocationUtils.setLocation(holder.mVideoLocationTv , device , device.getIp() , device.getLocation());
				holder.mVideoLocationTv.setText(device.getIp());
			} else {
				holder.mVideoLocationTv.setText(location);
			}
			return convertView;
		}
	}
	
	/*
	 * 视频item列表控件
	 */
	private final class VideoHolder {
		public TextView mVideoNameTv;
		public ImageView mVideoStateIv;
		public ImageView mVideoLiveIv;
		public ImageView mVideoPictureIv;
		public TextView mVideoLocationTv;
		public ImageView mVideoMoreActionIv;
	}
	
	/**
	 * 更多的点击事件
	 */
	private class VideoListOnClickListener implements View.OnClickListener{

		/**
		 * A new listener is made in every getView call, so a recycled row's button always opens
		 * the dialog for the device it currently shows.
		 */
		private SmartHomeDevice device;
		
		public VideoListOnClickListener(SmartHomeDevice device) {
			this.device = device;
		}
		
		@Override
		public void onClick(View v) {
			showVideoMoreActionDialog(device);
		}
		
	}

	@Override
	public void onRefresh() {
		// Pulling down restarts the chain from the device list request.
		requestDevList();
	}
}
