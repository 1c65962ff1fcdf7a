package com.mathworks.installservicehandler.login;

/**
 * Stand-in for the installer framework's sign-in data bean. It is filled from JSON by field name
 * ({@code {"token":"..."}}); without a token nobody is signed in and the token is empty.
 */
public class UserLoginInfoImpl implements UserLoginInfo {

    private String token = "";

    public UserLoginInfoImpl() {
    }

    @Override
    public String getToken() {
        return token == null ? "" : token;
    }
}
