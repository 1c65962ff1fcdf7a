/*
 * Wraps the LoginService stub in an injectable proxy. Guice supplies the proxy configuration and
 * system properties to the WebServiceProxy base. The three protected overrides give that base a
 * stub factory, the key "loginws" and a default endpoint. Every LoginService method passes its
 * arguments unchanged to the object getNewInner returns and hands back that object's result.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.google.inject.Inject;
import com.mathworks.internal.loginws.client.v2.ExpandTokenReturn;
import com.mathworks.internal.loginws.client.v2.LoginReturn;
import com.mathworks.internal.loginws.client.v2.LoginService;
import com.mathworks.internal.loginws.client.v2.LoginServiceStub;
import com.mathworks.internal.loginws.client.v2.ValidateReturn;
import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.webproxy.ProxyConfiguration;

import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.axis2.AxisFault;

public class LoginServiceProxy extends WebServiceProxy<LoginServiceStub> implements LoginService {


    /**
     * The constructor is package-private and marked for Guice, so code outside this package gets
     * instances from an injector, which fills both parameters.
     */
    @Inject
    LoginServiceProxy(ProxyConfiguration configuration, Properties systemProperties) {
        super(configuration, systemProperties);
    }

    @Override
    protected LoginServiceStub createStubInstance() throws AxisFault {
        return new LoginServiceStub();
    }

    @Override
    protected String getPropertyKey() {
        return "loginws";
    }

    @Override
    protected String getDefaultEndpointURL() {
        return WSEndPoints.getLoginWSEndPoint();
    }

    /**
     * Each call asks getNewInner for the stub again instead of holding one here, and any
     * RemoteException from the stub propagates to the caller.
     */
    public LoginReturn getLoginToken(String firstArg, String secondArg, String thirdArg, String fourthArg) throws RemoteException {
        return this.getNewInner().getLoginToken(firstArg, secondArg, thirdArg, fourthArg);
    }

    public ExpandTokenReturn expandToken(String firstArg, String secondArg, String thirdArg, String fourthArg) throws RemoteException {
        return this.getNewInner().expandToken(firstArg, secondArg, thirdArg, fourthArg);
    }

    @Override
    public String ping() throws RemoteException {
        return this.getNewInner().ping();
    }

    public ValidateReturn validate(String firstArg, String secondArg, String thirdArg, String fourthArg) throws RemoteException {
        return this.getNewInner().validate(firstArg, secondArg, thirdArg, fourthArg);
    }
}
