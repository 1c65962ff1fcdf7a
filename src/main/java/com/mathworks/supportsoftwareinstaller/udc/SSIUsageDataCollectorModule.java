/*
 * Guice module binding UsageDataCollector to one fixed instance, either a new
 * SSIUsageDataCollectorImpl or one passed by the caller, so every injection receives that same
 * collector.
 */
package com.mathworks.supportsoftwareinstaller.udc;

import com.google.inject.AbstractModule;
import com.mathworks.install.udc.UsageDataCollector;

public class SSIUsageDataCollectorModule extends AbstractModule
{
    private final UsageDataCollector ssiUdc;
    
    /**
     * Binds a new SSIUsageDataCollectorImpl.
     */
    public SSIUsageDataCollectorModule()
    {
        this(new SSIUsageDataCollectorImpl());
    }

    public SSIUsageDataCollectorModule(final UsageDataCollector usageDataCollector)
    {
        this.ssiUdc = usageDataCollector;
    }
    
    @Override
    protected void configure()
    {
        bind(UsageDataCollector.class).toInstance(ssiUdc);
    }
}
