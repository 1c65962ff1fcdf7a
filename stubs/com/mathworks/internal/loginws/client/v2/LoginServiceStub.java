package com.mathworks.internal.loginws.client.v2;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContextFactory;

/**
 * Stand-in for the sign-in web service's client stub. There is no network access and no sign-in
 * service here: the stub has a service client whose options the caller configures, its ping answers
 * the endpoint those options point at, and it signs nobody in.
 */
public class LoginServiceStub extends Stub implements LoginService {

    public LoginServiceStub() throws AxisFault {
        _serviceClient = new ServiceClient(ConfigurationContextFactory.createEmptyConfigurationContext(), null);
    }

    @Override
    public LoginReturn getLoginToken(String firstArg, String secondArg, String thirdArg, String fourthArg)
            throws RemoteException {
        throw refused();
    }

    @Override
    public ExpandTokenReturn expandToken(String firstArg, String secondArg, String thirdArg, String fourthArg)
            throws RemoteException {
        throw refused();
    }

    @Override
    public ValidateReturn validate(String firstArg, String secondArg, String thirdArg, String fourthArg)
            throws RemoteException {
        throw refused();
    }

    /** Returns the endpoint address the options point at. */
    @Override
    public String ping() {
        return _serviceClient.getOptions().getTo() == null ? "" : _serviceClient.getOptions().getTo().getAddress();
    }

    private RemoteException refused() {
        return new RemoteException("The sign-in service stand-in at " + ping() + " signs nobody in");
    }
}
