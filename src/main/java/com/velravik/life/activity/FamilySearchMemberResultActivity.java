/*
 * Shows one search result and lets the user confirm it: in "family" mode it adds the shown user
 * account to mFamilyInfo, and in "person" mode it adds the logged-in user to the family whose id
 * was passed in. startActivity packs the user, family, category and id into extras. onCreate binds
 * the views first and then runs initData, which fills them from those extras, in that order
 * because initData writes to the views. The button in onClick then sends addFamilyMember through
 * Session and moves on to the family or user screen on success.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.FileUtils;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.CircleImageView;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.data.HttpStatus;
import com.velravik.video.sdk.http.data.NameValuePair;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.parser.BitmapParser;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpResponseHandler;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.FamilyInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.UserInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.ArrayList;
import java.util.List;

public class FamilySearchMemberResultActivity extends BaseActivity implements
		View.OnClickListener, TitleBar.OnTitleViewClickListener {
	
	private CircleImageView mHead;
	private TitleBar mTitleBar;
	private TextView searchUsernamaTv, searchIDTv;
	private Button searchBtn;
	private String mHeadPath = "";
	private String userAccount;
	private UserInfo userInfo;
	
	private String userAlias;
	private FamilyInfo mFamilyInfo;
	private UserInfoDBUtil mUserInfo;
	private String category;
	private List<String> userIdList;
	private List<String> userAccList;
	private String familyID;

	/**
	 * Reads name, photo URL and alias from userInfo, so userInfo must not be null; the join-family
	 * flow passes a placeholder with empty fields. familyId travels as a string and is parsed only
	 * when the button is pressed.
	 */
	public final static void startActivity(Activity fromActivity,
			UserInfo userInfo, FamilyInfo familyInfo, String category,String familyId) {
		String username = userInfo.getUserName();
		String PhotoUrl = userInfo.getPhotoUrl();
		String userAlias = userInfo.getAlias();
		Intent intent = new Intent();
		intent.putExtra("useraccount", username);
		intent.putExtra("fam", familyInfo);
		intent.putExtra("photourl", PhotoUrl);
		intent.putExtra("useralias", userAlias);
		intent.putExtra("category", category);
		intent.putExtra("familyID", familyId);
		intent.setClass(fromActivity, FamilySearchMemberResultActivity.class);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_by_id);
		initView();
		initData();
	}

	private void initData() {
		mHeadPath = getIntent().getStringExtra(
				"photourl");
		userAccount = getIntent().getStringExtra(
				"useraccount");
		userAlias = getIntent().getStringExtra(
				"useralias");
		mFamilyInfo = (FamilyInfo) getIntent().getSerializableExtra(
				"fam");
		category = getIntent().getStringExtra("category");
		familyID=getIntent().getStringExtra("familyID");

		userAccList = new ArrayList<String>();
		userAccList.add(userAccount);
		// Family mode shows the found user's avatar, alias and account; person mode shows a stock
		// family icon, the family name and the scanned id.
		if("family".equals(category)){
			searchBtn.setText(R.string.member_search_add);
			// mHeadPath holds the photo URL here; it is used both as the download address and as
			// the save path in doLoadHeadOnline.
			doLoadHeadOnline(mHeadPath);	
			searchUsernamaTv.setText(userAlias);
			searchIDTv.setText(userAccount);
		} else if("person".equals(category)) {
			mHead.setImageResource(R.drawable.family_small);
			searchBtn.setText(R.string.member_join_family);
			searchUsernamaTv.setText(mFamilyInfo.getFamilyName());
			searchIDTv.setText(familyID);
		}
	}

	private void initView() {
		mHead = (CircleImageView) findViewById(R.id.search_head);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar_add_member);
		searchUsernamaTv = (TextView) findViewById(R.id.search_username_id);
		searchIDTv = (TextView) findViewById(R.id.search_member_id);
		searchBtn = (Button) findViewById(R.id.search_add_member);
		searchBtn.setOnClickListener(this);
		mTitleBar.setTitle(R.string.family_search_result);
		mTitleBar.setOnTitleViewClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_add_member:
			// Taken from mFamilyInfo, which in family mode is the family the member is added to;
			// the person branch uses the familyID extra instead.
			int familyId = mFamilyInfo.getFamilyId();

			userIdList = new ArrayList<String>();
			if("family".equals(category)){
				// Adds the scanned account to the current family, then opens the updated family
				// screen and closes this one.
				Session.getSession().addFamilyMember(1,
						familyId, "", "", userAccount, "",
						new PlatformResultHandler() {
							@Override
							public void onSuccess(PlatformResult result) {
								MyFamilyActivity.startActivity(mContext,
										mFamilyInfo);
								FamilySearchMemberResultActivity.this.finish();
							}

							@Override
							public void onOtherFailure(
									PlatformResult platformResult,
									HttpException exception) {
								HttpExceptionHandler
										.handler(mContext, exception);
							}

							@Override
							public void onCommandExecFailure(
									PlatformResult platformResult, int errorCode) {
								ToastUtil
										.showToast(ErrorCode
												.getPlatformErrorString(errorCode));
								
							}
						});
			}else if("person".equals(category)){
				// Joins the searched family as the logged-in user, whose account is read from the
				// local user database; familyID must be numeric or parseInt throws.
				Session.getSession()
				.addFamilyMember(1,
								Integer.parseInt(familyID), "", "",
								UserInfoDBUtil.findLoginingUserInfo().mAccName, "",
								new PlatformResultHandler() {
									@Override
									public void onSuccess(PlatformResult result) {
										UserInfoActivity.startActivity(mContext);
										FamilySearchMemberResultActivity.this.finish();
									}

									@Override
									public void onOtherFailure(
											PlatformResult platformResult,
											HttpException exception) {
										HttpExceptionHandler
												.handler(mContext, exception);
									}

									@Override
									public void onCommandExecFailure(
											PlatformResult platformResult,
											int errorCode) {
										ToastUtil.showToast(ErrorCode
												.getPlatformErrorString(errorCode));
									}
								});
			}			
			break;
		default:
			break;
		}
	}

	protected void doLoadHeadOnline(final String url) {
		HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
		Request request = new Request(url);
		request.setDataParser(new BitmapParser());
		// Downloads the avatar as a Bitmap, shows it and saves it to a file; on failure nothing is
		// done and the layout's default image stays.
		executor.execute(request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response response, HttpStatus httpStatus,
					NameValuePair[] headers) {
				Bitmap bitmap = response.getBitmap();
				mHead.setImageBitmap(bitmap);
				FileUtils.savePic(bitmap, mHeadPath);
			}

			@Override
			protected void onFailure(Response response, HttpException ex) {

			}
		});
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		// Only the left image closes the screen; other title bar parts do nothing here.
		if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW == view) {
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
