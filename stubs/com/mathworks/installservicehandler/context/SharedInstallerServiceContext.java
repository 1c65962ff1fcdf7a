package com.mathworks.installservicehandler.context;

import com.mathworks.installservicehandler.login.UserLoginInfo;

/** Stand-in for the installer framework's session context: host root, sign-in data and injected services. */
public interface SharedInstallerServiceContext {

    /** Returns the instance the session's injector provides for {@code type}. */
    <T> T getInstanceFor(Class<T> type);

    String getMatlabRoot();

    void setMatlabRoot(String matlabRoot);

    /** Returns the sign-in data, or null until some is set. */
    UserLoginInfo getLoginInfo();

    void setLoginInfo(UserLoginInfo loginInfo);
}
