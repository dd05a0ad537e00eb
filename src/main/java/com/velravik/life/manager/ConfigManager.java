/*
 * Holds the app's shared constants and a few static helpers. The constants are broadcast action
 * names, intent extra keys, alarm codes and operation codes. The helpers turn push message types
 * into localized text, check login state and locale, start an APK install and close a shared error
 * dialog. requestQueryInfo and dismissErrorDialog keep their state in static fields, so that state
 * applies to the whole process. NotificationController reads its action, extra keys and alarm type
 * text from here.
 */
package com.velravik.life.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.velravik.life.R;
import com.velravik.life.VelravikLife;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.video.sdk.platform.constant.PushMsgType;

import java.io.File;

public class ConfigManager {
	
	/**
	 * Private, so only code in this class can change it; requestQueryInfo sets it to true before
	 * it sends its broadcast.
	 */
	private static boolean REFRESHING = false; // 正在刷新
	public static final boolean IS_TEST = false;

	/**
	 * 判断该消息是否需要发送状态栏信息，目前总是发送
	 */
	public static boolean needSendNotifyForMsg(Context context) {
		return true;
	}
	
	

	/**
	 * 判断app是否正在刷新，正在刷新，后续的刷新请求无效
	 */
	public static void requestQueryInfo() {
		// The flag is set before the broadcast is sent, so a later call that finds it true returns
		// without sending anything.
		if (!REFRESHING) {
			REFRESHING = true;
			Intent i = new Intent(ACTION_CHECK_QUERY_INFO);
			// The broadcast goes out through the application instance, so callers pass no context;
			// receivers must listen for ACTION_CHECK_QUERY_INFO.
			VelravikLife.getInstance().sendBroadcast(i);
		}
	}

	public static boolean isChina(Context applicationContext) {
		// Compares the configuration locale's country code with "CN", ignoring case. For example,
		// zh_CN gives true, while zh_TW or an empty country gives false.
		return "CN".equalsIgnoreCase(applicationContext.getResources()
				.getConfiguration().locale.getCountry());
	}

	public static void startToInstallApp(Context context, File appTemp) {
		Intent intent = new Intent();
		// Without FLAG_ACTIVITY_NEW_TASK, Android rejects startActivity from a context that is not
		// an Activity, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type sends the view intent to the system installer; appTemp
		// must still exist when the installer reads it.
		intent.setDataAndType(Uri.fromFile(appTemp),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Static, so dismissErrorDialog tracks at most one dialog for the whole process.
	 */
	static Dialog errorDialog;

	private static void startToNetworkDetectActivity(Activity context,
			String name, String deviceId, int code) {

	}

	public static void showErrorDialog(final Activity context, final String name,
			final String deviceId, String msg, final int code) {
	}

	@SuppressLint("NewApi")
	public static void dismissErrorDialog() {
		// Only a dialog that is still showing is handled; if it is hidden, the reference is left
		// untouched.
		if (errorDialog != null && errorDialog.isShowing()) {
			Activity context = errorDialog.getOwnerActivity();
			// When there is no owner activity, there is no lifecycle to check, so the reference is
			// dropped without calling dismiss.
			if (context == null) {
				errorDialog = null;
				return;
			}
			// 确保activity不为null，或者不在finish状态
			if (Build.VERSION.SDK_INT < 17) {
				// Activity.isDestroyed exists only from API 17, so older systems check
				// isFinishing; if the activity is finishing, dismiss is skipped and errorDialog
				// stays set.
				if (!context.isFinishing()) {
					errorDialog.dismiss();
					errorDialog = null;
				}
			} else {
				// Skips dismiss for a destroyed activity, whose window is already gone;
				// errorDialog then stays set.
				if (!context.isDestroyed()) {
					errorDialog.dismiss();
					errorDialog = null;
				}
			}
		}
	}

	/*
	 * 返回报警消息类型的描述
	 */
	public static String getMsgContentType(Context context, PushMsgType type) {
		// Checks each listed constant in turn and returns the matching string resource. A null or
		// unlisted type falls through to "", so a title built from it shows no type name.
		if (PushMsgType.MOTION == type) {
			return context.getString(R.string.warn_type_motion);
		} else if (PushMsgType.SOUND == type) {
			return context.getString(R.string.warn_type_sound);
		} else if (PushMsgType.INFRARED == type) {
			return context.getString(R.string.warn_type_infrared);
		} else if (PushMsgType.SYSTEM == type) {
			return context.getString(R.string.warn_type_system);
		} else if (PushMsgType.OTHER == type) {
			return context.getString(R.string.warn_type_other);
		}
		else if (PushMsgType.DOOR_MAGNETIC_OPEN == type) {
			return context.getString(R.string.warn_type_door_magnetic_open);
		}
		else if (PushMsgType.GLASS_BROKEN == type) {
			return context.getString(R.string.warn_type_glass_broken);
		}
		else if (PushMsgType.HUMAM_INDUCTION == type) {
			return context.getString(R.string.warn_type_human_induction);
		}
		else if (PushMsgType.SMOKE_DETECTOR == type) {
			return context.getString(R.string.warn_type_smoke_detector);
		}
		return "";
	}

	public static String getMsgContentType(Context context, int code) {
		// Ignores context and returns only the decimal text of code, so 3 gives "3" rather than a
		// localized name.
		return String.valueOf(code);

	}

	/**
	 * 100、101认为是系统消息
	 */
	public static boolean isSystemMessage(int msgType) {
		// Only 100 and 101 count, so SYSTEM_MSG (99) and the alarm codes 1 to 4 all give false.
		if (msgType == 100 || msgType == 101) {
			return true;
		}
		return false;

	}

	/**
	 * 是否有已登录的用户
	 */
	public static boolean isLoginAuthed() {
		// NotificationController.showCoreNotification uses the same lookup to decide whether to
		// post its entry.
		return UserInfoDBUtil.findLoginingUserInfo() != null;
	}

	/**
	 * ONLY_IN_WIFI is 1 and GIVE_TIPS_WITHOUT_WIFI is 2, so the values do not follow declaration
	 * order; callers read them as ConfigManager.PlayMode constants.
	 */
	public class PlayMode {
		/**
		 * 始终播放
		 */
		public static final int PLAY_MODE_ALWAYS = 0;
		/**
		 * 非wifi网络下给出提示
		 */
		public static final int PLAY_MODE_GIVE_TIPS_WITHOUT_WIFI = 2;
		/**
		 * 只在wifi环境下播放
		 */
		public static final int PLAY_MODE_ONLY_IN_WIFI = 1;
	}

	public static final int SYSTEM_MSG = 99;

	public static final int MOVE_DETECT = 1;
	public static final int SOUND_DETECT = 2;
	public static final int INFRARED_DETECT = 3;
	public static final int OTHER = 4;

	/**
	 * Suffix values have no leading dot, so callers must add "." themselves when they build a file
	 * name.
	 */
	public interface Suffix {
		String MP4 = "mp4";
	}

	public interface MimeType {
		String MP4 = "video/mp4";
	}

	public static final String TYPE_LOGIN_LOCAL = "com.velravik.video.LOCAL";
	public static final String TYPE_LOGIN_PUBLIC = "com.velravik.video.PUBLIC";
	public static final String TYPE_LOGIN_AUTHOR = "com.velravik.video.AUTHOR";
	public static final String TYPE_LOGIN_NONE = "com.velravik.video.NONE";

	public interface CacheKey {
		String POSITION = "position";
		String LIST = "list";
	}

	/**
	 * ************************* a c t i o n ***************************
	 */
	public static final String ACTION_TO_LOGIN = "com.velravik.video.intent.action.LOGIN";
	public static final String ACTION_EXIT = "com.velravik.video.action.EXIT";
	public static final String ACTION_ACCOUNT_LOGINED_OTHER = "com.velravik.video.action.ACCOUNT_LOGINED_OTHER";
	public static final String ACTION_SESSION_KEY_INVALID = "com.velravik.video.action.SESSION_KEY_INVALID";
	public static final String ACTION_UPDATE_FIND_TIMER = "com.velravik.video.action.UPDATE_FIND_TIMER";
	public static final String ACTION_UPDATE_FIND_TIMER_EMAIL = "com.velravik.video.action.UPDATE_FIND_TIMER_EMAIL";
	public static final String ACTION_UPDATE_FIND_TIMER_PHONE = "com.velravik.video.action.UPDATE_FIND_TIMER_PHONE";

	public static final String ACTION_UPDATE_REGISTER_TIMER = "com.velravik.video.action.UPDATE_REGISTER_TIMER";
	public static final String ACTION_UPDATE_REGISTER_TIMER_EMAIL = "com.velravik.video.action.UPDATE_REGISTER_TIMER_EMAIL";
	public static final String ACTION_UPDATE_REGISTER_TIMER_PHONE = "com.velravik.video.action.UPDATE_REGISTER_TIMER_PHONE";

	/**
	 * Senders and receivers match these actions by the exact string, so keep the literals exactly
	 * as written even where a prefix differs from the others.
	 */
	public static final String ACTION_RECEIVE_SYSTEM_MESSAGE = "com.velravik.danalelife.action.SYSTEM_MESSAGE";
	/**
	 * createMsgNotify uses this as the action of the activity intent that its message notification
	 * opens.
	 */
	public static final String ACTION_RECEIVE_GOTO_MESSAGE = "com.velravik.danalelife.action_GOTO_MESSAGE";
	public static final String ACTION_RECEIVE_ALERT_MESSAGE = "com.velravik.danalelife.action.ALERT_MESSAGE";

	// 消息中心点击操作
	public static final String ACTION_MESSAGE_OPER = "com.velravik.video.action.MESSAGE_OPER";
	public static final String ACTION_GOTO_DEVICE_MESSAGE = "com.velravik.video.action.GOTO_DEVICE_MESSAGE";
	public static final String ACTION_RECEIVE_NEW_MESSAGE = "com.velravik.video.action.action.RECEIVE_NEW_MESSAGE";
	public static final String ACTION_ADD_NEW_MSG_MARK = "com.velravik.video.action.ADD_NEW_MSG_MARK";
	public static final String ACTION_CANCEL_NEW_MSG_MARK = "com.velravik.video.action.CANCEL_NEW_MSG_MARK";
	public static final String ACTION_REQUEST_EXCEPTION = "com.velravik.video.action.REQUEST_EXCEPTION";

	public static final String ACTION_CHECK_QUERY_INFO = "com.velravik.video.action.CHECK_QUERY_INFO";

	// 刷新新消息标记
	public static final String ACTION_REFRESH_NEW_MESSAGE = "com.velravik.video_action.REFRESH_NEW_MESSAGE";

	// 图片操作的广播
	public static final String ACTION_IMAGE_OPER = "com.velravik.video.action.IMAGE_OPER";

	// 停止heartservice服务
	public static final String ACTION_STOP_HEARTBEATSERVICE = "com.velravik.video.action.STOP_HEARTBEATSERVICE";
	public static final String ACTION_RESTART_HEARTBEATSERVICE = "com.velravik.video.action.RESTART_HEARTBEATSERVICE";
	public static final String ACTION_RECEIVE_SESSION_ERROR = "com.velravik.video.sdk.action.ACTION_SESSION_ERROR"; // sdk级的session错误

	/* extral */
	public static final String EXTRA_NEED_LOAD_DATA = "com.velravik.video.extra.NEED_LOAD_DATA";
	/**
	 * createMsgNotify puts the resolved device id under EXTRA_DEVICE_ID, the type's getNum value
	 * under EXTRA_MSG_TYPE and true under EXTRA_NEED_LOAD_DATA.
	 */
	public static final String EXTRA_HAS_INFO = "com.velravik.video.extra.HAS_INFO";
	public static final String EXTRA_ACCOUNT_NAME = "com.velravik.video.extra.ACCOUNT_NAME";
	public static final String EXTRA_ACCOUNT_INFO_TYPE = "com.velravik.video.extra.ACCOUNT_INFO_TYPE";
	public static final String EXTRA_DEVICE_NAME = "com.velravik.video.extra.DEVICE_NAME";
	public static final String EXTRA_DEVICE_USER_NAME = "com.velravik.video.extra.DEVICE_USER_NAME";
	public static final String EXTRA_DEVICE_ID = "com.velravik.video.extra.DEVICE_ID";
	public static final String EXTRA_CLIENT_INFO = "com.velravik.video.extra.CLIENT_INFO";
	public static final String EXTRA_MSG_TYPE = "com.velravik.video.extra.MSG_TYPE";
	public static final String EXTRA_CODE = "com.velravik.video.extra.CODE";
	public static final String EXTRA_REQUEST_EXCEPTION = "com.velravik.video.extra.REQUEST_EXCEPTION";
	public static final String EXTRA_REQUEST_CODE = "com.velravik.video.extra.REQUEST_CODE";
	public static final String EXTRA_SHOW_GUIDE_TYPE = "com.velravik.video.extra.SHOW_GUIDE_TYPE";
	public static final String EXTRA_SECOND = "com.velravik.video.extra.SECOND";
	public static final String EXTRA_FILE_PATH = "com.velravik.video.extra.FILE_PATH";
	public static final String EXTRA_OPER_CODE = "com.velravik.video.extra.IMAGE_OPER_CODE";

	/* fields */
	public static final String FIELDS_BODY = "body";

	/*
	 * 录像图片操作的类型
	 */
	public interface RecordImageOper {
		/*
		 * 收藏
		 */
		int SET_FAVORITE = 0;
		/**
		 * 上传
		 */
		int UPLOAD = 1;
		/**
		 * 重命名
		 */
		int RENAME = 2;
		/**
		 * 删除
		 */
		int DELETE = 3;
		/**
		 * 分享
		 */
		int SHARE = 4;

	}

	/*
	 * 消息中心警告操作的类型
	 */
	public interface WarningMsgOper {
		/**
		 * 查看历史录像
		 */
		int SEE_HISTORY_VIDEO = 1;
		/**
		 * 查看此条录像
		 */
		int SEE_VIDEO = 2;
		/**
		 * 删除消息
		 */
		int DELETE = 3;
		/**
		 * 全部消息
		 */
		int ALL_MSG = 4;
	}
}
