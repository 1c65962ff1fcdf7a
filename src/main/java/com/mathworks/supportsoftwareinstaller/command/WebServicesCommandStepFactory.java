/*
 * Declares builders for two wizard steps, one for release data and one for components, which share
 * models supplied by the caller.
 */
package com.mathworks.supportsoftwareinstaller.command;

import com.mathworks.webservices.dws.client.ssi.model.ReleaseData;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.Model;

public interface WebServicesCommandStepFactory {
    Step createGetReleaseDataStep(Model<ReleaseData> model, Model<String> securityToken, Model<Boolean> isDWSDataAvailable);
    /**
     * Takes the flag before the token, the reverse of the order in the release data step.
     */
    Step createGetComponentsStep(Model<ReleaseData> model, Model<Boolean> isDWSDataAvailable, Model<String> securityToken);
}
