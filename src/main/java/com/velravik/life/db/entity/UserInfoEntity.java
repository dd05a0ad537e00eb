/*
 * Stores one user account profile in a SQLite row, from credentials and display details to login
 * flags, account type and gesture code. toContentValues maps the fields to columns, turning
 * booleans into 1 or 0 and the account type into its number through AccountType. restore reverses
 * this by column position, so the cursor must list columns in table order.
 */
package com.velravik.life.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.velravik.life.db.base.EntityBean;

/**
 * 用户资料信息表
 */
public class UserInfoEntity extends EntityBean {
    /**
     * 默认的手势密码
     */
    public static final String GESTURE_CODE_DEFAULT = "";

    /**
     * 数据表字段
     */
    public static final String FIELD_ACCOUNT_NAME = "acc_name";  //账号名称（手机号或邮箱）
    public static final String FIELD_ACCOUNT_PWD = "acc_pwd";  //密码
    public static final String FIELD_PHOTO_URL = "photo_url";  //用户头像url
    public static final String FIELD_ALIAS = "alias";  //昵称
    public static final String FIELD_SIGN = "sign";    //签名信息
    public static final String FIELD_LAST_LOGIN_TIME = "last_login_time";  //上次登录时间
    public static final String FIELD_HAS_LOGIN = "has_login";  //是否登录过
    public static final String FIELD_REM_PWD = "rem_pwd";  //是否记住密码
    public static final String FIELD_PHONE_CODE = "phone_code";
    public static final String FIELD_ACCOUNT_TYPE = "account_type";    //账号类型，有手机号和邮箱
    public static final String FIELD_GESTURE_CODE = "gesture_code";   //手势密码

    /**
     * 数据字段索引
     */
    public static final int FIELD_ACCOUNT_NAME_INDEX = 1;
    /**
     * Positions follow the CREATE order with _id at 0, ending with gesture_code at 11; restore
     * depends on this order.
     */
    public static final int FIELD_ACCOUNT_PWD_INDEX = FIELD_ACCOUNT_NAME_INDEX + 1;
    public static final int FIELD_PHOTO_URL_INDEX = FIELD_ACCOUNT_PWD_INDEX + 1;
    public static final int FIELD_ALIAS_INDEX = FIELD_PHOTO_URL_INDEX + 1;
    public static final int FIELD_SIGN_INDEX = FIELD_ALIAS_INDEX + 1;
    public static final int FIELD_LAST_LOGIN_TIME_INDEX = FIELD_SIGN_INDEX + 1;
    public static final int FIELD_HAS_LOGIN_INDEX = FIELD_LAST_LOGIN_TIME_INDEX + 1;
    public static final int FIELD_REM_PWD_INDEX = FIELD_HAS_LOGIN_INDEX + 1;
    public static final int FIELD_PHONE_CODE_INDEX = FIELD_REM_PWD_INDEX + 1;
    public static final int FIELD_ACCOUNT_TYPE_INDEX = FIELD_PHONE_CODE_INDEX + 1;
    public static final int FIELD_GESTURE_CODE_INDEX = FIELD_ACCOUNT_TYPE_INDEX + 1;


    /**
     * 创建表格的SQL语句
     *
     * @return SQL语句
     */
    public static String getCreateSQL() {
        // acc_name is UNIQUE, so a plain insert with an account name that already has a row is
        // rejected.
        return "CREATE TABLE IF NOT EXISTS " + getTableName(UserInfoEntity.class) + "("
                + "_id INTEGER PRIMARY KEY NOT NULL, "
                + FIELD_ACCOUNT_NAME + " TEXT UNIQUE,"
                + FIELD_ACCOUNT_PWD + " TEXT, "
                + FIELD_PHOTO_URL + " TEXT, "
                + FIELD_ALIAS + " TEXT, "
                + FIELD_SIGN + " TEXT, "
                + FIELD_LAST_LOGIN_TIME + " INTEGER, "
                + FIELD_HAS_LOGIN + " INTEGER, "
                + FIELD_REM_PWD + " INTEGER, "
                + FIELD_PHONE_CODE + " TEXT, "
                + FIELD_ACCOUNT_TYPE + " INTEGER, "
                + FIELD_GESTURE_CODE + " TEXT "
                + ")";
    }


    public String mAccName;
    public String mAccPwd;
    public String mPhotoUrl;
    public String mAlias;
    public String mSign;
    public long mLastLoginTime;
    public boolean mHasLogin;
    public boolean mRemPwd;
    public String mPhoneCode;
    public AccountType mAccountType;
    /**
     * Only objects built in code start with this default; restore replaces it with whatever the
     * column holds.
     */
    public String mGestureCode = GESTURE_CODE_DEFAULT; //默认的手势密码为空


    @Override
    public ContentValues toContentValues() {
        ContentValues cvs = new ContentValues();
        // When mId is -1, _id is omitted and SQLite assigns the row id on insert.
        if (mId != -1) {
            cvs.put("_id", mId);
        }

        cvs.put(FIELD_ACCOUNT_NAME, mAccName);
        cvs.put(FIELD_ACCOUNT_PWD, mAccPwd);
        cvs.put(FIELD_PHOTO_URL, mPhotoUrl);
        cvs.put(FIELD_ALIAS, mAlias);
        cvs.put(FIELD_SIGN, mSign);
        cvs.put(FIELD_LAST_LOGIN_TIME, mLastLoginTime);
        cvs.put(FIELD_HAS_LOGIN, mHasLogin ? 1 : 0);
        cvs.put(FIELD_REM_PWD, mRemPwd ? 1 : 0);
        cvs.put(FIELD_PHONE_CODE, mPhoneCode);
        // mAccountType must be set before this call, since getNum is invoked on it. PHONE is
        // stored as 0 and EMAIL as 1.
        cvs.put(FIELD_ACCOUNT_TYPE, mAccountType.getNum());
        cvs.put(FIELD_GESTURE_CODE, mGestureCode);

        return cvs;
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(0);
        mAccName = cursor.getString(FIELD_ACCOUNT_NAME_INDEX);
        mAccPwd = cursor.getString(FIELD_ACCOUNT_PWD_INDEX);
        mPhotoUrl = cursor.getString(FIELD_PHOTO_URL_INDEX);
        mAlias = cursor.getString(FIELD_ALIAS_INDEX);
        mSign = cursor.getString(FIELD_SIGN_INDEX);
        mLastLoginTime = cursor.getLong(FIELD_LAST_LOGIN_TIME_INDEX);
        // Only a stored 1 becomes true, for either flag.
        mHasLogin = (cursor.getInt(FIELD_HAS_LOGIN_INDEX) == 1);
        mRemPwd = (cursor.getInt(FIELD_REM_PWD_INDEX) == 1);
        mPhoneCode = cursor.getString(FIELD_PHONE_CODE_INDEX);
        // An account_type number that AccountType does not know is read back as PHONE.
        mAccountType = AccountType.getType(cursor.getInt(FIELD_ACCOUNT_TYPE_INDEX));
        mGestureCode = cursor.getString(FIELD_GESTURE_CODE_INDEX);
    }

    /**
     * Pairs each account type with the integer kept in the account_type column.
     */
    public enum AccountType {
        PHONE(0),
        EMAIL(1);

        private int type;

        private AccountType(int type) {
            this.type = type;

        }

        public int getNum() {
            return type;
        }

        /**
         * Maps a stored number back to a type: 0 gives PHONE, 1 gives EMAIL, and any other value,
         * such as 7, also gives PHONE.
         */
        public static AccountType getType(int i) {
            if (i == PHONE.type) {
                return PHONE;
            } else if (i == EMAIL.type) {
                return EMAIL;
            } else {
                return PHONE;
            }
        }
    }

}
