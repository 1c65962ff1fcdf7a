/*
 * Base for Axis2 stub wrappers: subclasses supply the stub, a property key and a default endpoint.
 * getNewInner builds a fresh stub each call, stores it in inner, then sets its endpoint, timeout
 * and proxy options, which need inner already assigned.
 */
package com.mathworks.supportsoftwareinstaller.services;

import com.mathworks.mlwebservices.BaseOptionsConfigurator;
import com.mathworks.mlwebservices.webproxy.ProxyOptionsConfigurator;
import com.mathworks.webproxy.ProxyConfiguration;

import java.util.Properties;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.Stub;

abstract class WebServiceProxy<T extends Stub>
{
    private final Properties props;
    private final ProxyConfiguration proxyConfiguration;
    private T inner;

    WebServiceProxy(ProxyConfiguration proxyConfiguration, Properties props)
    {
        this.proxyConfiguration = proxyConfiguration;
        this.props = props;
    }

    protected abstract T createStubInstance() throws AxisFault;

    protected abstract String getPropertyKey();

    protected abstract String getDefaultEndpointURL();

    protected T getNewInner() throws AxisFault
    {
        inner = createStubInstance();
        configureOptions();
        return inner;
    }

    private void configureOptions()
    {
        Options options = inner._getServiceClient().getOptions();
        String endPointURL = getEndpointURL();

        new BaseOptionsConfigurator(endPointURL, getTimeOut()).configureOptions(options);

        new ProxyOptionsConfigurator(proxyConfiguration, endPointURL).configureOptions(options);
    }

    private long getTimeOut()
    {
        long timeout;
        try
        {
            // A missing wsTimeout gives 20000, and a non-numeric value such as "abc" falls back to
            // 20000 too.
            timeout = Long.parseLong(props.getProperty("wsTimeout", String.valueOf(20000)));
        }
        catch (NumberFormatException nfe)
        {
            timeout = 20000;
        }

        return timeout;
    }

    private String getEndpointURL()
    {
        // Uses the endpoint set under the subclass's key in props, otherwise the subclass default.
        return props.getProperty(getPropertyKey(), getDefaultEndpointURL());
    }
}
