/*
 * Carries one family as the platform reports it. The id and name come in through the constructor.
 * The id has no setter, so it stays fixed for the object's life, while the name, the creator
 * fields and the confirmation type are set afterwards. The class is Serializable, and every field
 * is a primitive, a String or an enum, so the whole object can go through Java serialization.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.FamilyConfirmType;

import java.io.Serializable;

/**
 * A family (group of accounts sharing devices): id, name, its creator and where it stands for the logged-in user.
 */
public class FamilyInfo implements Serializable {

	private int familyId;
	private String familyName;
	private FamilyConfirmType confirmType;
	private String createUserId;
	private String createUserAccount;
	private String createUserPhoneCode;
	private String createUserLikeName;
	private long createTime;

	/**
	 * This constructor is the only way to set the id; the name can later change through
	 * setFamilyName.
	 */
	public FamilyInfo(int familyId, String familyName) {
		this.familyId = familyId;
		this.familyName = familyName;
	}

	public int getFamilyId() {
		return familyId;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public FamilyConfirmType getConfirmType() {
		return confirmType;
	}

	public void setConfirmType(FamilyConfirmType confirmType) {
		this.confirmType = confirmType;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserAccount() {
		return createUserAccount;
	}

	public void setCreateUserAccount(String createUserAccount) {
		this.createUserAccount = createUserAccount;
	}

	public void setCreateUserPhoneCode(String createUserPhoneCode) {
		this.createUserPhoneCode = createUserPhoneCode;
	}

	public String getCreateUserLikeName() {
		return createUserLikeName;
	}

	public void setCreateUserLikeName(String createUserLikeName) {
		this.createUserLikeName = createUserLikeName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
