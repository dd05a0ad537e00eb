/*
 * Shows one family's creator row and two lists, applicants and members. Both lists are refilled
 * from the platform on every resume and then patched locally after each change the creator makes.
 * onCreate fixes mIsCreator once by comparing the family's creator id with the session's user id.
 * That flag decides which entries are listed, who may manage members and whether the invite entry
 * appears. A member-list reply rebuilds both lists and then asks for the photos of every account
 * it saw. The photos land in mPhotosMap, which the adapters read when they draw rows.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.velravik.video.sdk.platform.constant.FamilyMemberSource;
import com.velravik.video.sdk.platform.constant.FamilyMemberStatus;
import com.velravik.video.sdk.platform.entity.FamilyInfo;
import com.velravik.video.sdk.platform.entity.FamilyMemberInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.UserInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetFamilyInfoResult;
import com.velravik.video.sdk.platform.result.GetFamilyMemberListResult;
import com.velravik.video.sdk.platform.result.GetUserInfosResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One family: its creator, the accounts asking to join (which the creator accepts or refuses) and
 * its members. The creator can rename a member (remark), remove one, or switch a member's rights
 * on and off; the title's more-action menu invites members and opens the family settings.
 */
public class MyFamilyActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener, View.OnClickListener {
    /**
     * startActivity puts the family under this key and onCreate reads it back. PAGE_SIZE goes with
     * the single member-list request made on each resume.
     */
    private static final String EXTRA_FAMILY_INFO = "family_info";
    private static final int PAGE_SIZE = 100;

    /**
     * The family passed in. Its id goes into every platform call, and requestFamilyName overwrites
     * its name when the platform reports a newer one.
     */
    private FamilyInfo mFamilyInfo;
    private boolean mIsCreator;

    private TitleBar mTitleBar;
    private View mApplyLayout;
    private TextView mAlertTv;
    /**
     * Each adapter draws one of the two final lists below, so rows change by editing those lists
     * in place and notifying the adapter.
     */
    private MemberAdapter mApplyAdapter;
    private MemberAdapter mMemberAdapter;
    private PopupWindow mMoreActionWindow;

    /**
     * Final, because the adapters hold these exact list objects. They are cleared and refilled,
     * never reassigned.
     */
    private final List<FamilyMemberInfo> mApplyList = new ArrayList<>();
    private final List<FamilyMemberInfo> mMemberList = new ArrayList<>();
    /** Photo URL by account name. */
    private final Map<String, String> mPhotosMap = new HashMap<>();

    /**
     * familyInfo must not be null, since onCreate reads its creator id immediately.
     */
    public static void startActivity(Activity fromActivity, FamilyInfo familyInfo) {
        Intent intent = new Intent(fromActivity, MyFamilyActivity.class);
        intent.putExtra(EXTRA_FAMILY_INFO, familyInfo);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family);
        mFamilyInfo = (FamilyInfo) getIntent().getSerializableExtra(EXTRA_FAMILY_INFO);
        // A null creator id means the viewer is not the creator. The flag is never recomputed
        // while this screen lives.
        mIsCreator = mFamilyInfo.getCreateUserId() != null
                && mFamilyInfo.getCreateUserId().equals(Session.getSession().getUserId());
        // Photo views show the people drawable while their image loads.
        mHttpPhotoFetcher.setLoadingImage(R.drawable.people);
        initViews();
    }

    /**
     * The creator's row is filled from the family record, not from the member list. The final
     * showLists runs on empty lists, so the applicant section and the alert stay hidden until the
     * first reply.
     */
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setLeftImageResource(R.drawable.ic_back_black);
        mTitleBar.setTitle(TextUtils.isEmpty(mFamilyInfo.getFamilyName())
                ? getString(R.string.family_setting) : mFamilyInfo.getFamilyName());
        mTitleBar.setRightImageResource(R.drawable.ic_family_more_action);
        mTitleBar.setOnTitleViewClickListener(this);

        // The creator's row: the family record carries the creator's account and nickname.
        View creatorRow = findViewById(R.id.family_create_user_rl);
        ((TextView) creatorRow.findViewById(R.id.family_member_account_tv)).setText(mFamilyInfo.getCreateUserAccount());
        ((TextView) creatorRow.findViewById(R.id.family_member_like_name_tv)).setText(mFamilyInfo.getCreateUserLikeName());
        // The creator row reuses the member-row layout, so its accept, refuse and rights controls
        // are hidden. The creator cannot be answered or switched off.
        creatorRow.findViewById(R.id.family_add_confirm_btn).setVisibility(View.GONE);
        creatorRow.findViewById(R.id.family_add_refuse_btn).setVisibility(View.GONE);
        creatorRow.findViewById(R.id.family_auth_switch).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.family_create_user_title_tv)).setText(R.string.family_creater);

        mApplyLayout = findViewById(R.id.family_apply_user_rl);
        ((TextView) findViewById(R.id.family_apply_user_title)).setText(R.string.family_applicant);
        ((TextView) findViewById(R.id.family_member_title)).setText(R.string.family_member);
        mAlertTv = (TextView) findViewById(R.id.alert_tv);

        // true makes this adapter show the accept and refuse buttons; the member adapter never
        // shows them.
        mApplyAdapter = new MemberAdapter(mApplyList, true);
        ((ListView) findViewById(R.id.family_apply_user_listview)).setAdapter(mApplyAdapter);
        mMemberAdapter = new MemberAdapter(mMemberList, false);
        ListView memberListView = (ListView) findViewById(R.id.family_member_listview);
        memberListView.setAdapter(mMemberAdapter);
        // Only member rows get the long-click menu; applicant rows act through their own buttons.
        memberListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the creator manages members.
                if (mIsCreator) {
                    // position indexes mMemberList directly, because mMemberAdapter draws that
                    // list in order and the list view has no header rows.
                    showMemberActions(mMemberList.get(position));
                }
                // Returning true consumes the long click for every viewer, even when no menu
                // opens.
                return true;
            }
        });
        showLists();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after inviting someone or changing the family in its settings; not when the settings dissolved or
        // left it (onActivityResult finished this screen).
        if (!isFinishing()) {
            // onResume also runs right after onCreate, so the first load happens here. The two
            // requests are independent, and their replies may arrive in either order.
            requestMemberList();
            requestFamilyName();
        }
    }

    /** The family's name as the platform has it now (the settings screen renames it). */
    private void requestFamilyName() {
        Session.getSession().getFamilyInfoList(7, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                for (FamilyInfo info : ((GetFamilyInfoResult) result).getFamilyInfoList()) {
                    // A matching family with an empty name is skipped, so the title keeps its
                    // current text. Updating mFamilyInfo as well means the settings screen, opened
                    // later with this object, gets the new name.
                    if (info.getFamilyId() == mFamilyInfo.getFamilyId() && !TextUtils.isEmpty(info.getFamilyName())) {
                        mFamilyInfo.setFamilyName(info.getFamilyName());
                        mTitleBar.setTitle(info.getFamilyName());
                    }
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                // The member list reports failures; the title keeps the name it has.
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
            }
        });
    }

    private void requestMemberList() {
        Session.getSession().getFamilyMemberList(1, mFamilyInfo.getFamilyId(), 1, PAGE_SIZE, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // Clearing first makes each reply replace what the last resume loaded. Any local
                // edits since then give way to the platform's state.
                mApplyList.clear();
                mMemberList.clear();
                List<String> accounts = new ArrayList<>();
                // The creator's account goes first, so the creator row's photo comes in the same
                // request. Every member's account is added, including applicants a non-creator
                // never sees.
                accounts.add(mFamilyInfo.getCreateUserAccount());
                for (FamilyMemberInfo member : ((GetFamilyMemberListResult) result).getFamilyMemberList()) {
                    // An account asking to join waits in the applicants' list for the creator.
                    if (!member.isConfirmed() && member.getMemberSource() == FamilyMemberSource.MEMBER) {
                        // Case by case: an unconfirmed member whose source is MEMBER goes to the
                        // applicants for the creator and is dropped for anyone else. Any other
                        // unconfirmed member appears among the members only for the creator. A
                        // confirmed member is listed for everyone.
                        if (mIsCreator) {
                            mApplyList.add(member);
                        }
                    } else if (member.isConfirmed() || mIsCreator) {
                        mMemberList.add(member);
                    }
                    accounts.add(member.getUserAccount());
                }
                // The lists are shown before the photos arrive, so rows appear at once with the
                // default picture. requestPhotos redraws them later.
                showLists();
                requestPhotos(accounts);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                // On failure, both lists keep what the previous load put in them.
                ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                HttpExceptionHandler.handler(mContext, e);
            }
        });
    }

    private void showLists() {
        mApplyLayout.setVisibility(mApplyList.isEmpty() ? View.GONE : View.VISIBLE);
        // Invited accounts show among the members (to the creator) until they accept.
        boolean waiting = false;
        for (FamilyMemberInfo member : mMemberList) {
            // For a non-creator, every listed member is confirmed, so the alert never shows. For
            // the creator, one pending invitee is enough to set waiting to true.
            waiting |= !member.isConfirmed();
        }
        mAlertTv.setVisibility(waiting ? View.VISIBLE : View.GONE);
        mAlertTv.setText(R.string.family_wait_confirm_alert);
        mApplyAdapter.notifyDataSetChanged();
        mMemberAdapter.notifyDataSetChanged();
    }

    /**
     * mPhotosMap is keyed by user name, and that key is matched against getUserAccount in the
     * adapter and against the creator's account. Entries are only added or overwritten, so a URL
     * from an earlier load stays in the map.
     */
    private void requestPhotos(List<String> accounts) {
        Session.getUserInfos(2, accounts, new ArrayList<String>(), new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                for (UserInfo info : ((GetUserInfosResult) result).getUserInfos()) {
                    mPhotosMap.put(info.getUserName(), info.getPhotoUrl());
                }
                // The creator row is outside both adapters, so its photo is loaded here directly.
                // An empty or missing URL leaves that image as it is.
                String creatorPhoto = mPhotosMap.get(mFamilyInfo.getCreateUserAccount());
                if (!TextUtils.isEmpty(creatorPhoto)) {
                    mHttpPhotoFetcher.loadImage(creatorPhoto, (ImageView) findViewById(R.id.family_create_user_rl)
                            .findViewById(R.id.family_photo_imgview), true);
                }
                mApplyAdapter.notifyDataSetChanged();
                mMemberAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                // Photos are optional: rows keep the default picture.
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
            }
        });
    }

    /**
     * The dialog item's index picks the action: 0 edits the remark, and anything else deletes the
     * member.
     */
    private void showMemberActions(final FamilyMemberInfo member) {
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.family_item_edit_alias), getString(R.string.family_item_del_mem)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    showRemarkDialog(member);
                                } else {
                                    deleteMember(member);
                                }
                            }
                        })
                .show();
    }

    /**
     * The editor opens with the member's current remark. Cancel closes it without a request.
     */
    private void showRemarkDialog(final FamilyMemberInfo member) {
        final EditText remarkEdit = new EditText(this);
        remarkEdit.setPadding(20, 20, 20, 20);
        remarkEdit.setHint(R.string.please_edit_member_alias);
        remarkEdit.setText(member.getRemark());
        new AlertDialog.Builder(this)
                .setTitle(R.string.family_edit_member_alias)
                .setView(remarkEdit)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed and sent even when empty. For example, "  " becomes
                        // "", and the row then falls back to the nickname.
                        final String remark = remarkEdit.getText().toString().trim();
                        showProgDialog(getString(R.string.wait));
                        Session.getSession().setMemberRemark(3, mFamilyInfo.getFamilyId(), remark, member.getUserId(),
                                new MemberChangeHandler() {
                                    @Override
                                    public void onSuccess(PlatformResult result) {
                                        dismissProgDialog();
                                        // The local remark changes only after the platform accepts
                                        // it, so a failure leaves the old text on screen.
                                        member.setRemark(remark);
                                        mMemberAdapter.notifyDataSetChanged();
                                    }
                                });
                    }
                })
                .show();
    }

    private void deleteMember(final FamilyMemberInfo member) {
        showProgDialog(getString(R.string.wait));
        Session.getSession().deleteFamilyMember(4, mFamilyInfo.getFamilyId(), member.getUserId(), new MemberChangeHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                dismissProgDialog();
                // The member is removed from the list after success. showLists then recomputes the
                // alert, since the removed entry may have been the only one still pending.
                mMemberList.remove(member);
                showLists();
            }
        });
    }

    /** Switches a member's rights on or off (creator only). */
    private void toggleStatus(final FamilyMemberInfo member) {
        // The rights switch is visible to non-creators for confirmed members, so this check is
        // what stops them. They get a toast instead of a request.
        if (!mIsCreator) {
            ToastUtil.showToast(R.string.family_only_creater_can_change_auth);
            return;
        }
        // ENABLED becomes DISABLED, and DISABLED or any other value becomes ENABLED. The adapter
        // draws ic_off only for DISABLED, so the icon follows the status set here.
        final FamilyMemberStatus status = member.getFamilyMemberStatus() == FamilyMemberStatus.ENABLED
                ? FamilyMemberStatus.DISABLED : FamilyMemberStatus.ENABLED;
        showProgDialog(getString(R.string.wait));
        Session.getSession().setMemberStatus(5, mFamilyInfo.getFamilyId(), status, member.getUserId(), new MemberChangeHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                dismissProgDialog();
                // The status is stored only after success, so on failure the icon keeps its old
                // state.
                member.setFamilyMemberStatus(status);
                mMemberAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Accepts or refuses an account that asked to join; either way it leaves the applicants. */
    private void answerApplicant(final FamilyMemberInfo member, final ConfirmAction action) {
        showProgDialog(getString(R.string.wait));
        Session.getSession().confirmFamilyMember(6, mFamilyInfo.getFamilyId(), member.getUserId(), action,
                new MemberChangeHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        dismissProgDialog();
                        // With ADD, the entry is marked confirmed and appended to the members'
                        // end, where its rights switch now shows. With REFUSE, it simply
                        // disappears. The next resume reloads both lists in the platform's order.
                        mApplyList.remove(member);
                        if (action == ConfirmAction.ADD) {
                            member.setIsConfirmed(true);
                            mMemberList.add(member);
                        }
                        showLists();
                    }
                });
    }

    /** Failures of the member changes: the progress dialog goes and the reason is shown. */
    private abstract class MemberChangeHandler implements PlatformResultHandler {
        /**
         * Failures leave the lists and the member objects untouched, so rows keep their state from
         * before the change. onSuccess is left to each caller and must dismiss the progress dialog
         * itself.
         */
        @Override
        public void onCommandExecFailure(PlatformResult result, int errorCode) {
            dismissProgDialog();
            ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException e) {
            dismissProgDialog();
            HttpExceptionHandler.handler(mContext, e);
        }
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        // Both the left image and the back button close the screen. The right image opens the
        // action menu.
        if (view == TitleBar.TitleBarView.LEFT_IMAGE_VIEW || view == TitleBar.TitleBarView.BACK_BUTTON) {
            finish();
        } else if (view == TitleBar.TitleBarView.RIGHT_IMAGE_VIEW) {
            showMoreActions();
        }
    }

    private void showMoreActions() {
        // The window is built once and reused. Because mIsCreator never changes, the invite
        // entry's visibility set here stays correct.
        if (mMoreActionWindow == null) {
            View content = LayoutInflater.from(this).inflate(R.layout.popupwidonw_more_action, null);
            content.findViewById(R.id.more_action_add_family).setOnClickListener(this);
            content.findViewById(R.id.more_action_setting_family).setOnClickListener(this);
            // Only the creator invites members.
            content.findViewById(R.id.more_action_add_family).setVisibility(mIsCreator ? View.VISIBLE : View.GONE);
            mMoreActionWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The transparent background together with outside-touchable lets a touch outside
            // close the window. Passing true when it is built makes it focusable, so the back key
            // closes it too.
            mMoreActionWindow.setBackgroundDrawable(new ColorDrawable(0));
            mMoreActionWindow.setOutsideTouchable(true);
        }
        mMoreActionWindow.showAsDropDown(mTitleBar.getRightImageView());
    }

    @Override
    public void onClick(View v) {
        // Every click coming from the menu closes it first, before any new screen opens.
        if (mMoreActionWindow != null) {
            mMoreActionWindow.dismiss();
        }
        switch (v.getId()) {
            case R.id.more_action_add_family:
                FamilyAddMemberActivity.startActivity(this, mFamilyInfo, FamilyAddMemberActivity.CATEGORY_FAMILY);
                break;
            case R.id.more_action_setting_family:
                FamilySettingsActivity.startActivity(this, mFamilyInfo);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The family was dissolved or left in its settings: there is nothing to show any more.
        if (requestCode == FamilySettingsActivity.REQUEST_CODE_MY_FAMILY
                && resultCode == FamilySettingsActivity.RESULT_CODE_CLOSE_MY_FAMILY) {
            finish();
        }
    }

    /** Rows of item_family_member: photo, account, nickname or remark, and per list its controls. */
    private final class MemberAdapter extends BaseAdapter {
        /**
         * mList is the same object as mApplyList or mMemberList, so edits to that list show here
         * after a notify.
         */
        private final List<FamilyMemberInfo> mList;
        private final boolean mApplicants;

        MemberAdapter(List<FamilyMemberInfo> list, boolean applicants) {
            mList = list;
            mApplicants = applicants;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so everything below is set on every call, including visibility
            // and listeners. Otherwise, a reused row could keep another member's photo, buttons or
            // click target.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_family_member, parent, false);
            }
            final FamilyMemberInfo member = mList.get(position);
            CircleImageView photo = (CircleImageView) convertView.findViewById(R.id.family_photo_imgview);
            String photoUrl = mPhotosMap.get(member.getUserAccount());
            // With no URL the default picture is set explicitly, so a reused row does not keep the
            // previous member's photo.
            if (TextUtils.isEmpty(photoUrl)) {
                photo.setImageResource(R.drawable.people);
            } else {
                mHttpPhotoFetcher.loadImage(photoUrl, photo, true);
            }
            ((TextView) convertView.findViewById(R.id.family_member_account_tv)).setText(member.getUserAccount());
            ((TextView) convertView.findViewById(R.id.family_member_like_name_tv)).setText(
                    TextUtils.isEmpty(member.getRemark()) ? member.getUserLikeName() : member.getRemark());

            Button confirmBtn = (Button) convertView.findViewById(R.id.family_add_confirm_btn);
            Button refuseBtn = (Button) convertView.findViewById(R.id.family_add_refuse_btn);
            ImageView authSwitch = (ImageView) convertView.findViewById(R.id.family_auth_switch);
            confirmBtn.setVisibility(mApplicants ? View.VISIBLE : View.GONE);
            refuseBtn.setVisibility(mApplicants ? View.VISIBLE : View.GONE);
            // Rights matter only for members who have joined.
            authSwitch.setVisibility(!mApplicants && member.isConfirmed() ? View.VISIBLE : View.GONE);
            // Only DISABLED draws the off icon; any other status draws on.
            authSwitch.setImageResource(member.getFamilyMemberStatus() == FamilyMemberStatus.DISABLED
                    ? R.drawable.ic_off : R.drawable.ic_on);
            confirmBtn.setText(R.string.family_agree);
            refuseBtn.setText(R.string.family_refuse);
            // The listeners are made again on each bind, so they act on the member at this
            // position, not on one a reused row showed before.
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerApplicant(member, ConfirmAction.ADD);
                }
            });
            refuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerApplicant(member, ConfirmAction.REFUSE);
                }
            });
            authSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleStatus still checks the creator flag, whoever taps the switch.
                    toggleStatus(member);
                }
            });
            return convertView;
        }
    }
}
