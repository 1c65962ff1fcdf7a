package com.mathworks.matlab_login;

/** Stand-in for the host application's sign-in state. */
public interface LoginInfo {

    boolean getLogInStatus();

    String getToken();
}
