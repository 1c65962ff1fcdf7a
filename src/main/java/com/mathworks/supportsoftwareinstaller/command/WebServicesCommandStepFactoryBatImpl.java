/*
 * Passes both step requests straight to a wrapped factory and adds no behaviour of its own, so its
 * steps are exactly those of the inner factory.
 */
package com.mathworks.supportsoftwareinstaller.command;

import com.mathworks.webservices.dws.client.ssi.model.ReleaseData;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.Model;

public class WebServicesCommandStepFactoryBatImpl implements WebServicesCommandStepFactory {
    /**
     * Set once in the constructor and never replaced; a null inner factory would make every create
     * call throw a NullPointerException.
     */
    private WebServicesCommandStepFactory inner;

    public WebServicesCommandStepFactoryBatImpl(WebServicesCommandStepFactory inner) {
        this.inner = inner;
    }

    @Override
    public Step createGetReleaseDataStep(Model<ReleaseData> releaseDataModel,
                                         Model<String> securityToken,
                                         Model<Boolean> isDWSDataAvailable) {
        return inner.createGetReleaseDataStep(releaseDataModel, securityToken, isDWSDataAvailable);
    }

    @Override
    public Step createGetComponentsStep(Model<ReleaseData> model,
                                        Model<Boolean> isDWSDataAvailable,
                                        Model<String> securityToken) {
        // Arguments are forwarded in the order the interface declares, with the flag before the
        // token.
        return inner.createGetComponentsStep(model, isDWSDataAvailable, securityToken);
    }
}
