/*
 * Changes the account password. Each of the two fields has an eye button that toggles it between
 * masked and visible text. Confirm validates both entries locally, checks the old one against the
 * password in the local user database, and sends the new one to the platform with request id 9001.
 * A matching success updates the stored password and closes the screen, and either failure shows a
 * generic failure toast.
 */
package com.velravik.life.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velravik.life.R;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.utils.PatternMatchUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

public class UserChangePwd extends BaseActivity implements View.OnClickListener {

    private EditText mOldPwd;
    private EditText mNewPwd;
    private Button mEnsureButton;
    private TitleBar mTitleBar;
    private Button mCoverPwdButton1;
    private Button mCoverPwdButton2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.change_pwd_titlebar);
        mTitleBar.showBackButton();
        mTitleBar.setLeftImageResource(R.drawable.back_black);
        mTitleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView titleBarView) {
                if (titleBarView.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
                    finish();
                }
            }
        });
        mOldPwd = (EditText) findViewById(R.id.change_pwd_1);
        mNewPwd = (EditText) findViewById(R.id.change_pwd_2);
        mEnsureButton = (Button) findViewById(R.id.change_pwd_button);
        mCoverPwdButton1 = (Button) findViewById(R.id.change_pwd_btn_coverpassword1);
        mCoverPwdButton2 = (Button) findViewById(R.id.change_pwd_btn_coverpassword2);
        mCoverPwdButton1.setOnClickListener(this);
        mCoverPwdButton2.setOnClickListener(this);
        mEnsureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_pwd_btn_coverpassword1:
                doCoverPwd1();
                break;
            case R.id.change_pwd_btn_coverpassword2:
                doCoverPwd2();
                break;
            case R.id.change_pwd_button:
                doEnsureButton(v);
                break;
        }
    }
    boolean mFlagPwd1 = false;
    boolean mFlagPwd2 = false;
    private void doCoverPwd1() {
        // 129 equals TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 | 128), the masked state; a
        // masked field switches to the visible-password variation with the open icon, and any
        // other type goes back to 129 with the close icon. The cursor is put back at the end of
        // the text after each change.
        if (mOldPwd.getInputType() == 129) {
            mOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mOldPwd.setSelection(mOldPwd.getText().length());
            mCoverPwdButton1.setBackgroundResource(R.drawable.open);
        } else {
            mOldPwd.setInputType(129);
            mOldPwd.setSelection(mOldPwd.getText().length());
            mCoverPwdButton1.setBackgroundResource(R.drawable.close);
        }
    }

    private void doCoverPwd2() {
        // Same toggle as doCoverPwd1, applied to the new-password field and its button.
        if (mNewPwd.getInputType() == 129) {
            mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mNewPwd.setSelection(mNewPwd.getText().length());

            mCoverPwdButton2.setBackgroundResource(R.drawable.open);
        } else {
            mNewPwd.setInputType(129);
            mNewPwd.setSelection(mNewPwd.getText().length());
            mCoverPwdButton2.setBackgroundResource(R.drawable.close);
        }
    }

    private void doEnsureButton(View v){
        final String oldP = mOldPwd.getText().toString();
        final String newP = mNewPwd.getText().toString();
        // Both entries must pass checkPwd before the database check; each failure shows its own
        // toast and stops.
        if (!checkPwd(oldP)){
            return;
        }
        if (!checkPwd(newP)){
            return;
        }
        // 旧密码与数据库中的密码是否一致
        if (!checkVerification(oldP)){
            ToastUtil.showToast(R.string.password_not_correct);
            return;
        }
        mSession.modifyPassword(9001, newP, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                // Acts only when the echoed request id and command match this request; any other
                // success is ignored and the screen stays open.
                if (platformResult.getRequestId() == 9001 && platformResult.getRequestCommand() == PlatformCmd.modifyPassword){
                    // Updates the stored password for the session user to the new value.
                    UserInfoDBUtil.changeUserPwd(mSession.getUsername(), newP);
                    ToastUtil.showToast(R.string.setting_success);
                    finish();
                }else{
                    return;
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                ToastUtil.showToast(R.string.setting_failure);
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                ToastUtil.showToast(R.string.setting_failure);
            }
        });
    }
    private boolean checkVerification(String oldP) {
        // Uses exact, case-sensitive string equality against the stored password of the row found
        // for the session user name.
        String historypass = UserInfoDBUtil.findUser(mSession.getUsername()).mAccPwd;
        if (!historypass.equals(oldP)){
            return false;
        }else{
            return true;
        }
    }
    /**
     * Checks run in order: empty, all digits according to PatternMatchUtil.isNumber over the full
     * length, then shorter than 6. For example "123456" fails as all digits, "abc12" fails as too
     * short, and "abc123" passes.
     */
    private boolean checkPwd(String s){
        if (s.equals("") || s == null){
            ToastUtil.showToast(R.string.error_1402);
            return false;
        }else if(PatternMatchUtil.isNumber(s, s.length())){
            ToastUtil.showToast(R.string.error_1405);
            return false;
        }else if(s.length() < 6){
            ToastUtil.showToast(R.string.error_1404);
            return false;
        }else{
            return true;
        }
    }
}
