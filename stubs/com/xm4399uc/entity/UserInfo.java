// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt): a signed-in user.
package com.xm4399uc.entity;

public class UserInfo {
    private final String uid;
    private final String token;
    private final String platformUid;

    public UserInfo(String uid, String token, String platformUid) {
        this.uid = uid;
        this.token = token;
        this.platformUid = platformUid;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPlatformUid() {
        return platformUid;
    }
}
