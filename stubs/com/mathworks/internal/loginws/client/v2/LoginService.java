package com.mathworks.internal.loginws.client.v2;

import java.rmi.RemoteException;

/** Stand-in for the sign-in web service's interface (only unused code refers to it). */
public interface LoginService {

    LoginReturn getLoginToken(String firstArg, String secondArg, String thirdArg, String fourthArg)
            throws RemoteException;

    ExpandTokenReturn expandToken(String firstArg, String secondArg, String thirdArg, String fourthArg)
            throws RemoteException;

    ValidateReturn validate(String firstArg, String secondArg, String thirdArg, String fourthArg)
            throws RemoteException;

    String ping() throws RemoteException;
}
