package com.mathworks.internal.loginws.client.v2;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;

/** Stand-in for the sign-in web service's client stub: there is no network access, so it cannot be made. */
public class LoginServiceStub extends Stub implements LoginService {

    public LoginServiceStub() throws AxisFault {
        throw new AxisFault("LoginServiceStub: not provided by the stand-in (no network access)");
    }

    @Override
    public LoginReturn getLoginToken(String firstArg, String secondArg, String thirdArg, String fourthArg) {
        throw new UnsupportedOperationException("LoginServiceStub.getLoginToken: not provided by the stand-in");
    }

    @Override
    public ExpandTokenReturn expandToken(String firstArg, String secondArg, String thirdArg, String fourthArg) {
        throw new UnsupportedOperationException("LoginServiceStub.expandToken: not provided by the stand-in");
    }

    @Override
    public ValidateReturn validate(String firstArg, String secondArg, String thirdArg, String fourthArg) {
        throw new UnsupportedOperationException("LoginServiceStub.validate: not provided by the stand-in");
    }

    @Override
    public String ping() {
        throw new UnsupportedOperationException("LoginServiceStub.ping: not provided by the stand-in");
    }
}
