/*
 * Static helpers that load an InstructionSet from an XML string or a file path. Each helper passes
 * caller-supplied Guice modules through to InstructionSet's override loaders, together with a
 * resource bundle URL or a topic.
 */
package com.mathworks.supportsoftwareinstaller.thirdparty;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.supportsoftwareinstaller.modules.BridgeDownloadInstructionSetModule;

import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBException;

public class InstructionSetFactory {

    public static InstructionSet createDownloadInstructionSetFromInstrSetString(String instrSetString, String packageResourceBundleUrlString,
        Map<String, String> packageResourceBundle, Module... modules) throws JAXBException {
        // The bridge download module, built with empty Properties, supplies base bindings.
        // Modules.override lets any binding in the caller's modules replace the bridge binding for
        // the same key.
        BridgeDownloadInstructionSetModule bridgeModule = new BridgeDownloadInstructionSetModule(new Properties());
        Module modulesSum = Modules.override(bridgeModule).with(modules);
        return InstructionSet.loadStringWithOverride(instrSetString, packageResourceBundleUrlString, packageResourceBundle, modulesSum);
    }

    /**
     * Unlike the download variant, no bridge module is added, so the caller's modules are the only
     * ones used.
     */
    public static InstructionSet createInstructionSetFromInstrSetString(String instrSetOriginalString, String packageResourceBundleUrlString,
        Module... modules) throws JAXBException {
        return InstructionSet.loadStringWithOverride(instrSetOriginalString, packageResourceBundleUrlString, modules);
    }

    public static InstructionSet createInstructionSetFromInstrSetFile(String instrPath, String topic, Module... modules)
        throws JAXBException {
        return InstructionSet.loadWithOverride(instrPath, topic, modules);
    }
}
