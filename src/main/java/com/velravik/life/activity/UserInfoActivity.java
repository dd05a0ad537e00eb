/*
 * Shows the logged-in user's profile screen and routes taps to the related screens. onCreate
 * builds the views and draws a QR image from the account name. Each onResume reloads the phone
 * number, the cached and then the remote portrait, and the alias, queries the device count off the
 * main thread, and refreshes the family alert icon. All taps go through one onClick switch to
 * small helpers, a family lookup that chooses the next screen, and a right-side popup of operation
 * records. initViews must run before any method that touches the view fields or mPopWidth.
 */
package com.velravik.life.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.life.R;
import com.velravik.life.adapter.FloatingAdapter;
import com.velravik.life.db.util.DeviceInfoDBUtil;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.entity.DailyData;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.preference.GlobalPrefs;
import com.velravik.life.utils.BitmapUtil;
import com.velravik.life.utils.DensityConverter;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.FileUtils;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.QrCreateUtil;
import com.velravik.life.utils.QrDialog;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.CircleImageView;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.data.HttpStatus;
import com.velravik.video.sdk.http.data.NameValuePair;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.parser.BitmapParser;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpResponseHandler;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.FamilyConfirmType;
import com.velravik.video.sdk.platform.entity.FamilyInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetFamilyInfoResult;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code that loadInfoCountData posts to mHandler; the device count travels in arg1.
     */
    private static final int HANDLER_REFRESH_DEV_COUNT = 1;
    /**
     * Divisor applied to both bitmap dimensions in blur, so a 1080x1920 image is blurred at
     * 270x480, one sixteenth of the pixels.
     */
    private static final int SCALE_FACTOR = 4;
    private CircleImageView mHead;      //头像
    private TextView mUserName;         //用户名称
    private TextView mUserPhone;        //绑定电话
    private ImageView mBackspace;       //返回按钮


    private ImageView mQRCreate;        //个人二维码
    private TextView mSmartScene;       //智能场景
    private TextView mCloudService;     //云服务
    private TextView mLocalFile;        //本地文件
    private TextView mFamily;           //我的家庭
    private TextView mSetting;          //设置
    private TextView mRespond;          //回应与反馈

    private TextView mOperateRecord;    //操作记录按钮

    private RelativeLayout mTopLayout;      //头部布局
    private ImageView mFamilyAlertView;     //家庭的提示图标
    private GlobalPrefs mGlobalPrefs;       //GlobalPrefs
    /**
     * Kept in a field so the Runnable posted by creatPersonQR can read the bitmap after the method
     * has returned.
     */
    Bitmap QRbitmap;                        //保存的二维码
    private TextView mMessage;              //消息
    /**
     * Read once in initViews from the display metrics; the height sizes the popup and the width is
     * used for its horizontal offset.
     */
    private int screenWidth;                //手机屏幕的宽
    private int screenHeight;               //手机屏幕的高
    private PopupWindow mRightWindow;       //操作记录的页面
    /**
     * Starts as a dp value, and initViews overwrites it with the pixel result, so it holds pixels
     * only after initViews has run.
     */
    private int mPopWidth = 400;
    /**
     * Portrait cache path for the current account, set by loadLocalPic; doLoadHeadOnline writes
     * the downloaded bitmap here, so it must be set before a download finishes.
     */
    private String mHeadPath = "";

    /**
     * Created during construction on the main thread, so handleMessage runs there; it receives the
     * device count from the background query.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REFRESH_DEV_COUNT:
                    int devCount = msg.arg1;
                    // TODO:显示该用户的设备个数
                    break;
            }
        }

    };

    /**
     * 跳转
     *
     * @param fromContext
     */
    public static void startActivity(Context fromContext) {
        // No task flags are added, so fromContext is expected to be an Activity.
        fromContext.startActivity(new Intent(fromContext, UserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        mGlobalPrefs = GlobalPrefs.getPreferences(mContext);

        // Must come before creatPersonQR, which posts to mQRCreate, and before onResume, which
        // writes to the name, phone, head and alert views.
        initViews();
        //生成用户二维码
        String accountName = UserInfoDBUtil.findLoginingUserInfo().mAccName;
        // The logged-in record is dereferenced directly, so one must exist in the database when
        // this screen opens.
        creatPersonQR(accountName);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // onLoadData and refresnFamilyInfoData answer asynchronously, and loadInfoCountData
        // answers through mHandler, so these calls only start the work.
        onLoadData();
        loadInfoCountData();
        // Hides the icon before each refresh so a stale alert from an earlier visit disappears;
        // only the refresh's success path can show it again.
        showFamilyAlertView(false);
        refresnFamilyInfoData();

    }


    /**
     * 初始化界面布局
     */
    @SuppressWarnings("deprecation")
    private void initViews() {
        // getDefaultDisplay is deprecated, hence the suppression on this method.
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        // The converted pixel width replaces the field, and initPopWindow and showPopupWindow both
        // use it.
        mPopWidth=DensityConverter.dp2px(UserInfoActivity.this, mPopWidth);

        //二维码的图片地址
        mQRCreate = (ImageView) findViewById(R.id.user_info_qr_mar);
        mQRCreate.setOnClickListener(this);

        mSmartScene = (TextView) findViewById(R.id.user_info_smart_scene);
        mSmartScene.setOnClickListener(this);

        mCloudService = (TextView) findViewById(R.id.user_info_cloud_service);
        mCloudService.setOnClickListener(this);

        mLocalFile = (TextView) findViewById(R.id.user_info_localfile);
        mLocalFile.setOnClickListener(this);

        mFamily = (TextView) findViewById(R.id.user_info_family);
        mFamily.setOnClickListener(this);

        mSetting = (TextView) findViewById(R.id.user_info_setting);
        mSetting.setOnClickListener(this);

        mRespond = (TextView) findViewById(R.id.user_info_respond);
        mRespond.setOnClickListener(this);

        mBackspace = (ImageView) findViewById(R.id.user_info_back);
        mBackspace.setOnClickListener(this);

        mHead = (CircleImageView) findViewById(R.id.user_info_head);
        mHead.setOnClickListener(this);

        mOperateRecord = (TextView) findViewById(R.id.user_info_operate_recode);
        mOperateRecord.setOnClickListener(this);

        mTopLayout = (RelativeLayout) findViewById(R.id.user_info_top_layout);
        mUserName = (TextView) findViewById(R.id.user_info_name);
        mUserPhone = (TextView) findViewById(R.id.user_info_phone);
        mMessage = (TextView) findViewById(R.id.user_info_message);
        mMessage.setOnClickListener(this);
        mFamilyAlertView = (ImageView) findViewById(R.id.user_info_family_alert_imgview);
        // Runs last because the popup needs mPopWidth in pixels and screenHeight, both set above.
        initPopWindow();
    }


    private void loadInfoCountData() {
        // The database count runs off the main thread, and the result goes back through mHandler
        // so that any view change happens on the main thread.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                // 获取智能设备个数
                String accName = UserInfoDBUtil.findLoginingUserInfo().mAccName;
                int smartDeviceCount = DeviceInfoDBUtil.findAllDevCountByUser(accName);
                if (mHandler != null) {
                    // arg1 carries the count, arg2 is unused and set to 0; the null check skips
                    // the post if the handler field is null.
                    mHandler.obtainMessage(HANDLER_REFRESH_DEV_COUNT, smartDeviceCount, 0).sendToTarget();
                }
            }
        });
    }



    /**
     * 获取用户信息数据
     */
    private void onLoadData() {
        // Without a session the method logs and returns, and the phone, portrait and alias views
        // keep their current content.
        Session session = Velravik.getSession();
        if (session == null) {
            LogUtil.i("UserInfoActivity : session is null ! 请确认已经登录了");
            return;
        }
        String username = session.getUsername();
        mUserPhone.setText(username);
        // Shows the cached portrait at once and sets mHeadPath before the remote request, so the
        // download has a path to save to.
        loadLocalPic(username);

        // Both failure callbacks are empty, so on error the alias stays unchanged and the head
        // keeps the cached image.
        Session.getUserInfo(0, username, new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult result) {
                // The alias and the photo URL come from the same result; the photo URL starts a
                // second, separate download.
                GetUserInfoResult getUserInfoResult = (GetUserInfoResult) result;
                mUserName.setText(getUserInfoResult.getUserInfo().getAlias());
                doLoadHeadOnline(getUserInfoResult.getUserInfo().getPhotoUrl());
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {

            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {

            }
        });
    }

    private void loadLocalPic(String username) {
        // The path is derived from the account name; getSnapshot returning null leaves the head
        // view as it was.
        mHeadPath = FileUtils.getAccountNamePortrait(username);
        Bitmap bitmap = FileUtils.getSnapshot(mHeadPath);
        if (bitmap != null) {
            mHead.setImageBitmap(bitmap);
        }
    }

    protected void doLoadHeadOnline(String url) {
        HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();

        Request request = new Request(url);
        // BitmapParser makes the response yield a Bitmap, which onSuccess reads through getBitmap.
        request.setDataParser(new BitmapParser());

        executor.execute(request, new HttpResponseHandler() {

            @Override
            protected void onSuccess(Response response, HttpStatus status,
                                     NameValuePair[] headers) {
                final Bitmap bitmap = response.getBitmap();
                mHead.setImageBitmap(bitmap);
                // Saved after display, overwriting the cached file that loadLocalPic reads on the
                // next resume.
                FileUtils.savePic(bitmap, mHeadPath);
            }

            @Override
            protected void onFailure(Response response, HttpException ex) {
            }
        });
    }

    /**
     * 点击二维码的回调事件
     */
    private void createQrDialog() {
        // The alias and the account name come from two separate lookups of the logged-in record.
        String name = UserInfoDBUtil.findLoginingUserInfo().mAlias;
        String account = UserInfoDBUtil.findLoginingUserInfo().mAccName;
        QrDialog qrDialog = new QrDialog(UserInfoActivity.this).createQrDialog().setQrInfo(name, account,
                1);
        qrDialog.show();
        // A touch outside the dialog closes it.
        qrDialog.setCanceledOnTouchOutside(true);
    }


    @Override
    public void onClick(View v) {
        // One listener serves the page views and the three popup views that initPopWindow
        // registers.
        switch (v.getId()) {
            //返回键的按钮
            case R.id.user_info_back:
                doBack();
                break;
            //操作记录
            case R.id.user_info_operate_recode:
                doOperateRecord();
                break;
            //用户的头像
            case R.id.user_info_head:
                doHead();
                break;
            //点击二维码
            case R.id.user_info_qr_mar:
                createQrDialog();
                break;
            //智能场景
            case R.id.user_info_smart_scene:
                doSmartScene();
                break;
            case R.id.user_info_message:
                doMessage();
                break;

            //本地文件
            case R.id.user_info_localfile:
                doLocalFile();
                break;

            //我的家庭
            case R.id.user_info_family:
                requestFamilyInfo();
                break;

            case R.id.user_info_cloud_service:
                doCloudService();
                break;

            case R.id.user_info_setting:
                doSetting();
                break;

            case R.id.user_info_respond:
                doRespond();
                break;
            //操作记录的提示菜单
            case R.id.user_info_pop_back:
            case R.id.user_info_pop_name:
            case R.id.user_info_pop_operate:
                //隐藏PopupWindow
                hidePopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the family screen from the server list. Every callback first dismisses the progress
     * dialog. Error code 3001 opens the add-or-create screen, and other codes show the platform
     * error text. On success, an empty list opens add-or-create and more than one family opens the
     * join list. With one family, the creator or an IS_CONFIRMED member goes to MyFamily,
     * MEMBER_CONFIRM goes to join, and any other state goes to add-or-create.
     */
    private void requestFamilyInfo() {
        showProgDialog(getString(R.string.wait));
        // Transport failures are passed to HttpExceptionHandler, which takes the context to report
        // them.
        Session.getSession().getFamilyInfoList(1, new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                dismissProgDialog();
                HttpExceptionHandler.handler(mContext, exception);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                dismissProgDialog();
                // 用户没有家庭
                if (errorCode == 3001) {
                    FamilyAddOrCreateActivity.startActivity(UserInfoActivity.this);
                } else {
                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                dismissProgDialog();
                ArrayList<FamilyInfo> familyInfoList = (ArrayList<FamilyInfo>) ((GetFamilyInfoResult) result).getFamilyInfoList();
                if (familyInfoList.size() > 0) {
                    if (familyInfoList.size() > 1) {
                        FamilyJoinActivity.startActivity(UserInfoActivity.this, familyInfoList);
                    } else {
                        FamilyInfo family = familyInfoList.get(0);
                        // equals is called on the logged-in account name, so a null creator
                        // account counts as "not the creator".
                        if (UserInfoDBUtil.findLoginingUserInfo().mAccName.equals(family.getCreateUserAccount())) {
                            // 用户与创建者是同一个
                            MyFamilyActivity.startActivity(UserInfoActivity.this, family);
                        } else if (family.getConfirmType() == FamilyConfirmType.MEMBER_CONFIRM) {
                            //是家庭成员，并且没有被确认加入成员
                            FamilyJoinActivity.startActivity(mContext, familyInfoList);
                        } else if (family.getConfirmType() == FamilyConfirmType.IS_CONFIRMED) {
                            // 已加入
                            MyFamilyActivity.startActivity(UserInfoActivity.this, family);
                        } else {
                            FamilyAddOrCreateActivity.startActivity(UserInfoActivity.this);
                        }
                    }
                } else {
                    FamilyAddOrCreateActivity.startActivity(UserInfoActivity.this);
                }
            }
        });
    }

    /**
     * 刷新家庭数据
     */
    private void refresnFamilyInfoData() {
        // Repeats the family request without a dialog and only ever shows the alert icon; hiding
        // it is left to onResume, and failures leave it hidden.
        Session.getSession().getFamilyInfoList(1, new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
            }

            @Override
            public void onSuccess(PlatformResult result) {
                // The same success branching as requestFamilyInfo, but with no navigation.
                ArrayList<FamilyInfo> familyInfoList = (ArrayList<FamilyInfo>) ((GetFamilyInfoResult) result).getFamilyInfoList();
                if (familyInfoList.size() > 0) {
                    if (familyInfoList.size() > 1) {
                        // More than one family always shows the alert.
                        showFamilyAlertView(true);
                    } else {
                        FamilyInfo family = familyInfoList.get(0);
                        // With a single family, the alert shows only for a creator in
                        // CREATER_CONFIRM or a non-creator in MEMBER_CONFIRM; every other state
                        // leaves it hidden.
                        if (UserInfoDBUtil.findLoginingUserInfo().mAccName.equals(family.getCreateUserAccount())) {
                            //创建者
                            if (family.getConfirmType() == FamilyConfirmType.CREATER_CONFIRM) {
                                // 用户与创建者是同一个，且创建者未被确认加入，显示主页我的图标的提示图标。
                                showFamilyAlertView(true);
                            }
                        } else if (family.getConfirmType() == FamilyConfirmType.MEMBER_CONFIRM) {
                            //既不是创建者，不是家庭成员，并且还没有被确认加入成员、显示主页我的图标的提示图标。
                            showFamilyAlertView(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so a hidden icon takes no layout space.
     */
    private void showFamilyAlertView(boolean visible) {
        if (visible) {
            mFamilyAlertView.setVisibility(View.VISIBLE);
        } else {
            mFamilyAlertView.setVisibility(View.GONE);
        }
    }


    /**
     * 点击操作记录的回调事件
     */
    private void doOperateRecord() {
        showPopupWindow();
    }

    /**
     * 点击头像的回调事件
     */
    private void doHead() {
        startActivity(new Intent(UserInfoActivity.this, UserChangeInfo.class));
    }

    /**
     * 消息
     */
    private void doMessage() {
        // Passes an empty string as the second argument to MessageActivity.
        MessageActivity.startActivity(this, "");
    }

    /**
     * 查找第一类设备，没有设备时提示
     */
    private void doDevice() {
        // Takes the first non-empty device-type key in the map's iteration order, so which type is
        // chosen depends on the map that DeviceInfoDBUtil returns. If there is no such key, it
        // shows the no_device toast and returns.
        String openDevType = null;
        final String accName = UserInfoDBUtil.findLoginingUserInfo().mAccName;
        Map<String, Integer> devMap = DeviceInfoDBUtil.findAllDevCountMapByUser(accName);
        for (String devType : devMap.keySet()) {
            if (!TextUtils.isEmpty(devType)) {
                openDevType = devType;
                break;
            }
        }
        if (TextUtils.isEmpty(openDevType)) {
            ToastUtil.showToast(R.string.no_device);
            return;
        }

    }

    /**
     * 点击返回键回调事件
     */
    private void doBack() {
        // The transition override is called right after finish so the slide animation applies to
        // this exit.
        this.finish();
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * 点击回应与反馈回调事件
     */
    private void doRespond() {
        ToastUtil.showToast(R.string.function_development);
    }

    /**
     * 点击设置的回调事件
     */
    private void doSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * 点击本地文件的回调函数
     */
    private void doLocalFile() {
        String accountName = UserInfoDBUtil.findLoginingUserInfo().mAccName;
        File accountDir = FileUtils.getAccountDir(accountName);
        // The filter keeps only direct children named exactly Snapshot or Video, so the result
        // holds at most those two entries.
        File[] fileList = accountDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().equals("Snapshot") || pathname.getName().equals("Video")) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Zero matching entries means nothing has been saved, and the not_save_file toast is shown
        // instead of opening the viewer.
        if (fileList.length != 0) {
            ArrayList<String> localFileDirList = new ArrayList<>();
            for (File dirs : fileList) {
                localFileDirList.add(dirs.getAbsolutePath());
            }

            Log.d(TAG, accountDir.getAbsolutePath());
            Intent intent = new Intent(UserInfoActivity.this, DisplayLocalSnapshotActivity.class);
            Bundle bundle = new Bundle();
            // The absolute paths travel under the key localFileDirList, which the receiving
            // activity must read with the same key.
            bundle.putStringArrayList("localFileDirList", localFileDirList);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Toast.makeText(mContext, R.string.not_save_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击云服务回调事件
     */
    private void doCloudService() {
        ToastUtil.showToast(R.string.function_development);
    }


    /**
     * 点击智能场景回调事件
     */
    private void doSmartScene() {
        SmartSceneActivity.startActivity(UserInfoActivity.this);
    }

    /**
     * 初始化操作记录的PopupWindow
     */
    private void initPopWindow() {
        // Inflated with a null parent, so the popup's size comes from the PopupWindow constructor
        // below.
        View contentView = getLayoutInflater().inflate(R.layout.user_info_popupwindow, null);
        ListView popListView = (ListView) contentView.findViewById(R.id.user_info_pop_list);
        // Fills the list before the window is created; the adapter is attached only once.
        loadFadeData(popListView);

        // Uses the pixel width from initViews and the full screen height.
        mRightWindow = new PopupWindow(contentView, mPopWidth, screenHeight);
        // An empty drawable background is set so that outside touches and the back key dismiss the
        // window on older platforms.
        mRightWindow.setBackgroundDrawable(new BitmapDrawable());
        mRightWindow.setAnimationStyle(R.style.user_info_popwindow_animation_style);
        mRightWindow.setOutsideTouchable(true);
        // Focusable, so the popup takes key and touch input while shown.
        mRightWindow.setFocusable(true);

        TextView mbackView = (TextView) contentView.findViewById(R.id.user_info_pop_back);
        TextView nameView = (TextView) contentView.findViewById(R.id.user_info_pop_name);
        TextView opeView = (TextView) contentView.findViewById(R.id.user_info_pop_operate);

        mbackView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        opeView.setOnClickListener(this);
    }

    /**
     * 填充二测拉窗口的Listview
     *
     * @param mListView
     */
    private void loadFadeData(ListView mListView) {
        // The list is built from fixed entries in code, not from stored records, and the insertion
        // order is the display order.
        List<DailyData> mData = new ArrayList<>();
        mData.add(new DailyData("今天", "18:47", "您开启居家模式", 0, "", 15));
        mData.add(new DailyData("今天", "18:50", "您开启客厅的灯", 1, "", 13));
        mData.add(new DailyData("今天", "19:00", "您开启客厅的电视", 1, "19:00-23:00", 14));
        mData.add(new DailyData("昨天", "18:00", "您开启外出模式", 0, "", 16));

        mData.add(new DailyData("昨天", "18:47", "您开启居家模式", 0, "", 15));
        mData.add(new DailyData("昨天", "18:50", "您开启客厅的灯", 1, "", 13));
        mData.add(new DailyData("昨天", "19:00", "您开启客厅的电视", 1, "19:00-23:00", 14));
        mData.add(new DailyData("昨天", "18:50", "您开启客厅的灯", 1, "", 13));
        mData.add(new DailyData("昨天", "19:00", "您开启客厅的电视", 1, "19:00-23:00", 14));
        mData.add(new DailyData("昨天", "18:00", "您开启外出模式", 0, "", 16));
        mData.add(new DailyData("前天", "18:47", "您开启居家模式", 0, "", 15));
        mData.add(new DailyData("前天", "18:50", "您开启客厅的灯", 1, "", 13));
        mData.add(new DailyData("前天", "19:00", "您开启客厅的电视", 1, "19:00-23:00", 14));
        mData.add(new DailyData("前天", "18:00", "您开启外出模式", 0, "", 16));
        mData.add(new DailyData("前天", "18:47", "您开启居家模式", 0, "", 15));
        mData.add(new DailyData("前天", "18:50", "您开启客厅的灯", 1, "", 13));
        mData.add(new DailyData("2/11", "19:00", "您开启客厅的电视", 1, "19:00-23:00", 14));
        mData.add(new DailyData("2/11", "18:00", "您开启外出模式", 0, "", 16));
        mData.add(new DailyData("2/10", "18:47", "您开启居家模式", 0, "", 15));
        mData.add(new DailyData("2/9", "18:50", "您开启客厅的灯", 1, "", 13));
        mData.add(new DailyData("2/9", "19:00", "您开启客厅的电视", 1, "19:00-23:00", 14));
        mData.add(new DailyData("2/7", "18:00", "您开启外出模式", 0, "", 16));

        FloatingAdapter adapter = new FloatingAdapter(mData, this);
        mListView.setAdapter(adapter);

    }

    /**
     * 显示操作记录的弹出窗口
     */
    private void showPopupWindow() {
        // Rebuilds the popup if the field is null, so the method does not depend on initViews
        // having created it.
        if (null == mRightWindow) {
            initPopWindow();
        }
        // Skips showing if already visible; a second show call on the same window would fail.
        if (!mRightWindow.isShowing()) {
            // The x offset is measured from the anchor's left edge, and the negative y offset
            // lifts the popup to cover the anchor. Example: a screen width of 1080 and a popup
            // width of 800 give an x offset of 280.
            mRightWindow.showAsDropDown(mOperateRecord, screenWidth-mPopWidth,-mOperateRecord.getHeight());
        }
    }

    private void hidePopupWindow() {
        if (mRightWindow != null && mRightWindow.isShowing()) {
            mRightWindow.dismiss();
        }
    }

    /**
     * 缩小图片后进行模糊处理，并设为背景
     *
     * @param view Button view
     * @param bmp  原始图片
     */
    @SuppressLint("NewApi")
    public void blur(View view, Bitmap bmp) {
        // Integer division truncates, so a 1081-pixel-wide image scales to 270; the scaled copy is
        // blurred with radius 2 and the flag true passed as given.
        Bitmap scaledBlurredBitmap = BitmapUtil.doBlur(Bitmap.createScaledBitmap(bmp, bmp.getWidth() / SCALE_FACTOR,
                bmp.getHeight() / SCALE_FACTOR, true), 2, true);
        // setBackground exists only from Jelly Bean, so older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(new BitmapDrawable(getResources(), scaledBlurredBitmap));
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(getResources(), scaledBlurredBitmap));
        }
    }

    /**
     * @param username    username
     * @Description: 绘制用户二维码数据
     */
    public void creatPersonQR(String username) {
        // Builds a JSON payload with qr_type 1 and the username as qr_content, then encodes it as
        // a 256x256 bitmap on the calling thread.
        QRbitmap = QrCreateUtil.CreateQRImage("{\"qr_type\":1,\"qr_content\":\"" + username + "\"}", 256, 256);
        // The Runnable is posted to the view's queue, so the bitmap is applied after the current
        // layout work rather than inside onCreate.
        mQRCreate.post(new Runnable() {
            @Override
            public void run() {
                mQRCreate.setImageBitmap(QRbitmap);
            }
        });
    }


}
