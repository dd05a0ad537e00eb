package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.FamilyMemberSource;
import com.velravik.video.sdk.platform.constant.FamilyMemberStatus;

/**
 * One member of a family: the account, the creator's remark, whether the membership is confirmed and who started it.
 */
public class FamilyMemberInfo {

	private String userId;
	private String remark;
	private boolean isConfirmed;
	private FamilyMemberSource memberSource;
	private long createTime;
	private String userAccount;
	private String userLikeName;
	private String userPhoneCode;
	private FamilyMemberStatus familyMemberStatus;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isConfirmed() {
		return isConfirmed;
	}

	public void setIsConfirmed(boolean isConfirmed) {
		this.isConfirmed = isConfirmed;
	}

	public void setMemberSource(FamilyMemberSource memberSource) {
		this.memberSource = memberSource;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserLikeName(String userLikeName) {
		this.userLikeName = userLikeName;
	}

	public void setUserPhoneCode(String userPhoneCode) {
		this.userPhoneCode = userPhoneCode;
	}

	public void setFamilyMemberStatus(FamilyMemberStatus familyMemberStatus) {
		this.familyMemberStatus = familyMemberStatus;
	}
}
