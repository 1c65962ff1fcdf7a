package com.mathworks.supportsoftwareinstaller.proxy;

import com.mathworks.mlwebservices.BaseOptionsConfigurator;
import com.mathworks.mlwebservices.webproxy.ProxyOptionsConfigurator;
import com.mathworks.webproxy.ProxyConfiguration;

import java.util.Properties;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.Stub;

/**
 * A generic Web Service Proxy that provides the following behaviour:<br>
 * <ul>
 * <li>Encapsulates behaviour required to configure the client with correct
 * endpoint URL, Proxy and Time Out values.
 * <li>Ability to provide override values for service endpoint via property
 * file.
 * </ul>
 * This class is intended to be extended by specific client implementations.
 * 
 * @param <T>
 *            Stub specific for Web Service being accessed.
 */
abstract class WebServiceProxy<T extends Stub> {

    private final ProxyConfiguration proxyConfiguration;
    /**
     * Replaced on every getNewInner call. configureOptions reads this field rather than taking a
     * parameter.
     */
    private T inner;
    private final Properties props;

    /**
     * Creates a new instance of this Web Service proxy. The supplied Proxy will
     * be used when invoking the service call. The properties will be used to
     * configure the specific Web Service.
     * 
     * @param proxyConfiguration
     *            Proxy details to be used when accessing the Web Service.
     */
    WebServiceProxy(ProxyConfiguration proxyConfiguration, Properties props) {
        this.proxyConfiguration = proxyConfiguration;
        this.props = props;
    }

    /**
     * Creates a new instance of the stub and configures its options.
     * 
     * @return The stub specific to this Web Service proxy.
     * @throws AxisFault
     */
    protected T getNewInner() throws AxisFault {
        // The stub must be assigned before configureOptions, which reads inner.
        inner = createStubInstance();
        configureOptions();
        return inner;
    }

    /**
     * Creates an instance of the stub specific to the implementing proxy class.
     * 
     * @return A new instance of the stub specific to the implementing proxy
     *         class.
     * @throws AxisFault
     */
    protected abstract T createStubInstance() throws AxisFault;

    /**
     * Provide the key under which the Properties object may hold the default
     * endpoint for this service.
     * 
     * @return Key for endpoint value in properties.
     */
    protected abstract String getPropertyKey();

    /**
     * Provide the default endpoint of this Web service.
     * 
     * @return default endpoint URL for this Web service
     */
    protected abstract String getDefaultEndpointURL();

    /**
     * Configures Axis Client Options to use correct configuration.
     */
    private void configureOptions() {

        final Options clientOptions = inner._getServiceClient()
                .getOptions();
        // One endpoint value feeds both configurators, so the timeout and proxy settings apply to
        // the same URL.
        final String endpointURL = getEndpointURL();

        final BaseOptionsConfigurator baseConfigurator = //
        new BaseOptionsConfigurator(endpointURL, getTimeOut());

        // Both configurators write into the same Options object owned by the stub's service
        // client. Base settings go in first.
        baseConfigurator.configureOptions(clientOptions);

        final ProxyOptionsConfigurator proxyConfigurator = //
        new ProxyOptionsConfigurator(proxyConfiguration, endpointURL);

        proxyConfigurator.configureOptions(clientOptions);
    }

    /**
     * Determines the required Time Out value. By default this is set to 20
     * seconds.
     * 
     * @return Time Out value for use by this client.
     */
    private long getTimeOut() {
        // The value is in milliseconds, with 20000 as the 20-second default. A non-numeric
        // "wsTimeout" falls back to 20000. Zero or a negative value is passed through unchanged.
        long timeOut;

        try {
            final String defaultTimeout = String.valueOf(20000);
            timeOut = Long.parseLong(props.getProperty(
                    "wsTimeout", defaultTimeout));
        } catch (NumberFormatException e) {
            timeOut = 20000;
        }

        return timeOut;
    }

    /**
     * Determines the endpoint URLs for the client to use - this may be
     * different from that in the wsdl as property file may override this.
     * 
     * @return Endpoint URL for this client.
     */
    private String getEndpointURL(){
        // A key present with an empty value returns "", not the default URL. Properties falls back
        // to the default only when the key is absent.
        return props.getProperty(getPropertyKey(), getDefaultEndpointURL());
    }
}
