package com.mathworks.matlab_login;

import com.google.inject.Module;

/** Stand-in for the host application's sign-in query: nobody is signed in. */
public class MatlabLogin {

    private MatlabLogin() {
    }

    /** Always "not signed in", with the token "". */
    public static LoginInfo isUserLoggedIn(int level, String clientString, Module modules) {
        return new LoginInfo() {
            @Override
            public boolean getLogInStatus() {
                return false;
            }

            @Override
            public String getToken() {
                return "";
            }
        };
    }
}
