/*
 * Builds a UserAuth command whose session key is computed from the given username and password,
 * with app type number, language and location in the body.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.AppType;

public class UserAuthRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserAuthRequest(int requestId, String username, String password, String appDid, AppType appType,
                           String appLang, String location) {
        super("UserAuth", requestId);
        this.session_key = createSessionKey(username, password);
        this.setAppDid(appDid);
        // Null language or location become empty strings; appType must not be null, since getNum
        // is called on it.
        if (appLang == null)
            appLang = "";
        if (location == null)
            location = "";
        body.app_type = appType.getNum();
        body.app_lang = appLang;
        body.location = location;
    }

    private class Body {
        public int app_type;
        public String app_lang;
        public String location;
    }


}
