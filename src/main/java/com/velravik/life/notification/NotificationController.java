/*
 * Posts and cancels two status-bar notifications through one NotificationManager.
 * showCoreNotification posts an ongoing entry named after the logged-in user under id 0.
 * createMsgNotify posts an auto-cancelling alert for a pushed message under id 1. Each cancel
 * method removes the matching id. The single instance keeps the context from the first newInstance
 * call.
 */
package com.velravik.life.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.db.entity.UserInfoEntity;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.manager.ConfigManager;
import com.velravik.video.sdk.platform.constant.PushMsgType;
import com.velravik.video.sdk.platform.entity.PushMsg;

/**
 * 状态栏通知管理类
 */
public class NotificationController {

	private NotificationManager mNotificationManager;
	/**
	 * The ids are fixed, so posting again replaces the visible entry and at most one entry of each
	 * kind is shown.
	 */
	private static final int NOTIFICATION_PLATFORM = 0;
	private static final int NOTIFICATION_NEW_MESSAGE = 1;
    private Context context;
	/**
	 * volatile lets the unlocked check in newInstance see a fully built instance that another
	 * thread created.
	 */
	private volatile static NotificationController mController;

	private NotificationController(Context context){
		this.context = context;
		this.mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The lock is taken only while no instance exists; after that, the context argument is
	 * ignored.
	 */
	public static NotificationController newInstance(Context context){
		if (mController == null){
			synchronized (NotificationController.class){
				if (mController == null){
					mController = new NotificationController(context);
				}
			}
		}
		return mController;
	}

	/**
	 * 显示主界面消息通知
	 */
	public void showCoreNotification() {
		// 标题显示已登录用户的名称
		UserInfoEntity userInfo = UserInfoDBUtil.findLoginingUserInfo();
		if (userInfo != null) {
			Intent mainIntent = new Intent();
			mainIntent.setAction("com.velravik.life.intent.action.GOTO_MAIN");
			mainIntent.putExtra("need_update_from_plat", true);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// An empty or null alias falls back to the account name; for example, alias "" with
			// account "acc01" gives "acc01".
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(TextUtils.isEmpty(userInfo.mAlias)? userInfo.mAccName : userInfo.mAlias)
					.setContentText(context.getString(R.string.app_running))
					.setOngoing(true)
					.setContentIntent(PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			Notification n = builder.build();
			// Together these flags keep the entry through clear-all, so only
			// cancelCoreNotification removes it.
			n.flags |= Notification.FLAG_NO_CLEAR;
			n.flags |= Notification.FLAG_ONGOING_EVENT;
			mNotificationManager.notify(NOTIFICATION_PLATFORM, n);
		}

	}

	/**
	 * 取消显示主界面消息通知
	 */
	public void cancelCoreNotification(){
		mNotificationManager.cancel(NOTIFICATION_PLATFORM);
	}




	/**
	 * 消息中心推出的消息状态栏提示
	 * @param msg
	 */
	public void createMsgNotify(PushMsg msg){
		Intent mainIntent = new Intent();
		mainIntent.setAction(ConfigManager.ACTION_RECEIVE_GOTO_MESSAGE);
		// 优先使用报警设备id
		String deviceId = TextUtils.isEmpty(msg.getAlarmDeviceId())? msg.getDeviceId() : msg.getAlarmDeviceId();
		mainIntent.putExtra(ConfigManager.EXTRA_DEVICE_ID, deviceId);
		mainIntent.putExtra(ConfigManager.EXTRA_MSG_TYPE, msg.getMsgType().getNum());
		mainIntent.putExtra(ConfigManager.EXTRA_NEED_LOAD_DATA, true);
		// title 显示报警类型
		String title = null;
		// System messages get a fixed title; other types insert getMsgContentType text, which is
		// blank for unlisted types.
		if (msg.getMsgType() == PushMsgType.SYSTEM) {
			title = context.getString(R.string.msg_system_type);
		} else {
			title = context.getString(R.string.msg_warn_type,
					ConfigManager.getMsgContentType(context, msg.getMsgType()));
		}

		// 显示设备的alias（如果有）
		String text;
		SmartHomeDevice device = VelravikLife.getInstance().getDeviceById(deviceId);
		if (device != null && !TextUtils.isEmpty(device.getAlias())) {
			text = device.getAlias();
		} else {
			text = deviceId;
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras, so a tap opens the latest message.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		Notification notification = builder.build();
		notification.defaults = Notification.DEFAULT_ALL;
		mNotificationManager.notify(NOTIFICATION_NEW_MESSAGE, notification);
	}

	/**
	 * 取消消息中心推出的消息状态栏提示
	 */
	public void cancelMsgNotify(){
		mNotificationManager.cancel(NOTIFICATION_NEW_MESSAGE);
	}
}
