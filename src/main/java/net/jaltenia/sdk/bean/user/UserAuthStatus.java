/*
 * Authentication states of a user; the tests see a newly created user start at UNAUTH.
 */
package net.jaltenia.sdk.bean.user;

public enum UserAuthStatus {
    UNAUTH, AUTHING, AUTH_SUCCESS, AUTH_FAILURE
}
