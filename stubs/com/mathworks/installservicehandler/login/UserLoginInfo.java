package com.mathworks.installservicehandler.login;

/** Stand-in for the installer framework's sign-in data of a session: the access token. */
public interface UserLoginInfo {

    /** Returns the access token; empty when nobody is signed in. */
    String getToken();
}
