/*
 * Guice module that binds the InstructionSetDynamicResource interface to a single
 * InstructionSetDynamicResourceImpl built from an auth URL, a notification URL and a token. Every
 * injection of the interface from an injector using this module gets that same instance.
 */
package com.mathworks.supportsoftwareinstaller.thirdparty;

import com.google.inject.AbstractModule;
import com.mathworks.dynamic_resource.instructionset.InstructionSetDynamicResource;
import com.mathworks.dynamic_resource.instructionset.InstructionSetDynamicResourceImpl;

public class InstructionSetDynamicResourceModule extends AbstractModule {

    private String authNzUrl="";
    private String notificationUrl="";
    private String token="";

    /**
     * With this constructor all three values keep their empty-string defaults, and configure
     * passes those empty strings to the implementation.
     */
    public InstructionSetDynamicResourceModule(){

    }

    public InstructionSetDynamicResourceModule(String authNzUrl, String notificationUrl, String token){
        this.authNzUrl = authNzUrl;
        this.notificationUrl = notificationUrl;
        this.token = token;
    }

    @Override
    protected void configure() {

        // The implementation is created each time configure runs, which is when an injector is
        // built from this module.
        InstructionSetDynamicResourceImpl instructionSetDynamicResourceImpl =
            new InstructionSetDynamicResourceImpl(authNzUrl, notificationUrl, token);
        bind(InstructionSetDynamicResource.class).toInstance(instructionSetDynamicResourceImpl);
    }
}
