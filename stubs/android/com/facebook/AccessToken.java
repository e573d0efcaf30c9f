// Stand-in for the Facebook SDK's AccessToken: the token of the account the login screen vouched for,
// with that account's profile fields (answered by GraphRequest's "me" request).
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String userId;
    private final String email;
    private final String firstName;

    public AccessToken(String token, String userId, String email, String firstName) {
        this.token = token;
        this.userId = userId;
        this.email = email;
        this.firstName = firstName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    String getEmail() {
        return email;
    }

    String getFirstName() {
        return firstName;
    }
}
