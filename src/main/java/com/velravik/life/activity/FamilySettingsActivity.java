/*
 * Shows one family's id, name and QR code, passed in as a serialized FamilyInfo extra, and lets
 * the user rename, dissolve or leave that family. Taps on the name row, the QR row and the bottom
 * button all go through onClick. It checks whether the session user created the family, then opens
 * a confirm dialog or shows a toast. A confirmed action calls a Session method with a request id
 * and this activity as the handler. onSuccess matches the returned command and request id, then
 * either updates the screen or closes it with RESULT_CODE_CLOSE_MY_FAMILY.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.QrCreateUtil;
import com.velravik.life.utils.QrDialog;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.FamilyInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

public class FamilySettingsActivity extends BaseActivity implements PlatformResultHandler, View.OnClickListener,
		TitleBar.OnTitleViewClickListener {

	private String userID;
	private int familyId;
	private String familyName;
	private String familyNewName;

	/**
	 * Request ids sent with each Session call; onSuccess acts only when the returned id matches
	 * the one sent for that command.
	 */
	private static final int RENEW_NAME = 234;
	private static final int DELETE_FAMILY = 5656;
	private static final int QUITE_FAMILY = 465464;
	private FamilyInfo info;
	private TitleBar mTitleBar;
	private Bitmap QRbitmap;
	private Dialog mRenewFamilyNameDialog;
	private Dialog mDeleteFamilyDialog;
	private TextView mFamilyId;
	private TextView mFamilyName;
	private ImageView mFamilyQrCode;
	private TextView mDissolveFamily;
    
    /**
     * The caller gets this request code back in onActivityResult; a result of
     * RESULT_CODE_CLOSE_MY_FAMILY means the family was deleted or left and this screen has
     * finished.
     */
    public static final int REQUEST_CODE_MY_FAMILY = 1123;
    public static final int RESULT_CODE_CLOSE_MY_FAMILY = 2223;
    
    private static final String FAMILY_INFO = "info";

	/**
	 * Starts this screen for a result, so the caller learns through RESULT_CODE_CLOSE_MY_FAMILY
	 * when the family is gone; initData reads the extra back with getSerializableExtra.
	 */
	public static void startActivity(Activity activity, FamilyInfo infoArg) {
		Intent intent = new Intent();
		intent.putExtra(FAMILY_INFO, infoArg);
		intent.setClass(activity, FamilySettingsActivity.class);
		activity.startActivityForResult(intent, REQUEST_CODE_MY_FAMILY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_settings);
		// initData must run first, because initView reads info, familyId, familyName and userID.
		initData();
		initView();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar_settion);
		mTitleBar.setTitle(R.string.family_infomation);
		mTitleBar.setOnTitleViewClickListener(this);

		mFamilyId = (TextView) findViewById(R.id.family_id_tv);
		mFamilyName = (TextView) findViewById(R.id.family_name_content_tv);
		// Concatenating with an empty string selects the CharSequence overload; setText(int) would
		// treat the id as a string resource id.
		mFamilyId.setText(familyId + "");
		mFamilyName.setText(familyName);

		mFamilyQrCode = (ImageView) findViewById(R.id.family_qr_code_imgview);
		RelativeLayout familyNameLayout = (RelativeLayout) findViewById(R.id.family_name_rl);
		familyNameLayout.setOnClickListener(this);

		mFamilyQrCode = (ImageView) findViewById(R.id.family_qr_code_imgview);
		creatFamilyQR(familyId, mFamilyQrCode);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.family_qr_code_rl);
		layout.setOnClickListener(this);

		mDissolveFamily = (TextView) findViewById(R.id.family_dissolve_btn);
		mDissolveFamily.setText(R.string.dissolve_family);
		// Users who did not create the family see the leave label instead; the same creator test
		// in onClick decides which request the button sends.
		if (!info.getCreateUserId().equals(userID)) {
			mDissolveFamily.setText(R.string.leave_family);
		}

		mDissolveFamily.setOnClickListener(this);
	}

	private void initData() {
		// The literal key "info" is the value of FAMILY_INFO that startActivity writes under.
		info = (FamilyInfo) this.getIntent().getSerializableExtra("info");
		familyId = info.getFamilyId();
		familyName = info.getFamilyName();
		userID = Session.getSession().getUserId();

	}

	private void createQrDialog() {
		// Re-reads the name from info, which onSuccess updates after a rename, so the dialog shows
		// the latest name.
		familyName = info.getFamilyName();
		// QR type 2: family
		QrDialog qrDialog = new QrDialog(this).createQrDialog().setQrInfo(familyName,
				familyId + "", 2);
		qrDialog.show();
		qrDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.family_name_rl:
			// Only the creator may rename; anyone else gets a toast and no request is sent.
			if (info.getCreateUserId().equals(userID)) {
				doRenewName();
			} else {
				ToastUtil.showToast(R.string.family_only_creater_can_change_name);
			}
			break;
		case R.id.family_qr_code_rl:
			createQrDialog();
			break;
		case R.id.family_dissolve_btn:
			if (info.getCreateUserId().equals(userID)) {
				doDissolveFamily(true);
			} else {
				doDissolveFamily(false);
			}
			break;
		}

	}

	/**
	 * The title and positive action both depend on isCreater: true sends deleteFamily with
	 * DELETE_FAMILY, false sends quiteFamily with QUITE_FAMILY. Each shows a progress dialog that
	 * one of the three handler callbacks closes.
	 */
	private void doDissolveFamily(final boolean isCreater) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.dismiss_family);
		if (!isCreater) {
			builder.setTitle(R.string.ensure_leave_family);
		}
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgDialog(getString(R.string.wait));
				if (isCreater) {
					Session.getSession().deleteFamily(DELETE_FAMILY, familyId, FamilySettingsActivity.this);
				} else {// 非创建者，退出家庭接口
					ToastUtil.showToast(R.string.family_exit);
					Session.getSession().quiteFamily(QUITE_FAMILY, familyId, FamilySettingsActivity.this);
				}

			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		// Kept in a field so dismissDeleteFamilyDialog can close it from onStop.
		mDeleteFamilyDialog = builder.create();
		if (!mDeleteFamilyDialog.isShowing()) {
			mDeleteFamilyDialog.show();
		}

	}

	private void dismissDeleteFamilyDialog() {
		if (mDeleteFamilyDialog != null && mDeleteFamilyDialog.isShowing()) {
			mDeleteFamilyDialog.dismiss();
		}
	}

	private void doRenewName() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.renew_family_name);
		final EditText familyNameEdit = new EditText(mContext);
		familyNameEdit.setPadding(20, 20, 20, 20);
		familyNameEdit.setHint(R.string.input_new_family_name);
		builder.setView(familyNameEdit);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored in a field because onSuccess writes this value to the screen and to info
				// once the server confirms it. An empty entry is rejected locally and sends
				// nothing, but a name of only spaces is not empty and is sent.
				familyNewName = familyNameEdit.getText().toString();
				if (TextUtils.isEmpty(familyNewName)) {
					ToastUtil.showToast(R.string.family_name_not_null_alert);
				} else {
					showProgDialog(getString(R.string.wait));
					Session.getSession()
							.editFamilyName(RENEW_NAME, familyId, familyNewName, FamilySettingsActivity.this);
				}

			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		mRenewFamilyNameDialog = builder.create();
		if (!mRenewFamilyNameDialog.isShowing()) {
			mRenewFamilyNameDialog.show();
		}

	}

	private void dismissRenewFamilyNameDialog() {
		if (mRenewFamilyNameDialog != null && mRenewFamilyNameDialog.isShowing()) {
			mRenewFamilyNameDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Closing the dialogs here keeps them from staying attached after the screen is hidden;
		// each tap builds a fresh dialog, so nothing needs restoring.
		dismissRenewFamilyNameDialog();
		dismissDeleteFamilyDialog();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		// Every failure path closes the progress dialog opened before the request, so the screen
		// is not left blocked.
		dismissProgDialog();
		ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException exception) {
		dismissProgDialog();
		HttpExceptionHandler.handler(mContext, exception);
	}

	@Override
	public void onSuccess(PlatformResult result) {
		PlatformCmd cmd = result.getRequestCommand();
		int requestId = result.getRequestId();
		// Closed before the branches, so it goes away for any successful command, including ones
		// this screen does not act on.
		dismissProgDialog();
		if (cmd == PlatformCmd.editFamilyName) {
			if (requestId == RENEW_NAME) {
				ToastUtil.showToast(R.string.family_name_edit_success);
				// The label and info both change, so a later QR dialog shows the new name; the QR
				// bitmap encodes only the id and needs no rebuild.
				mFamilyName.setText(familyNewName);
				info.setFamilyName(familyNewName);
			}
		} else if (cmd == PlatformCmd.deleteFamily) {
			if (requestId == DELETE_FAMILY) {
				ToastUtil.showToast(R.string.family_delete_success);
				Intent intent = new Intent();
				// The caller sees RESULT_CODE_CLOSE_MY_FAMILY with an empty intent; the
				// quiteFamily branch below returns the same result.
				setResult(RESULT_CODE_CLOSE_MY_FAMILY, intent);
				finish();
			}
		} else if (cmd == PlatformCmd.quiteFamily) {
			if (requestId == QUITE_FAMILY) {
				ToastUtil.showToast(R.string.family_exit_success);
                Intent intent = new Intent();
				setResult(RESULT_CODE_CLOSE_MY_FAMILY, intent);
				finish();
			}
		}

	}

	/**
	 * Encodes the number it is given (familyId from initView) as the scanner reads it, JSON
	 * {qr_type 2, qr_content the id}, into a 256x256 bitmap. The bitmap is applied through post,
	 * on the view's message queue.
	 */
	public void creatFamilyQR(final int uid, final ImageView imageview) {
		// For familyId 42 the encoded text is {"qr_type":2,"qr_content":"42"}, with the id written
		// as a JSON string.
		QRbitmap = QrCreateUtil.CreateQRImage("{\"qr_type\":2,\"qr_content\":\"" + uid + "\"}", 256, 256);
		imageview.post(new Runnable() {
			@Override
			public void run() {
				imageview.setImageBitmap(QRbitmap);
			}
		});
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		// Only the left image closes the screen; no result is set, so the caller gets the default
		// canceled result.
		if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW == view) {
			finish();
		}
	}
}
