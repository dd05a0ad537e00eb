/*
 * Shows a gesture-pattern screen in one of three modes: it sets a new pattern, resets it after
 * checking the old one, or checks the stored pattern before a door-lock command and reports back
 * through a result code. The mode comes from an intent extra set by the three static launchers.
 * Each finished gesture is MD5-hashed, and handleResult passes it to the handler for the current
 * mode. The handlers share a step counter, mOperateTime, which they compare with the mode's
 * mMaxTime, and they use the view's key as the hash to match against. A confirmed new pattern goes
 * to Session.setSecurity and is written to the user database only when that call succeeds.
 */
package com.velravik.life.gesturelock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.db.entity.UserInfoEntity;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.SecurityType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.MD5Util;

/**
 * 手势解锁的操作界面，包括三种功能： 设置手势密码、重设手势密码、门锁操作确认手势密码
 */
public class GestureLockActivity extends Activity implements View.OnClickListener {
    // 用于区分手势密码操作功能的条件常量
    private static final String CONDITION = "condition";
    private static final int CONDITION_SETTING = 0;
    private static final int CONDITION_RESET = 1;
    private static final int CONDITION_CONFIRM_FOR_NORMAL = 3;
    // 手势密码操作次数的初始值
    private static final int ORIGIANL_TIME = 1;
    /**
     * The caller passes this request code to startActivityForResult and gets back
     * RESULT_CODE_CONFIRM_OK or RESULT_CODE_CONFIRM_FAILED. Backing out or cancelling sets no
     * result, so the caller then gets RESULT_CANCELED.
     */
    public static final int REQUEST_CODE_DOOR_LOCK_CMD = 1;
    public static final int RESULT_CODE_CONFIRM_OK = 1;
    public static final int RESULT_CODE_CONFIRM_FAILED = 2;

    /**
     * The view's key is the MD5 hash that each finished gesture is compared with. In reset and
     * confirm modes it starts as the stored code; while a new pattern is being entered it holds
     * the pending hash. Null means there is nothing to compare yet.
     */
    private GestureLockView mGlv;
    private TextView mGlvInfoTv;
    private TextView mGlvCancelRestTv;
    private TextView mGlvForgetTv;
    private String mAccount;
    /**
     * Read from the intent in onCreate and switched to CONDITION_SETTING by the password dialog;
     * handleResult routes every gesture on it.
     */
    private int mCondition;
    /**
     * Number of steps or attempts the current mode allows, checked against mOperateTime.
     */
    private int mMaxTime;
    /**
     * Static, so the count outlives the activity instance and is shared by all instances. That is
     * why each branch here resets it to ORIGIANL_TIME before calling finish(); otherwise the next
     * launch would start in the middle of a sequence.
     */
    private static int mOperateTime = ORIGIANL_TIME;

    public static void startActivityForSetting(Activity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, GestureLockActivity.class);
        intent.putExtra(CONDITION, CONDITION_SETTING);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fromActivity.startActivity(intent);
    }

    public static void startActivityForReset(Activity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, GestureLockActivity.class);
        intent.putExtra(CONDITION, CONDITION_RESET);
        fromActivity.startActivity(intent);
    }

    /**
     * Confirm mode is the only one launched for a result, so the caller's onActivityResult should
     * match REQUEST_CODE_DOOR_LOCK_CMD.
     */
    public static void startActivityForConfirmNormal(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, GestureLockActivity.class);
        intent.putExtra(CONDITION, CONDITION_CONFIRM_FOR_NORMAL);
        context.startActivityForResult(intent, REQUEST_CODE_DOOR_LOCK_CMD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除Activity最上边的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 当手机屏幕被锁时，跳出该界面
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been set.
        setContentView(R.layout.gusturelock_activity);
        mGlv = (GestureLockView) findViewById(R.id.gesture_lock_view);
        mGlvInfoTv = (TextView) findViewById(R.id.gesture_info_tv);
        mGlvCancelRestTv = (TextView) findViewById(R.id.gesture_lock_cancel_reset_tv);
        mGlvForgetTv = (TextView) findViewById(R.id.gesture_lock_forget_gesture_tv);
        // A launch without the extra falls back to confirm mode, so by default the stored pattern
        // is required.
        mCondition = getIntent().getIntExtra(CONDITION, CONDITION_CONFIRM_FOR_NORMAL);
        mGlvCancelRestTv.setOnClickListener(this);
        mGlvForgetTv.setOnClickListener(this);
        // 只需查找一次即可
        UserInfoEntity userInfo = UserInfoDBUtil.findLoginingUserInfo();
        // The account name keys the later database update. The stored gesture code is compared
        // with the MD5 hashes produced by the listener below.
        mAccount = userInfo.mAccName;
        String gestureCode = userInfo.mGestureCode;

        if (mCondition == CONDITION_SETTING) {// 代表设置手势密码
            // Two steps: draw the new pattern, then draw it again.
            mMaxTime = 2;
            mGlvInfoTv.setText(R.string.setting_gesture_lock);
            mGlvCancelRestTv.setVisibility(View.INVISIBLE);
            mGlvForgetTv.setVisibility(View.INVISIBLE);
        } else if (mCondition == CONDITION_RESET) {// 代表重设手势密码
            // Three steps: draw the old pattern, draw a new one, then confirm the new one.
            mMaxTime = 3;
            mGlv.setKey(gestureCode);
            mGlvInfoTv.setText(R.string.put_original_gesture_lock);
            mGlvForgetTv.setVisibility(View.VISIBLE);
            mGlvCancelRestTv.setVisibility(View.VISIBLE);
        } else if (mCondition == CONDITION_CONFIRM_FOR_NORMAL) {// 操作门锁前确认手势密码
            // Three attempts at the stored pattern before the activity gives up.
            mMaxTime = 3;
            mGlv.setKey(gestureCode);
            mGlvInfoTv.setText(R.string.gesture_unlock_before_door_unlock);
            mGlvCancelRestTv.setVisibility(View.INVISIBLE);
            mGlvForgetTv.setVisibility(View.INVISIBLE);
        }
        mGlv.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

            @Override
            public void OnGestureFinish(String result) {
                // Hashing here means every handler compares hashes only, and the raw pattern
                // string goes nowhere but MD5Hash.
                handleResult(MD5Util.MD5Hash(result));
            }
        });
    }

    private void handleResult(final String result) {
        switch (mCondition) {
            case CONDITION_SETTING:
                handleResultForSetting(result);
                break;
            case CONDITION_RESET:
                handleResultForReset(result);
                break;
            case CONDITION_CONFIRM_FOR_NORMAL:
                handleResultConfirmNormal(result);
        }
    }

    /**
     * Worked count with mMaxTime 3. A miss at 1 moves to 2, and the toast shows 3 - 2 + 1 = 2
     * tries left. A miss at 2 moves to 3 and shows 1. A miss at 3 resets the counter, sets
     * RESULT_CODE_CONFIRM_FAILED and finishes. A match at any step sets RESULT_CODE_CONFIRM_OK.
     */
    private void handleResultConfirmNormal(String result) {
        if (mOperateTime < mMaxTime) {
            if (result.equals(mGlv.getKey())) {// 验证成功
                ToastUtil.showToast(R.string.verification_successful);
                mOperateTime = ORIGIANL_TIME;
                setResult(RESULT_CODE_CONFIRM_OK);
                finish();
            } else {// 验证失败
                mOperateTime++;
                ToastUtil.showToast(getString(R.string.put_time_notification,
                        mMaxTime - mOperateTime + ORIGIANL_TIME));
            }
        } else if (mOperateTime == mMaxTime) {
            if (result.equals(mGlv.getKey())) {// 验证成功
                ToastUtil.showToast(R.string.verification_successful);
                mOperateTime = ORIGIANL_TIME;// 重置手势密码操作次数
                setResult(RESULT_CODE_CONFIRM_OK);
                finish();
            } else {// 验证失败
                mOperateTime = ORIGIANL_TIME;// 重置手势密码操作次数
                ToastUtil.showToast(R.string.over_max_times);
                setResult(RESULT_CODE_CONFIRM_FAILED);
                finish();
            }
        }
    }

    /**
     * Step machine over mOperateTime with mMaxTime 3. Step 1 checks the old pattern, step 2
     * records the new hash as the view key, and step 3 compares against that key and saves on a
     * match.
     */
    private void handleResultForReset(final String result) {
        if (mOperateTime == ORIGIANL_TIME) {// 重设手势第一步，需要验证原始手势密码
            if (result.equals(mGlv.getKey())) {
                changeTextViewContentOnUiThread(mGlvInfoTv,
                        getString(R.string.put_new_gesture_lock));
                // Clearing the key drops the old hash, so step 2 can install the new one.
                mGlv.setKey(null);
                mOperateTime++;
            } else {
                changeTextViewContentOnUiThread(mGlvInfoTv,
                        getString(R.string.put_original_gesture_lock));
                ToastUtil.showToast(R.string.verification_failed);
                // A wrong old pattern keeps the user on step 1, with no limit on attempts.
                mOperateTime = ORIGIANL_TIME;
            }
        } else if (mOperateTime < mMaxTime) {// 记录新手势密码，下一步进行确认
            changeTextViewContentOnUiThread(mGlvInfoTv,
                    getString(R.string.confirm_new_gesture_lock));
            mGlv.setKey(result);
            mOperateTime++;
        } else if (mOperateTime == mMaxTime) {
            if (result.equals(mGlv.getKey())) {// 两次密码一致
                // The platform is updated first and the local database only in onSuccess. On
                // either failure callback the stored code stays as it was and the activity closes.
                Session.getSession().setSecurity(0, SecurityType.PATTERN_UNLOCK, result,
                        new PlatformResultHandler() {

                            @Override
                            public void onSuccess(PlatformResult paramT) {
                                // 存储新设置的手势密码到数据库
                                UserInfoDBUtil.updateGestureCodeByUser(mAccount, result);
                                // 提示用户
                                ToastUtil.showToast(R.string.verification_successful);
                                // 重置手势密码操作次数
                                mOperateTime = ORIGIANL_TIME;
                                finish();
                            }

                            @Override
                            public void onOtherFailure(PlatformResult paramT, HttpException e) {
                                ToastUtil.showToast(R.string.verification_failed);
                                // 重置手势密码操作次数
                                mOperateTime = ORIGIANL_TIME;
                                finish();
                            }

                            @Override
                            public void onCommandExecFailure(PlatformResult paramT, int errorCode) {
                                ToastUtil.showToast(R.string.verification_failed);
                                // 重置手势密码操作次数
                                mOperateTime = ORIGIANL_TIME;
                                finish();
                            }
                        });
            } else {// 两次密码不一样
                changeTextViewContentOnUiThread(mGlvInfoTv,
                        getString(R.string.put_new_gesture_lock));
                mGlv.setKey(null);
                // Steps back from 3 to 2, so the next gesture is recorded as the new pattern again
                // instead of going back to verifying the old one.
                mOperateTime--;
            }
        }
    }

    /**
     * With mMaxTime 2, the first gesture records the pending hash and moves the counter to 2. The
     * second gesture either saves the pattern through the platform or, on a mismatch, reaches the
     * mMaxTime branch and starts over at step 1.
     */
    private void handleResultForSetting(final String result) {
        if (mOperateTime == ORIGIANL_TIME) {
            // 第一次设置手势密码
            changeTextViewContentOnUiThread(mGlvInfoTv,
                    getString(R.string.confirm_new_gesture_lock));
            mGlv.setKey(result);
            mOperateTime++;
        } else if (mOperateTime <= mMaxTime) {
            if (result.equals(mGlv.getKey())) {// 两次密码一致
                // Same save order as in reset mode: the platform call first, then the local record
                // on success. Either failure finishes without saving.
                Session.getSession().setSecurity(0, SecurityType.PATTERN_UNLOCK, result,
                        new PlatformResultHandler() {

                            @Override
                            public void onSuccess(PlatformResult arg0) {
                                // 存储新设置的手势密碼
                                UserInfoDBUtil.updateGestureCodeByUser(mAccount, result);
                                // 提示用户
                                ToastUtil.showToast(R.string.verification_successful);
                                // 重置手势密码操作次数
                                mOperateTime = ORIGIANL_TIME;
                                finish();
                            }

                            @Override
                            public void onOtherFailure(PlatformResult arg0, HttpException arg1) {
                                ToastUtil.showToast(R.string.verification_failed);
                                // 重置手势密码操作次数
                                mOperateTime = ORIGIANL_TIME;
                                finish();
                            }

                            @Override
                            public void onCommandExecFailure(PlatformResult arg0, int arg1) {
                                ToastUtil.showToast(R.string.verification_failed);
                                // 重置手势密码操作次数
                                mOperateTime = ORIGIANL_TIME;
                                finish();
                            }
                        });

            } else if (mOperateTime == mMaxTime) {// 两次密碼不一樣且操作次数达到最大值
                changeTextViewContentOnUiThread(mGlvInfoTv,
                        getString(R.string.setting_gesture_lock));
                // The pending hash is cleared so the next gesture is taken as a fresh first entry.
                mGlv.setKey(null);
                mOperateTime = ORIGIANL_TIME;
            } else {
                ToastUtil.showToast(R.string.verification_failed);
                mOperateTime++;
            }
        }
    }

    private void changeTextViewContentOnUiThread(final TextView tv, final String content) {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise, so this helper can be called from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                tv.setText(content);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 重置手势密码操作次数
        mOperateTime = ORIGIANL_TIME;
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both targets are visible only in reset mode; onCreate and the password dialog hide them
        // in the other cases.
        switch (v.getId()) {
            case R.id.gesture_lock_cancel_reset_tv: {
                // 重置手势密码操作次数
                mOperateTime = ORIGIANL_TIME;
                finish();
            }
            break;
            case R.id.gesture_lock_forget_gesture_tv: {
                showPwdCheckDialog();
            }
            break;
        }
    }

    /**
     * Lets a user who forgot the old pattern skip verification. The typed text is compared with
     * the stored account password, and a match turns this same activity into setting mode instead
     * of launching a new one.
     */
    private void showPwdCheckDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.gesture_pwd_check);
        final EditText edit = new EditText(this);
        edit.setPadding(20, 20, 20, 20);
        edit.setHint(R.string.gesture_please_input_pwd);
        builder.setView(edit);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserInfoEntity info = UserInfoDBUtil.findLoginingUserInfo();
                if (info.mAccPwd.equals(edit.getText().toString())) {
                    // These assignments belong together: a limit of two steps, the counter back at
                    // step 1, the mode that handleResult routes on, and a null key so the old
                    // pattern no longer matches anything.
                    mMaxTime = 2;
                    mOperateTime = ORIGIANL_TIME;
                    mCondition = CONDITION_SETTING;
                    mGlvInfoTv.setText(R.string.setting_gesture_lock);
                    mGlvCancelRestTv.setVisibility(View.INVISIBLE);
                    mGlvForgetTv.setVisibility(View.INVISIBLE);
                    mGlv.setKey(null);
                } else {
                    // A wrong password leaves the mode and counter unchanged; the dialog closes
                    // and can be opened again from the forget link.
                    ToastUtil.showToast(R.string.gesture_pwd_error);
                }

            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }
}
