/*
 * Settings key names; implementing UserInfoKey also exposes the login account keys through this
 * class.
 */
package com.velravik.life.preference;

public class SettingsPrefsKey implements GlobalPrefsKey.UserInfoKey{
    public static final String KEY_PLAY_MODE = "play_mode";
    public static final String KEY_IS_AUTO_LOGIN = "is_auto_login";
    public static final String KEY_LOGIN_PASSWORD = "login_password";
    public static final String KEY_IS_FIRST_LOGIN = "is_first_login";
}
