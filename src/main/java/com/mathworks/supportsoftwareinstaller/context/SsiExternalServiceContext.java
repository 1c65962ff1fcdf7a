/*
 * Configures the service context for running the support software installer outside MATLAB by
 * supplying one Guice module that maps each service bridge interface to its implementation class.
 * The interfaces for configuring MATLAB, uninstalling and collecting entitlement data are bound to
 * no-op implementations. The usage data collector is the only binding scoped as a singleton. All
 * cached state and its accessors come from AbstractUnifiedServiceContextImpl.
 */
package com.mathworks.supportsoftwareinstaller.context;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.Scopes;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.supportsoftwareinstaller.api_bridge.CollectEntitlementForDduxApiBridge;
import com.mathworks.supportsoftwareinstaller.api_bridge.ConfigureMatlabAPIBridge;
import com.mathworks.supportsoftwareinstaller.api_bridge.UninstallAPIBridge;
import com.mathworks.supportsoftwareinstaller.api_bridge_impl.NoOpCollectEntitlementForDduxApiBridgeImpl;
import com.mathworks.supportsoftwareinstaller.api_bridge_impl.NoOpConfigureMatlabAPIBridgeImpl;
import com.mathworks.supportsoftwareinstaller.api_bridge_impl.NoOpUninstallAPIBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge.CacheQueryParamsServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ConfirmationServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.DownloadAndInstallServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinalizeServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinishActionsServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.LicenseInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.LoginServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.NextWidgetServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.NotesPanelServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ProgressPanelConfigServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ThirdPartyInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.WelcomePanelServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.WelcomePanelValidationsServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.CacheQueryParamsServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.ConfirmationServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.DownloadFinishActionsServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.FinalizeServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.InstallerLoginServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.NextWidgetServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.NotesPanelServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.ProgressPanelConfigServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.SSIDownloadAndInstallServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.SSILicenseInfoServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.ThirdPartyInfoServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.WelcomePanelServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge_impl.WelcomePanelValidationsServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.udc.SSIUsageDataCollectorImpl;

/**
 * Service context used when the support software installer runs outside MATLAB.
 * Binds the service bridges of the external installer; MATLAB related API bridges are bound to no-op implementations.
 */
public class SsiExternalServiceContext extends AbstractUnifiedServiceContextImpl {

    /**
     * Builds a new module on each call and returns it as a one-element array; every binding is
     * declared in configure, which Guice runs when an injector is created from the module.
     */
    @Override
    protected Module[] getDefaultModules() {
        AbstractModule module = new AbstractModule() {
            @Override
            protected void configure() {
                // These bindings carry no scope, so Guice creates a new instance of the
                // implementation class for each injection of the bridge interface.
                bind(CacheQueryParamsServiceBridge.class).to(CacheQueryParamsServiceBridgeImpl.class);
                bind(ConfirmationServiceBridge.class).to(ConfirmationServiceBridgeImpl.class);
                bind(DownloadAndInstallServiceBridge.class).to(SSIDownloadAndInstallServiceBridgeImpl.class);
                bind(FinalizeServiceBridge.class).to(FinalizeServiceBridgeImpl.class);
                bind(FinishActionsServiceBridge.class).to(DownloadFinishActionsServiceBridgeImpl.class);
                bind(LicenseInfoServiceBridge.class).to(SSILicenseInfoServiceBridgeImpl.class);
                bind(LoginServiceBridge.class).to(InstallerLoginServiceBridgeImpl.class);
                bind(NextWidgetServiceBridge.class).to(NextWidgetServiceBridgeImpl.class);
                bind(NotesPanelServiceBridge.class).to(NotesPanelServiceBridgeImpl.class);
                bind(ProgressPanelConfigServiceBridge.class).to(ProgressPanelConfigServiceBridgeImpl.class);
                bind(ThirdPartyInfoServiceBridge.class).to(ThirdPartyInfoServiceBridgeImpl.class);
                bind(WelcomePanelServiceBridge.class).to(WelcomePanelServiceBridgeImpl.class);
                bind(WelcomePanelValidationsServiceBridge.class).to(WelcomePanelValidationsServiceBridgeImpl.class);

                // Binding the three API bridges to no-op classes still gives injecting code an
                // object in this context; without these bindings, Guice could not satisfy
                // injections of these interfaces unless they name a default implementation
                // themselves.
                bind(CollectEntitlementForDduxApiBridge.class).to(NoOpCollectEntitlementForDduxApiBridgeImpl.class);
                bind(ConfigureMatlabAPIBridge.class).to(NoOpConfigureMatlabAPIBridgeImpl.class);
                bind(UninstallAPIBridge.class).to(NoOpUninstallAPIBridgeImpl.class);

                // Scopes.SINGLETON gives one SSIUsageDataCollectorImpl per injector, so every
                // class injecting UsageDataCollector shares the same collector and the data it
                // gathers.
                bind(UsageDataCollector.class).to(SSIUsageDataCollectorImpl.class).in(Scopes.SINGLETON);
            }
        };
        return new Module[]{module};
    }

}
