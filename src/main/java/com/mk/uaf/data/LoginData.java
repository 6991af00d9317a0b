/*
 * Holds the logged-in user's credentials and identity as strings, plus which of three login types
 * was used. It is a plain Serializable holder with no checks and no equality beyond object
 * identity, so any mix of its fields may be null at once.
 */
package com.mk.uaf.data;

import java.io.Serializable;

/**
 * Session of the logged-in user. All fields are null until they are set; SharedOptions stores and
 * reads them one by one.
 */
public class LoginData implements Serializable {
    private String authorizationId;
    private String authorizationName;
    private String userId;
    private String loginUser;
    private String loginPassword;
    /**
     * Null until set, like the strings; a switch on it must test for null first, or it throws
     * NullPointerException.
     */
    private LoginType loginType;

    public enum LoginType {
        UAFOOTBALL, VK, FACEBOOK
    }

    public String getAuthorizationId() {
        return authorizationId;
    }

    public void setAuthorizationId(String authorizationId) {
        this.authorizationId = authorizationId;
    }

    public String getAuthorizationName() {
        return authorizationName;
    }

    public void setAuthorizationName(String authorizationName) {
        this.authorizationName = authorizationName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(String loginUser) {
        this.loginUser = loginUser;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }
}
