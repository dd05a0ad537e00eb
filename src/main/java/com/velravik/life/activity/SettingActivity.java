/*
 * Settings screen listing gesture lock, play mode, ringtone, version and logout rows, each routed
 * through onClick to its own handler. Play mode is an index into the play_mode string array, read
 * from and saved to SettingsPrefs and shown in a text view. The ringtone dialog lists every
 * resource in R.raw by reflection and plays the picked one through RingerUtil. Logout shows a
 * progress dialog, closes device connections and asks the session to log out. On any outcome it
 * then clears local login state and returns to LoginActivity.
 */
package com.velravik.life.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.gesturelock.GestureLockActivity;
import com.velravik.life.preference.SettingsPrefs;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.PackageUtil;
import com.velravik.life.utils.RingerUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.utils.eventbus.EventBus;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    private View mLayoutGesture;
    private View mLayoutPlayMode;
    private View mLayoutRing;
    private View mLayoutVersion;
    private TextView mTvVersion;
    private View mLayoutLogout;
    private TextView mPlayModeTv;


    /**
     * Labels from R.array.play_mode; a play mode is stored as an index into this array.
     */
    private String[] mPlayModeStrArray;
    private int mCurrentPlayMode;

    private ProgressDialog dialog;
    /**
     * Built on first use and reused afterwards, so mRingtoneNames, mRingtoneBeans and
     * mRingtoneClickListener stay paired with this one dialog.
     */
    private Dialog mRingChooseDialog = null;
    private RingtoneClickListener mRingtoneClickListener = new RingtoneClickListener();
    private CharSequence[] mRingtoneNames = null;
    /**
     * Filled in the same order as mRingtoneNames, so an index picked in the dialog selects both
     * the label and the raw resource id.
     */
    private List<RingtoneBean> mRingtoneBeans = new ArrayList<>();
    private RingerUtil mRingerUtil = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findViews sets the content view, so it must run before listeners and texts are applied.
        findViews();
        setListener();
        initViews();
        initData();


    }

    private void findViews() {
        setContentView(R.layout.activity_setting);

        mTitleBar = (TitleBar) findViewById(R.id.user_setting_titlebar);
        mLayoutGesture = findViewById(R.id.layout_user_setting_gesture_lock);
        mLayoutPlayMode = findViewById(R.id.layout_user_setting_play_mode);
        mLayoutRing = findViewById(R.id.layout_user_setting_ring);
        mLayoutVersion = findViewById(R.id.layout_user_setting_version);
        mLayoutLogout = findViewById(R.id.layout_user_setting_logout);
        mTvVersion = (TextView) findViewById(R.id.tv_user_setting_version);
        mPlayModeTv = (TextView) findViewById(R.id.tv_user_setting_play_mode);
    }

    private void initData(){
        mPlayModeStrArray = getResources().getStringArray(R.array.play_mode);
        // The stored index is used directly on the array, so it must be within the array's length.
        mCurrentPlayMode = SettingsPrefs.getPreferences(this).getPlayMode();
        // set current play mode text
        mPlayModeTv.setText(mPlayModeStrArray[mCurrentPlayMode]);
    }

    private void setListener() {
        mTitleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView view) {
                finish();
            }
        });

        mLayoutRing.setOnClickListener(this);
        mLayoutVersion.setOnClickListener(this);
        mLayoutLogout.setOnClickListener(this);
        mLayoutGesture.setOnClickListener(this);
        mLayoutPlayMode.setOnClickListener(this);
    }

    private void initViews() {
        mTitleBar.showBackButton();

        // set apk version
        mTvVersion.setText(PackageUtil.getVersion(this));
    }

    @Override
    public void onClick(View v) {
        if (v == mLayoutRing)
            onClickRing();
        else if (v == mLayoutVersion)
            onClickVersion();
        else if (v == mLayoutLogout)
            onClickLogout();
        else if (v == mLayoutGesture)
            onClickGestureSetting();
        else if (v == mLayoutPlayMode)
            onClickSelectPlayMode();
    }

    private void onClickGestureSetting() {
        GestureLockActivity.startActivityForReset(this);
    }

    private void onClickRing() {
        // A new RingerUtil on each tap; the OK handler plays through whichever instance is
        // current.
        mRingerUtil = new RingerUtil(this);

        if (mRingChooseDialog == null) {
            mRingChooseDialog = createRingDialog();
        }

        mRingChooseDialog.show();

    }

    private Dialog createRingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.hwpush_list_icon);
        builder.setTitle(R.string.choose_ringtone);

        mRingtoneNames = getRingtoneNames();

        // -1 leaves no item checked, so the listener's index stays -1 until the user taps one.
        builder.setSingleChoiceItems(mRingtoneNames, -1, mRingtoneClickListener);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing chosen yet
                if (mRingtoneClickListener.getWhich() < 0) {
                    return;
                }
                // The listener keeps the picked index across shows of the reused dialog, so
                // pressing OK without a new tap replays the last pick.
                ToastUtil.showToast(" you choose " + mRingtoneClickListener.getWhich()+" "+mRingtoneNames[mRingtoneClickListener.getWhich()]+" "+mRingtoneBeans.get(mRingtoneClickListener.getWhich()));
                mRingerUtil.setRawId(mRingtoneBeans.get(mRingtoneClickListener.getWhich()).getId());
                mRingerUtil.setLooper(true, false, 1000, 3);
                mRingerUtil.startPlay();
            }
        });

        builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog_ = builder.create();
        return dialog_;
    }


    private CharSequence[] getRingtoneNames() {
        // Each static field of R.raw is one raw resource: its name becomes the list label and its
        // int value the resource id.
        Field[] rows = R.raw.class.getDeclaredFields();
        List<CharSequence> resultList = new ArrayList<CharSequence>();


        for (Field row : rows) {
            String tmpStr = row.getName();

            LogUtil.i("getRingtoneNames ", "field.getName " + tmpStr);

            resultList.add(tmpStr);

            // Stays -1 if the field cannot be read; the name is still listed.
            int id = -1;
            try {
                id = row.getInt(R.raw.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Names and beans are appended together, keeping the two lists index-aligned.
            mRingtoneBeans.add(new RingtoneBean(tmpStr, id));
        }


        CharSequence[] result = new CharSequence[resultList.size()];
        return resultList.toArray(result);
    }

    private void onClickVersion() {
    }

    private void onClickLogout() {
        // The progress dialog cannot be cancelled and stays up until logout() dismisses it.
        showLogoutDialog();
        Connection.destroyAll();
        // All three outcomes run the same local logout, so the user is signed out on this device
        // whether or not the server call succeeds.
        Velravik.getSession().logout(0, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                logout();
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                logout();
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                logout();
            }
        });
    }

    private void onClickSelectPlayMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.play_mode_select);
        // Opens with the current mode checked; a tap saves the index at once and closes the
        // dialog, with no OK button.
        builder.setSingleChoiceItems(mPlayModeStrArray, mCurrentPlayMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCurrentPlayMode = which;
                // set play mode
                SettingsPrefs.getPreferences(mContext).setPlayMode(mCurrentPlayMode);
                // The label change is queued on the view's message queue and runs after this click
                // handler returns.
                mPlayModeTv.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayModeTv.setText(mPlayModeStrArray[mCurrentPlayMode]);
                    }
                });
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void showLogoutDialog() {
        try {
            // Only one progress dialog at a time: a call while one exists does nothing. Failures
            // while creating or showing are printed and otherwise ignored.
            if (dialog == null) {
                dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.user_setting_logout_now));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLogoutDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                // Cleared so the next logout builds and shows a fresh dialog.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logout() {
        // Marks the logged-in account as logged out, stamped with the current time in
        // milliseconds.
        UserInfoDBUtil.changeLoginStateByUserName(UserInfoDBUtil.findLoginingUserInfo().mAccName, false,
                System.currentTimeMillis());
        // clear event bus sticky caches
        EventBus.clearCaches();
        // Drops sticky events along with the event bus caches, so later subscribers receive none
        // left from this session.
        EventBus.getDefault().removeAllStickyEvents();

        // dismiss logout dialog
        dismissLogoutDialog();

        // finish activity
        VelravikLife.getInstance().finishAllActivity();

        // remove all device
        VelravikLife.getInstance().removeAllDevice();

        // turn to login Activity
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }


    /**
     * Remembers the last item tapped in the ringtone list; -1 means none yet.
     */
    class RingtoneClickListener implements DialogInterface.OnClickListener {
        private int which = -1;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.which = which;
        }

        public int getWhich() {
            return which;
        }
    }

    /**
     * Pairs a raw resource's field name with its id, or with -1 when the id could not be read.
     */
    class RingtoneBean {
        public RingtoneBean(String name, int id) {
            super();
            this.name = name;
            this.id = id;
        }

        private String name;
        private int id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
