/*
 * A plain bean with getters and setters and no logic. UserAccountManager stores it as JSON through
 * Gson, which uses the field names as the stored keys, so renaming a field loses that value in
 * every account already stored.
 */
package com.pritenor.video.account;

/**
 * The signed-in user: id and token for the backend, and the profile shown in the app.
 */
public class AccountInfo {
    private String userId;
    private String accessToken;
    private String nickName;
    private String avatarUrl;
    /**
     * An account whose gender was never set reads 0, Java's default, and Gson writes and reads
     * that 0 like any other value.
     */
    private int gender;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
