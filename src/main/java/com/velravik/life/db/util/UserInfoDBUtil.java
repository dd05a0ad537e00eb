/*
 * Reads and writes account rows in the user table. saveLoginUser clears the login flag on every
 * row before it inserts or updates the given account, so at most one row ends up flagged when it
 * is used. findLoginingUserInfo returns the first flagged row, which the device utilities depend
 * on. The other updates match on acc_name and report success when at least one row changed.
 */
package com.velravik.life.db.util;

import android.content.ContentValues;

import com.velravik.life.VelravikLife;
import com.velravik.life.db.DanaLifeDBUtils;
import com.velravik.life.db.entity.UserInfoEntity;

import java.util.List;

public class UserInfoDBUtil {

    /**
     * 保存一个已登录的用户
     */
    public static void saveLoginUser(String accName, String accPwd, String phoneCode, UserInfoEntity.AccountType type,
                                     boolean hasLogin, boolean remPwd, long lastLoginTime) {
        // The helper comes from the application-wide instance, which every method here reaches
        // through VelravikLife.getInstance().
        DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(VelravikLife.getInstance());

        ContentValues loginStateValues = new ContentValues();
        loginStateValues.put("has_login", 0);
        // Logs every account out first, so only the account saved below can carry the flag. If
        // hasLogin is false, no account is logged in afterwards.
        dbUtil.update(UserInfoEntity.class, "has_login=?", new String[]{String.valueOf(1)}, loginStateValues);

        UserInfoEntity newUserInfo = new UserInfoEntity();
        newUserInfo.mAccName = accName;
        newUserInfo.mAccPwd = accPwd;
        newUserInfo.mPhoneCode = phoneCode;
        newUserInfo.mLastLoginTime = lastLoginTime;
        newUserInfo.mHasLogin = hasLogin;
        newUserInfo.mRemPwd = remPwd;
        newUserInfo.mAccountType = type;

        List<UserInfoEntity> oldUserInfoList = dbUtil.findBySelection(VelravikLife.getInstance(), UserInfoEntity.class,
                "acc_name=?", new String[]{accName}, null, null, null);
        // A new account is inserted with all fields. An existing one only gets the columns listed
        // below, so photo, alias, sign and gesture code are kept.
        if (oldUserInfoList == null || oldUserInfoList.size() <= 0) {
            dbUtil.save(UserInfoEntity.class, newUserInfo);
        } else {
            ContentValues values = new ContentValues();
            values.put("acc_pwd", newUserInfo.mAccPwd);
            values.put("phone_code", newUserInfo.mPhoneCode);
            values.put("has_login", newUserInfo.mHasLogin);
            values.put("last_login_time", newUserInfo.mLastLoginTime);
            values.put("rem_pwd", newUserInfo.mRemPwd);
            values.put("account_type", newUserInfo.mAccountType.getNum());
            dbUtil.update(UserInfoEntity.class, "acc_name=?", new String[]{accName}, values);
        }
    }

    /**
     * 更新用户的信息
     *
     * @param account 用户账号
     * @param photoUrl 头像路径
     * @param alias 昵称
     * @param sign 个性签名
     */
    public static boolean updateUserInfo(String account, String photoUrl, String alias, String sign) {
        // Null arguments leave their columns unchanged, so callers can update one field alone.
        ContentValues cv = new ContentValues();
        if (photoUrl != null) {
            cv.put("photo_url", photoUrl);
        }
        if (alias != null) {
            cv.put("alias", alias);
        }
        if (sign != null) {
            cv.put("sign", sign);
        }
        boolean ret = DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).update(UserInfoEntity.class,
                "acc_name=?", new String[]{account}, cv) > 0;
        return ret;
    }

    /**
     * 根据用户账号改变手势密码
     *
     * @param account     用户账号
     * @param gestureCode 要改成的手势密码
     */
    public static boolean updateGestureCodeByUser(String account, String gestureCode) {
        ContentValues cv = new ContentValues();
        // Only gesture_code changes. The result is false when no row has this account name.
        cv.put("gesture_code", gestureCode);
        boolean ret = DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).update(UserInfoEntity.class,
                "acc_name=?", new String[]{account}, cv) > 0;
        return ret;
    }

    /**
     * 查询全部用户
     */
    public static List<UserInfoEntity> findAllUsers() {
        // Null selection and order return every stored account in whatever order the helper gives.
        return DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).findBySelection(VelravikLife.getInstance(), UserInfoEntity.class,
                null, null, null, null, null);
    }

    /**
     * 根据用户类型查询用户
     *
     * @param type 用来查询的用户类型
     */
    public static List<UserInfoEntity> findUsersByType(UserInfoEntity.AccountType type) {
        return DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).findBySelection(VelravikLife.getInstance(), UserInfoEntity.class,
                "account_type=?", new String[]{String.valueOf(type.getNum())}, null, null, null);
    }

    /**
     * 找到正在登录的用户
     */
    public static UserInfoEntity findLoginingUserInfo() {
        // Uses has_login = 1, which saveLoginUser keeps to at most one row. Returns null when
        // nobody is logged in, which callers such as DeviceInfoDBUtil do not check.
        List<UserInfoEntity> userList = DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).findBySelection(VelravikLife.getInstance(), UserInfoEntity.class,
                "has_login=?", new String[]{String.valueOf(1)}, null, null, null);
        if (userList.size() > 0) {
            return userList.get(0);
        }
        return null;
    }

    /**
     * 找到指定名称的用户信息
     *
     * @param account  用户账号
     */
    public static UserInfoEntity findUser(String account) {
        // Exact match on acc_name. Returns null when the account is unknown.
        List<UserInfoEntity> userList = DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).findBySelection(VelravikLife.getInstance(), UserInfoEntity.class,
                "acc_name=?", new String[]{account}, null, null, null);
        if (userList.size() > 0) {
            return userList.get(0);
        }
        return null;
    }

    /**
     * 根据用户名改变用户的登录状态
     *
     * @param accName 用户账号名
     * @param isLogin 是否登陆
     */
    public static boolean changeLoginStateByUserName(String accName, boolean isLogin, long lastLoginTime) {
        // Unlike saveLoginUser, this does not clear other accounts' flags, so logging one in here
        // can leave two flagged rows. last_login_time is written only on login, so logout keeps
        // the old time.
        ContentValues cv = new ContentValues();
        cv.put("has_login", isLogin ? 1 : 0);
        if (isLogin) {
            cv.put("last_login_time", lastLoginTime);
        }
        boolean ret = DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).update(UserInfoEntity.class,
                "acc_name=?", new String[]{accName}, cv) > 0;
        return ret;
    }

    /**
     * 找到上一次登录的用户
     */
    public static UserInfoEntity findLastLoginUser() {
        // Orders by last_login_time, newest first, and limits the result to one row.
        List<UserInfoEntity> userInfoList = DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).findBySelection(VelravikLife.getInstance(), UserInfoEntity.class,
                null, null, null, null, "last_login_time DESC", 1);
        if (userInfoList != null && userInfoList.size() > 0) {
            return userInfoList.get(0);
        }
        return null;
    }

    /**
     * 找到上一次登录的用户(根据用户类型来找)
     */
    public static UserInfoEntity findLastLoginUserByType(UserInfoEntity.AccountType type) {
        // Same as findLastLoginUser, restricted to accounts whose account_type equals
        // type.getNum().
        List<UserInfoEntity> userInfoList = DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).findBySelection(VelravikLife.getInstance(), UserInfoEntity.class,
                "account_type=?", new String[]{String.valueOf(type.getNum())}, null, null, "last_login_time DESC", 1);
        if (userInfoList != null && userInfoList.size() > 0) {
            return userInfoList.get(0);
        }
        return null;
    }

    /**
     * 根据账号改变其密码
     *
     * @param accName 用户账号名
     */
    public static boolean changeUserPwd(String accName, String accPwd) {
        // Replaces only acc_pwd. The result is false when no row has this account name.
        ContentValues values = new ContentValues();
        values.put("acc_pwd", accPwd);
        DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(VelravikLife.getInstance());
        return dbUtil.update(UserInfoEntity.class, "acc_name=?", new String[]{accName}, values) > 0;
    }

}
