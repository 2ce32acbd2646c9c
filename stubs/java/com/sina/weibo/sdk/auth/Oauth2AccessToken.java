// Stands for the Weibo SDK's sign-in answer (com.sina.weibo.sdk.auth.Oauth2AccessToken), which no registry serves.
package com.sina.weibo.sdk.auth;

/** The signed-in Weibo user and the token the app's account server trades for its own account. */
public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /**
     * Always false here, since uid and token stay empty and have no setters, whereas the SDK's
     * token holds the values Weibo returned at sign-in.
     */
    public boolean isSessionValid() {
        return uid != null && !uid.isEmpty() && token != null && !token.isEmpty();
    }
}
