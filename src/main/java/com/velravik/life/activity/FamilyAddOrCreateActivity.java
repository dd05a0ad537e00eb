/*
 * Offers two choices: create a new family by name, or open the join-by-ID screen. Creating runs
 * two chained platform requests on this activity as the single result handler. First createFamily
 * runs with request ID 1, then, on success, the family list is fetched with request ID 2, and the
 * first family found opens MyFamilyActivity. The callbacks tell the two steps apart by both
 * command and request ID. A progress dialog covers the whole chain and is closed when the list
 * arrives or when either step fails.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.FamilyInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetFamilyInfoResult;

import java.util.List;

/**
 * 创建或者搜索并添加家族
 */
public class FamilyAddOrCreateActivity extends BaseActivity implements View.OnClickListener, PlatformResultHandler, TitleBar.OnTitleViewClickListener{
	private Button mCreateFamilyBtn;
	private Button mAddFamilyBtn;

	private TitleBar mTitlebar;

	private AlertDialog mCreateFamilyDialog;

	/**
	 * These IDs let the shared callbacks match each result to its step. Request 2 is derived from
	 * request 1 so the two never collide.
	 */
	private static final int REQUEST_ID_CREATE_FAMILY = 1;
	private static final int REQUEST_ID_GET_FAMILY_INFO = REQUEST_ID_CREATE_FAMILY + 1;

	/**
	 * Nothing in this class assigns this field, so the join button passes null and the join screen
	 * finds the family by typed ID.
	 */
	private FamilyInfo familyInfo;

	public static final void startActivity(Activity fromActivity){
		Intent intent = new Intent();
		intent.setClass(fromActivity, FamilyAddOrCreateActivity.class);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_add_or_create);
		initViews();
	}

	/**
	 * 初始化布局中的控件
	 */
	private void initViews(){
		mTitlebar = (TitleBar) findViewById(R.id.title_bar);
		
		mCreateFamilyBtn = (Button) findViewById(R.id.family_create_btn);
		mAddFamilyBtn = (Button) findViewById(R.id.family_add_btn);
		
		mCreateFamilyBtn.setOnClickListener(this);
		mAddFamilyBtn.setOnClickListener(this);
		mTitlebar.setOnTitleViewClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the name dialog when the screen stops, so it is not left open while the activity
		// is off screen.
		dismissCreateFamilyDialog();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.family_create_btn:
			showCreateFamilyDialog();
			break;
		case R.id.family_add_btn:
			FamilyAddMemberActivity.startActivity(mContext, familyInfo, "person");
			break;
		default:
			break;
		}
	}

	private void showCreateFamilyDialog(){
		// The dialog is built once and reused. Its EditText is the same instance each time, so a
		// name typed before stays in the field on reopening.
		if(mCreateFamilyDialog == null){//可以在外面初始化
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.create_family_title);
			final EditText familyNameEdit = new EditText(mContext);
			familyNameEdit.setPadding(20, 20, 20, 20);
			familyNameEdit.setHint(R.string.input_family_name);
			builder.setView(familyNameEdit);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String familyName = familyNameEdit.getText().toString();
					if(TextUtils.isEmpty(familyName)){
						ToastUtil.showToast(R.string.family_name_not_null_alert);
					}else{
						// The progress dialog stays up across both requests. It is dismissed only
						// in the list-success branch or in a failure callback.
						showProgDialog(getString(R.string.wait));
						Session.getSession().createFamily(REQUEST_ID_CREATE_FAMILY, familyName, FamilyAddOrCreateActivity.this);
					}
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			mCreateFamilyDialog = builder.create();
		}
		// Guards against calling show on a dialog that is already visible when the button is
		// tapped again.
		if(!mCreateFamilyDialog.isShowing()){
			mCreateFamilyDialog.show();
		}
	}
	private void dismissCreateFamilyDialog(){
		if(mCreateFamilyDialog != null && mCreateFamilyDialog.isShowing()){
			mCreateFamilyDialog.dismiss();
		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult arg0, int arg1) {
		PlatformCmd cmd = arg0.getRequestCommand();
		int reqId = arg0.getRequestId();
		// The progress dialog is dismissed for any failed request before the command check. A
		// failure at either step therefore clears it, while the toast appears only for the two
		// known request IDs.
		dismissProgDialog();
		if(cmd == PlatformCmd.createFamily){
			if(reqId == REQUEST_ID_CREATE_FAMILY){
				// Maps the platform error code to a readable message through ErrorCode.
				ToastUtil.showToast(ErrorCode.getPlatformErrorString(arg1));
			}
		}else if(cmd == PlatformCmd.getFamilyInfo){
			if(reqId == REQUEST_ID_GET_FAMILY_INFO){
				ToastUtil.showToast(ErrorCode.getPlatformErrorString(arg1));;
			}
		}
	}

	@Override
	public void onOtherFailure(PlatformResult arg0, HttpException arg1) {
		PlatformCmd cmd = arg0.getRequestCommand();
		int reqId = arg0.getRequestId();
		dismissProgDialog();
		if(cmd == PlatformCmd.createFamily){
			if(reqId == REQUEST_ID_CREATE_FAMILY){
				HttpExceptionHandler.handler(mContext, arg1);
			}
		}else if(cmd == PlatformCmd.getFamilyInfo){
			if(reqId == REQUEST_ID_GET_FAMILY_INFO){
				HttpExceptionHandler.handler(mContext, arg1);
			}
		}
	}

	@Override
	public void onSuccess(PlatformResult arg0) {
		PlatformCmd cmd = arg0.getRequestCommand();
		int reqId = arg0.getRequestId();
		// A successful create does not end the flow. It starts the list request and leaves the
		// progress dialog open until that request answers.
		if(cmd == PlatformCmd.createFamily){
			if(reqId == REQUEST_ID_CREATE_FAMILY){
				Session.getSession().getFamilyInfoList(REQUEST_ID_GET_FAMILY_INFO, this);
			}
		}else if(cmd == PlatformCmd.getFamilyInfo){
			if(reqId == REQUEST_ID_GET_FAMILY_INFO){
				dismissProgDialog();
				GetFamilyInfoResult familyInfoResult = (GetFamilyInfoResult) arg0;
				List<FamilyInfo> familyInfoList = familyInfoResult.getFamilyInfoList();
				// Only the first family in the list is opened. An empty list shows a toast and
				// keeps this screen open with the progress dialog already closed.
				if (familyInfoList.size() > 0) {
					FamilyInfo myFamilyInfo = familyInfoList.get(0);
					MyFamilyActivity.startActivity(this, myFamilyInfo);
					// Finishing means Back from the family screen does not return to this
					// create-or-join choice.
					finish();
				}else {
					ToastUtil.showToast(R.string.family_num_is_0);
				}
			}
		}

	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		switch (view) {
		case LEFT_IMAGE_VIEW:
			finish();
			break;
		default:
			break;
		}
	}
}
