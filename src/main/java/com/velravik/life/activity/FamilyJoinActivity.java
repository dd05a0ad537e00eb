/*
 * Lists the families handed in by the caller and lets the user accept or refuse those that await
 * their confirmation. On creation, initDatas reads the list from the intent and sends each creator
 * account to Session.getUserInfos, whose reply fills mPhotosMap and redraws the ListView through
 * InvitorListAdapter. Accepting calls confirmFamilyMember with ADD, reduces the list to the
 * accepted family, then requestFamilyInfo fetches the family list again and opens the next screen
 * before finishing. Refusing removes that family from the list so the page stays. All server
 * callbacks write to the shared mInvitorList and mPhotosMap and then notify the adapter.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.CircleImageView;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.ConfirmAction;
import com.velravik.video.sdk.platform.constant.FamilyConfirmType;
import com.velravik.video.sdk.platform.entity.FamilyInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.UserInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetFamilyInfoResult;
import com.velravik.video.sdk.platform.result.GetUserInfosResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加入的家庭列表, 如果审核通过进入家庭人员列表, 如果没有通过继续显示此页面
 */
public class FamilyJoinActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener {

    /**
     * Replaced in initDatas by the list from the intent; the adapter reads it on every bind, so
     * any change must be followed by notifyDataSetChanged.
     */
    private ArrayList<FamilyInfo> mInvitorList = new ArrayList<>();
    /**
     * Maps a user name from the getUserInfos reply to that user's photo URL; it fills in
     * asynchronously, so rows bound before the reply show the default drawable.
     */
    private Map<String, String> mPhotosMap = new HashMap<>();
    private TitleBar mTitleBar;
    private ListView mInviteListView;
    private InvitorListAdapter mInvitorAdapter;

    /**
     * Extra key shared by startActivity, which writes the list, and initDatas, which reads it
     * back.
     */
    private static final String EXTRA_FAMILY_INFO_LIST = "family_info_list";

    /**
     * The list is an ArrayList so it can travel as a Serializable extra; initDatas casts it back
     * to ArrayList<FamilyInfo>.
     */
    public static void startActivity(Activity fromActivity, ArrayList<FamilyInfo> familyInfoList) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_FAMILY_INFO_LIST, familyInfoList);
        intent.setClass(fromActivity, FamilyJoinActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join);

        // Data is loaded before the views exist, so the user-info request can be in flight while
        // mInvitorAdapter is still null; the callbacks check for that.
        initDatas();
        initViews();
    }

    /**
     * Initialize view references and their features.
     */
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mInviteListView = (ListView) findViewById(R.id.family_invite_listview);

        mInvitorAdapter = new InvitorListAdapter();
        mInviteListView.setAdapter(mInvitorAdapter);

        mTitleBar.setOnTitleViewClickListener(this);
    }

    /**
     * Initialize datas.
     */
    private void initDatas() {
        mInvitorList = (ArrayList<FamilyInfo>) getIntent().getSerializableExtra(EXTRA_FAMILY_INFO_LIST);
        // Rows show the people drawable while a remote photo is still loading.
        mHttpPhotoFetcher.setLoadingImage(R.drawable.people);
        requestUserInfos(mInvitorList);
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfos(List<FamilyInfo> list) {
        // One entry per family in list order; if one account created several families, it is sent
        // more than once.
        ArrayList<String> userAccList = new ArrayList<>();
        for (FamilyInfo familyInfo : list) {
            userAccList.add(familyInfo.getCreateUserAccount());
        }
        // The second list is passed empty, so the request is driven only by the creator accounts.
        Session.getUserInfos(1, userAccList, new ArrayList<String>(), new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetUserInfosResult userinfoResult = (GetUserInfosResult) result;
                List<UserInfo> userInfoList = userinfoResult.getUserInfos();
                // Keys are user names, while getView looks photos up by the family's creator
                // account, so a photo appears only where the two strings match.
                for (UserInfo info : userInfoList) {
                    mPhotosMap.put(info.getUserName(), info.getPhotoUrl());
                }
                // Redraw so that rows already on screen pick up the new photo URLs.
                if (mInvitorAdapter != null) {
                    mInvitorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException ex) {
                HttpExceptionHandler.handler(mContext, ex);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int responsecode) {
                // The toast text is looked up from the server's response code.
                ToastUtil.showToast(ErrorCode.getPlatformErrorString(responsecode));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // call this method will go to the next activity
    private void requestFamilyInfo() {
        // Called only after a successful accept; the progress dialog shown by the click stays up
        // until this reply, and every branch dismisses it.
        Session.getSession().getFamilyInfoList(1, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                dismissProgDialog();
                GetFamilyInfoResult getFamilyInfoResult = (GetFamilyInfoResult) result;
                List<FamilyInfo> familyInfoList = getFamilyInfoResult.getFamilyInfoList();
                // Only the first family is checked: if it is IS_CONFIRMED, MyFamilyActivity opens
                // with it, and any other state or an empty list leads to
                // FamilyAddOrCreateActivity. Each path calls finish so Back does not return to
                // this page.
                if (familyInfoList.size() > 0) {
                    // 请求成功
                    FamilyInfo familyInfo = familyInfoList.get(0);
                    if (familyInfo.getConfirmType() == FamilyConfirmType.IS_CONFIRMED) {
                        // 如果是已验证的家庭
                        MyFamilyActivity.startActivity(FamilyJoinActivity.this, familyInfoList.get(0));
                        finish();
                    } else {
                        // 如果没有申请或者没有通过验证，
                        // 跳转到 familyAddOrCreateActivity界面
                        FamilyAddOrCreateActivity.startActivity(FamilyJoinActivity.this);
                        finish();
                    }

                } else {
                    FamilyAddOrCreateActivity.startActivity(FamilyJoinActivity.this);
                    finish();
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException ex) {
                dismissProgDialog();
                HttpExceptionHandler.handler(mContext, ex);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int responsecode) {
                dismissProgDialog();
                // Code 3001 is routed the same way as an empty list; any other code only shows a
                // toast and the page stays open.
                if (responsecode == 3001) {
                    FamilyAddOrCreateActivity.startActivity(FamilyJoinActivity.this);
                    finish();
                } else {
                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(responsecode));
                }
            }
        });
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        // Only the left image closes the page; other title views are ignored.
        switch (view) {
            case LEFT_IMAGE_VIEW:
                finish();
                break;
        }
    }

    class InvitorListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mInvitorList.size();
        }

        @Override
        public Object getItem(int position) {
            return mInvitorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when refuse removes an earlier row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The inflated row keeps its ViewHolder in its tag, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_family_member, null);
                holder.mAddConfirmBtn = (Button) convertView.findViewById(R.id.family_add_confirm_btn);
                holder.mAddRefuseBtn = (Button) convertView.findViewById(R.id.family_add_refuse_btn);
                holder.mAuthSwitch = (ImageView) convertView.findViewById(R.id.family_auth_switch);
                holder.mUserAccountTv = (TextView) convertView.findViewById(R.id.family_member_account_tv);
                holder.mUserLikeNameTv = (TextView) convertView.findViewById(R.id.family_member_like_name_tv);
                holder.mUserPhotoImgview = (CircleImageView) convertView.findViewById(R.id.family_photo_imgview);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FamilyInfo familyInfo = mInvitorList.get(position);

            // Recycled rows keep the visibility from their last bind, so every control is hidden
            // first. Only MEMBER_CONFIRM rows show the confirm and refuse buttons, and the auth
            // switch stays hidden in all rows.
            holder.mAddConfirmBtn.setVisibility(View.GONE);
            holder.mAddRefuseBtn.setVisibility(View.GONE);
            holder.mAuthSwitch.setVisibility(View.GONE);
            if (familyInfo.getConfirmType() == FamilyConfirmType.MEMBER_CONFIRM) {
                // 成员邀请,长辈申请
                holder.mAddConfirmBtn.setVisibility(View.VISIBLE);
                holder.mAddRefuseBtn.setVisibility(View.VISIBLE);
            }
            // 加载头像
            if (mPhotosMap.get(familyInfo.getCreateUserAccount()) != null) {
                mHttpPhotoFetcher.loadImage(mPhotosMap.get(familyInfo.getCreateUserAccount()), holder.mUserPhotoImgview, true);
            } else {
                holder.mUserPhotoImgview.setImageResource(R.drawable.people);
            }

            // A new listener is made on each bind so that the click acts on this row's FamilyInfo;
            // both buttons share it and are told apart by view id.
            holder.mAddConfirmBtn.setOnClickListener(new ClickListener(familyInfo));
            holder.mAddRefuseBtn.setOnClickListener(new ClickListener(familyInfo));
            holder.mUserAccountTv.setText(familyInfo.getCreateUserAccount());
            holder.mUserLikeNameTv.setText(familyInfo.getCreateUserLikeName());

            return convertView;
        }

    }

    private final class ViewHolder {
        public ImageView mAuthSwitch;
        public TextView mUserAccountTv;
        public TextView mUserLikeNameTv;
        public Button mAddConfirmBtn;
        public Button mAddRefuseBtn;
        public CircleImageView mUserPhotoImgview;
    }

    class ClickListener implements View.OnClickListener {

        private FamilyInfo familyInfo;

        /**
         * Holds the family from the row that was bound, so the action applies to that entry even
         * after the list changes.
         */
        public ClickListener(FamilyInfo familyInfo) {
            super();
            this.familyInfo = familyInfo;
        }

        @Override
        public void onClick(View v) {
            Session session = Session.getSession();
            switch (v.getId()) {
                case R.id.family_add_confirm_btn:
                    showProgDialog(getString(R.string.wait));
                    // Accepts on behalf of the logged-in user, taken from the session's user id.
                    session.confirmFamilyMember(1, familyInfo.getFamilyId(), session.getUserId(), ConfirmAction.ADD, new PlatformResultHandler() {
                        @Override
                        public void onSuccess(PlatformResult result) {
                            // The list is cut down to the accepted family, marked IS_CONFIRMED
                            // locally so that its buttons disappear while requestFamilyInfo
                            // decides which screen comes next. The dialog is not dismissed here
                            // because requestFamilyInfo does it.
                            mInvitorList.clear();
                            familyInfo.setConfirmType(FamilyConfirmType.IS_CONFIRMED);  // 暂时设置为已验证的家庭
                            mInvitorList.add(familyInfo);
                            if (mInvitorAdapter != null) {
                                mInvitorAdapter.notifyDataSetChanged();
                            }
                            requestFamilyInfo();
                        }

                        @Override
                        public void onOtherFailure(PlatformResult result, HttpException ex) {
                            dismissProgDialog();
                            HttpExceptionHandler.handler(mContext, ex);
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult result, int responsecode) {
                            dismissProgDialog();
                            ToastUtil.showToast(ErrorCode.getPlatformErrorString(responsecode));
                        }
                    });
                    break;
                case R.id.family_add_refuse_btn:
                    showProgDialog(getString(R.string.wait));
                    session.confirmFamilyMember(1, familyInfo.getFamilyId(), session.getUserId(), ConfirmAction.REFUSE, new PlatformResultHandler() {
                        @Override
                        public void onSuccess(PlatformResult result) {
                            dismissProgDialog();
                            // Only the refused family is removed, and the user stays on the page
                            // with any remaining entries; if none are left, the list is empty.
                            mInvitorList.remove(familyInfo);
                            if (mInvitorAdapter != null) {
                                mInvitorAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onOtherFailure(PlatformResult result, HttpException ex) {
                            // On either failure the dialog closes and the list is left unchanged,
                            // so the user can try again.
                            dismissProgDialog();
                            HttpExceptionHandler.handler(mContext, ex);
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult result, int responsecode) {
                            dismissProgDialog();
                            ToastUtil.showToast(ErrorCode.getPlatformErrorString(responsecode));
                        }
                    });
                    break;
            }
        }
    }
}
