/*
 * Lets the logged-in user view and edit the profile. On each resume it shows the account name, the
 * portrait cached on disk and the alias fetched from the platform. Tapping the portrait opens a
 * dialog to pick a gallery image or take a photo. Either result goes to the system crop activity,
 * and the 200 by 200 crop is uploaded as Base64, then saved to the portrait path and shown. The OK
 * button uploads a changed alias and updates the local user row, and another row opens the
 * password screen. onActivityResult uses the request codes to step through this chain.
 */
package com.velravik.life.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.BitmapUtil;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.FileUtils;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.CircleImageView;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;

import java.io.File;

public class UserChangeInfo extends BaseActivity implements View.OnClickListener {

    private View mBackView;
    private EditText mNameEditText;
    private Button mEnsure;
    private TextView mName;
    private TextView mPhone;
    private CircleImageView mHead;

    private Dialog mDialog;
    private View changePassWord;

    /**
     * These request codes tell the steps apart in onActivityResult; the KITKAT code is used on API
     * 19 and later, where the returned URI is first resolved to a file path.
     */
    private static final int RESULT_CODE_PHOTO = 322;
    private static final int RESULT_CODE_CAMERA = 323;
    private static final int RESULT_CODE_CLIP = 324;
    public final int RESULT_CODE_KITKAT_PHOTO = 321;
    /**
     * aliasName holds the last alias known from the server so doEnsure can skip an unchanged name.
     * mHeadPath is set in onLoadData and is both the final portrait file and, with ".tmp"
     * appended, the camera output file.
     */
    private String aliasName;
    private String mHeadPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes the alias and portrait each time the screen returns to the
        // front, for example after the password screen finishes.
        onLoadData();
    }

    private void initViews() {
        changePassWord = findViewById(R.id.change_info_password);
        changePassWord.setOnClickListener(this);
        mNameEditText = (EditText) findViewById(R.id.change_info_edit);
        mEnsure = (Button) findViewById(R.id.change_info_ok);
        mEnsure.setOnClickListener(this);
        mHead = (CircleImageView) findViewById(R.id.change_info_head);
        mHead.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.change_info_name);
        mPhone = (TextView) findViewById(R.id.change_info_phone);

        mBackView = findViewById(R.id.change_user_info_back);
        mBackView.setOnClickListener(this);
    }

    private void onLoadData() {
        // The session user name is shown in the phone field; a null or empty name throws, so this
        // screen requires a logged-in session.
        String name = mSession.getUsername();
        mPhone.setText(name);
        if (name == null || name.equals("")) {
            throw new IllegalStateException("session invalide or user has not logined!");
        }
        // A null portrait path also throws, while a missing or unreadable image file only leaves
        // the head view unchanged.
        String path = FileUtils.getAccountNamePortrait(name);
        if (path == null) {
            throw new IllegalStateException(" file util can not load account path!");
        }
        mHeadPath = path;
        Bitmap head = FileUtils.getSnapshot(path);
        if (head != null) {
            mHead.setImageBitmap(head);
        }

        // Requested with id 0. On success the alias fills both the label and the edit box and puts
        // the cursor at its end; a null alias skips setSelection, since calling length() on null
        // would throw.
        Session.getUserInfo(0, mSession.getUsername(), new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetUserInfoResult res = (GetUserInfoResult) result;
                String nickNameString = res.getUserInfo().getAlias();
                aliasName = nickNameString;
                mName.setText(nickNameString);
                mNameEditText.setText(nickNameString);
                if (nickNameString != null) {
                    mNameEditText.setSelection(nickNameString.length());
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException httpException) {
                HttpExceptionHandler.handler(mContext, httpException);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_user_info_back:
                finish();
                break;
            case R.id.change_info_head:
                doHead(v);
                break;
            case R.id.change_info_password:
                doChangePwd(v);
                break;
            case R.id.change_info_ok:
                doEnsure(v);
                break;
            // These two ids belong to views inside the portrait dialog, which registers this
            // activity as their click listener in doHead.
            case R.id.change_info_choose_photo:
                doChoosePhoto(v);
                break;
            case R.id.change_info_take_a_picture:
                doTakePicture(v);
                break;
            default:
                break;
        }

    }

    private void doTakePicture(View v) {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its image to the portrait path plus ".tmp", and the CAMERA branch of
        // onActivityResult crops that same file; the dialog is closed once the camera has been
        // launched.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeadPath + ".tmp")));
        startActivityForResult(intent, RESULT_CODE_CAMERA);
        mDialog.dismiss();
    }

    private void doChoosePhoto(View v) {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // API 19 and later gets its own request code so that onActivityResult converts the
        // returned URI to a file path before cropping.
        if (Build.VERSION.SDK_INT >= 19) {
            startActivityForResult(intent, RESULT_CODE_KITKAT_PHOTO);
        } else {
            startActivityForResult(intent, RESULT_CODE_PHOTO);
        }

        mDialog.dismiss();
    }

    private void clipPictrue(Uri data) {
        // Asks the system cropper for a 1:1 aspect and a 200 by 200 output with return-data true,
        // so the bitmap comes back in the result extras under "data" rather than as a file.
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, RESULT_CODE_CLIP);
    }

    // 设置头像
    private void doHead(View v) {
        // 弹出dialog 拍照，和选择相册
        if (mDialog == null) {
            // Built once on the first tap and reused on later taps.
            mDialog = new Dialog(mContext, R.style.dialog_style);
            mDialog.setContentView(R.layout.change_info_dialog);
            View photo = mDialog.findViewById(R.id.change_info_choose_photo);
            photo.setOnClickListener(this);
            View camera = mDialog.findViewById(R.id.change_info_take_a_picture);
            camera.setOnClickListener(this);
        }
        mDialog.show();
    }

    // 确认修改昵称
    private void doEnsure(View v) {
        //为了使新的昵称能被准确的刷新出来 添加新的obejct
        final String newAlias = mNameEditText.getText().toString();
        // An empty or unchanged entry sends nothing: with the alias "Tom" and the box still
        // reading "Tom", tapping OK does nothing.
        if (newAlias != null && !newAlias.equals("") && !newAlias.equals(aliasName)) {
            mSession.setAccountAlias(1, newAlias, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    ToastUtil.showToast(R.string.setting_success);
                    aliasName = newAlias;
                    mName.setText(aliasName);
                    // The local row of the logging-in account gets the new alias, and the screen
                    // closes only after the server accepts the change.
                    UserInfoDBUtil.updateUserInfo(UserInfoDBUtil.findLoginingUserInfo().mAccName, null, aliasName, null);
                    finish();
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException httpException) {
                    HttpExceptionHandler.handler(mContext, httpException);
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                }
            });
        }
    }

    private void doCancel(View v) {
        finish();
    }


    // 修改密码的屏幕
    private void doChangePwd(View v) {
        startActivity(new Intent(this, UserChangePwd.class));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Every branch requires RESULT_OK, so a cancelled picker, camera or cropper leaves
        // everything as it was.
        if (resultCode == RESULT_OK && requestCode == RESULT_CODE_PHOTO) {
            if (data.getData() != null) {
                clipPictrue(data.getData());
            }
        } else if (resultCode == RESULT_OK && requestCode == RESULT_CODE_KITKAT_PHOTO) {
            if (data.getData() != null) {
                String imagePath = BitmapUtil.getPath(this, data.getData());
                // The resolved file path is turned into a file URI for the cropper.
                Uri newUri = Uri.parse("file:///" + imagePath);
                clipPictrue(newUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == RESULT_CODE_CAMERA) {

            clipPictrue(Uri.fromFile(new File(mHeadPath + ".tmp")));
        }
        else if (resultCode == RESULT_OK && requestCode == RESULT_CODE_CLIP) {
            // The cropped bitmap is uploaded as Base64 with request id 2; the portrait file and
            // the image view change only after the platform accepts it, so a failed upload keeps
            // the old portrait.
            Bitmap bmp = data.getExtras().getParcelable("data");
            if (bmp != null) {
                mSession.setAccountPortrait(2, FileUtils.bitmapToBase64(bmp), new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        ToastUtil.showToast(R.string.setting_success);
                        FileUtils.savePic(bmp, mHeadPath);
                        mHead.setImageBitmap(bmp);
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException httpException) {
                        HttpExceptionHandler.handler(mContext, httpException);
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int errorCode) {
                        ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                    }
                });
            }
        }

    }

}
