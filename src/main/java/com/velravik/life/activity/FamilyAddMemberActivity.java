/*
 * Lets the user search by typed text or hand off to a QR scan screen, to either add a member to a
 * family or join a family, depending on the category passed in at launch. The category string
 * picks the title, the input hint and which platform request the search dialog sends. On a hit,
 * the first result goes to FamilySearchMemberResultActivity and this screen finishes. On no hit, a
 * toast is shown and the screen stays open. Platform and HTTP failures go to ErrorCode and
 * HttpExceptionHandler.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.FamilyInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.UserInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetUserInfosResult;
import com.velravik.video.sdk.platform.result.SearchFamilyResult;

import java.util.ArrayList;
import java.util.List;

public class FamilyAddMemberActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnTitleViewClickListener{

	/**
	 * Valid values for category. Any other value, or none, leaves the title and hint unset, and
	 * the Search button then only closes the dialog.
	 */
	public static final String CATEGORY_PERSON = "person";
	public static final String CATEGORY_FAMILY = "family";

	private TitleBar mTitleBar;
	private FamilyInfo mFamilyInfo;
	private AlertDialog mSearchByIdDialog;
	private RelativeLayout searchByIdRL;
	private RelativeLayout searchByQrRL;
	private ImageView searchByIDIV;
	private ImageView searchByQRIV;

	/**
	 * 搜索类型
	 * family：家族添加成员
	 * person：个人加入家族
	 */
	private String category;

	/**
	 * Writes the family under "fam" and the mode under "category", the same keys onCreate reads
	 * back. Callers may pass a null family, as the join flow does, since that flow finds its
	 * family by ID later.
	 */
	public static final void startActivity(Activity fromActivity,FamilyInfo info,String category){
		Intent intent = new Intent();
		intent.putExtra("fam", info);
		intent.putExtra("category",category);
		intent.setClass(fromActivity, FamilyAddMemberActivity.class);
		fromActivity.startActivity(intent);
	}


	private List<String> userIdList;//用户ID集合
	private List<String> userAccList;//用户账号集合
	/**
	 * Holds the user found in family mode, or a UserInfo of four empty strings in person mode.
	 * Either way it is handed to the result screen.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_family_member);
		mFamilyInfo = (FamilyInfo) getIntent().getSerializableExtra("fam");
		category = getIntent().getStringExtra("category");

		initView();
	}


	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar_add_member);
		mTitleBar.setOnTitleViewClickListener(this);
		// Neither branch matches a null or unknown category, so the title bar keeps its layout
		// default.
		if (CATEGORY_FAMILY.equals(category)) {
			mTitleBar.setTitle(R.string.family_add_member);
		}else if (CATEGORY_PERSON.equals(category)) {
			mTitleBar.setTitle(R.string.member_join_family);
		}
		searchByIdRL = (RelativeLayout) findViewById(R.id.member_search_layout_id);
		searchByIdRL.setOnClickListener(this);
		searchByQrRL = (RelativeLayout) findViewById(R.id.member_search_layout_qr);
		searchByQrRL.setOnClickListener(this);
		searchByIDIV = (ImageView) findViewById(R.id.member_next_id);
		searchByIDIV.setOnClickListener(this);
		searchByQRIV = (ImageView) findViewById(R.id.member_next_qr);
		searchByQRIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The whole row and its arrow icon lead to the same action, so either tap opens the same
		// search.
		switch (v.getId()) {
		case R.id.member_search_layout_id:
		case R.id.member_next_id:
			searchById();
			break;
		case R.id.member_search_layout_qr:
		case R.id.member_next_qr:
			searchByQr();
			break;
		default:
			break;
		}
	}

	private void searchByQr() {
		// Passes the same family and category on, so the scan screen continues the same add or
		// join flow.
		FamilyMemberScanActivity.startActivity(this, mFamilyInfo, category);
	}

	public void searchById() {
		// A fresh dialog and EditText are built on every call, so each search starts with an empty
		// field.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.member_research);
		final EditText UserNameEdit = new EditText(mContext);
		UserNameEdit.setPadding(20, 20, 20, 20);
		if (CATEGORY_FAMILY.equals(category)) {
			UserNameEdit.setHint(R.string.input_family_member_id);
		}else if (CATEGORY_PERSON.equals(category)) {
			UserNameEdit.setHint(R.string.input_family_id);
			// Only person mode asks for a number keyboard, because only that branch parses the
			// text as an int.
			UserNameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		builder.setView(UserNameEdit);
		builder.setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String userName = UserNameEdit.getText().toString();
				if (CATEGORY_FAMILY.equals(category)) {
					if (TextUtils.isEmpty(userName)) {
						ToastUtil.showToast(R.string.family_name_not_null_alert);
					}else {
						// Both lists are rebuilt for each search. Only the account list gets the
						// typed text, and the ID list is sent empty.
						userIdList = new ArrayList<>();
						userAccList = new ArrayList<>();
						userAccList.add(userName);
						Session.getUserInfos(1, userAccList, userIdList, new PlatformResultHandler() {
							public void onSuccess(PlatformResult platformResult) {
								// 转换为GetUserInfosResult类型
								GetUserInfosResult UserInfosResult = (GetUserInfosResult) platformResult;
								// 获取用户信息列表
								List<UserInfo> userInfos = UserInfosResult.getUserInfos();
								// Only the first returned user is used. An empty list means no
								// account matched the text.
								if (userInfos.size() > 0) {
									userInfo = userInfos.get(0);
									FamilySearchMemberResultActivity.startActivity(mContext, userInfo, mFamilyInfo, category, "");
									// Finishing here means Back from the result screen skips this
									// search screen.
									finish();
								}else {
									ToastUtil.showToast(R.string.search_error_id);
								}
							}


							@Override
							public void onOtherFailure(PlatformResult arg0, HttpException arg1) {
								HttpExceptionHandler.handler(mContext, arg1);
							}

							@Override
							public void onCommandExecFailure(PlatformResult arg0, int errorCode) {
								ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
							}

						});
					}
				}else if (CATEGORY_PERSON.equals(category)) {
					final String familyIdS = UserNameEdit.getText().toString();
					if (TextUtils.isEmpty(familyIdS)) {
						ToastUtil.showToast(R.string.family_name_not_null_alert);
					}else {
						int familyId;
						try {
							// A value past the int range fails here. For example, "3000000000"
							// exceeds 2147483647, throws NumberFormatException, shows the error
							// toast and returns without sending a request.
							familyId = Integer.parseInt(familyIdS);
						} catch (NumberFormatException e) {
							ToastUtil.showToast(R.string.search_error_id);
							return;
						}
						// Person mode looks up no user, so the result screen receives a UserInfo
						// with every field empty.
						userInfo = new UserInfo("", "", "", "");
						Session.getSession().searchFamily(1, familyId, new PlatformResultHandler() {

							@Override
							public void onSuccess(PlatformResult platformResult) {
								SearchFamilyResult searchFamilyResult = (SearchFamilyResult) platformResult;
								List<FamilyInfo> familyInfoList = searchFamilyResult.getFamilyInfoList();
								if (familyInfoList.size() > 0) {
									FamilyInfo familyInfo = familyInfoList.get(0);
									// Unlike family mode, which passes "", this branch passes the
									// typed family ID text as the last argument.
									FamilySearchMemberResultActivity.startActivity(mContext, userInfo, familyInfo, category,familyIdS);
									finish();
								}else {
									ToastUtil.showToast(R.string.search_error_id);
								}
							}

							@Override
							public void onOtherFailure(PlatformResult arg0, HttpException arg1) {
								HttpExceptionHandler.handler(mContext, arg1);
							}

							@Override
							public void onCommandExecFailure(PlatformResult arg0, int errorCode) {
								ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
							}
						});
					}
				}
			}
		});
		// The empty listener only lets the button close the dialog; nothing else happens on
		// cancel.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// The field keeps only the latest dialog, since each call replaces it.
		mSearchByIdDialog = builder.create();
		mSearchByIdDialog.show();
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		// Only the left image of the title bar is handled, and it closes the screen.
		switch (view) {
		case LEFT_IMAGE_VIEW:
			finish();
			break;
		default:
			break;
		}
	}

}
