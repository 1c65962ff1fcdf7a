/*
 * Fetches updated download values for instruction-set components. Components are grouped by a
 * topic derived from their name and the release, and all topics go to the injected
 * InstructionSetDynamicResource in a single call. Each returned JSON string is parsed into an
 * InstructionSetOverride. Each component then receives the key-value map for the platform suffix
 * of its name. A failure outside per-topic parsing is logged and does not propagate, so the caller
 * always gets a map, possibly empty or partial.
 */
package com.mathworks.supportsoftwareinstaller.thirdparty;

import com.mathworks.dynamic_resource.instructionset.InstructionSetDynamicResource;
import com.mathworks.install.ComponentData;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InstructionSetDynamicResourceUtils {
    private final InstructionSetDynamicResource instructionSetDynamicResource;
    /**
     * Defaults to the installer's release description. The second constructor replaces it, and it
     * only feeds the topic suffix.
     */
    private String releaseDescription = InstutilResourceKeys.RELEASE_DESCRIPTION.getString();

    public InstructionSetDynamicResourceUtils(InstructionSetDynamicResource instructionSetDynamicResource) {
        this.instructionSetDynamicResource = instructionSetDynamicResource;
    }

    public InstructionSetDynamicResourceUtils(InstructionSetDynamicResource instructionSetDynamicResource, String releaseDescription){
        this.instructionSetDynamicResource = instructionSetDynamicResource;
        this.releaseDescription =  releaseDescription;
    }

    /**
     *
     * @param componentDataSet set of components for which we want to get the updated values
     * @return Map of component data and the map of updated key-value pairs
     */
    public Map<ComponentData, Map<String, String>> getInstructionSetUpdatedValues(final Set<ComponentData> componentDataSet){
        // Components whose topic is absent from the response, or whose platform has no entry,
        // never get a key here.
        Map<ComponentData, Map<String, String>> componentDataMapMap = new HashMap<>();

        try{
            final Map<String, List<ComponentData>> topicToComponentData = new HashMap<>();

            //Group the components by topic
            for (ComponentData componentData : componentDataSet){
                // Components that share a topic share one list, so each topic is requested once
                // however many platform variants it has.
                String topic = getInstructionSetOverrideTopic(componentData.getName());
                if(topicToComponentData.containsKey(topic)){
                    topicToComponentData.get(topic).add(componentData);
                }else{
                    List<ComponentData> componentsOfTopic = new ArrayList<>();
                    componentsOfTopic.add(componentData);
                    topicToComponentData.put(topic, componentsOfTopic);
                }
            }

            // An empty input set skips the remote call entirely and returns the empty result map.
            if(!topicToComponentData.isEmpty()){
                SupportSoftwareLogger.logMessage("Start - Get updated values from notification");

                List<String> topics = new ArrayList<>(topicToComponentData.keySet());
                // Iteration below walks the response, not the request, so a topic the service does
                // not return yields nothing for its components.
                Map<String, String> topicToJsonMap = instructionSetDynamicResource.getUpdatedValues(topics);

                for (Map.Entry<String, String> topicToJsonEntry : topicToJsonMap.entrySet()) {
                    final String topic= topicToJsonEntry.getKey();
                    final String jsonString = topicToJsonEntry.getValue();
                    InstructionSetOverride instructionSetOverride;

                    try{
                        // If a topic's JSON fails to parse, the raw text is logged and that topic
                        // is skipped while the others still proceed.
                        instructionSetOverride = InstallServiceHandlerUtilities.convertJsonToPojo(jsonString, InstructionSetOverride.class);
                    }catch (Exception e){
                        SupportSoftwareLogger.logMessage("Json parsing failed for topic: " + topic);
                        SupportSoftwareLogger.logMessage(jsonString);
                        continue;
                    }

                    Map<String, Map<String, String>> platformToKeyValueMap = instructionSetOverride.getPlatformToUpdatedValueMap();

                    // Skips response topics that were never requested, which would otherwise make
                    // get return null.
                    if(topicToComponentData.containsKey(topic)){
                        for(ComponentData componentData : topicToComponentData.get(topic)){
                            String componentName = componentData.getName();
                            String platform = getInstructionSetComponentPlatform(componentName);
                            // Lookup is an exact string match, so a "common" entry applies only to
                            // a component whose name literally ends in "_common".
                            if(platformToKeyValueMap.containsKey(platform)){
                                Map<String, String> platformFieldsMap = platformToKeyValueMap.get(platform);
                                SupportSoftwareLogger.logMessage("Updated Values for component : " + componentName);
                                for (Map.Entry<String, String> stringStringEntry : platformFieldsMap.entrySet()) {
                                    final String key = stringStringEntry.getKey();
                                    final String val = stringStringEntry.getValue();
                                    SupportSoftwareLogger.logMessage(key + " : " + val);
                                }
                                // The same inner map object is stored for every component of that
                                // topic and platform, so the components share it.
                                componentDataMapMap.put(componentData, platformFieldsMap);
                            }
                        }

                    }
                }
                SupportSoftwareLogger.logMessage("Finished - Get updated values from notification");
            }

        }catch (Exception e){
            SupportSoftwareLogger.logException(e);
        }

        return componentDataMapMap;
    }

    /**
     * Returns the topic for the instructionset
     * @param componentName name of the component for which we want to get the topic
     * @return topic for the instructionset
     */
    private String getInstructionSetOverrideTopic(String componentName){
        // The backslash makes the dot literal. For example, "foo.instrset_win64" with release
        // description "Rel_1" gives topic "foo/Rel1". A name without ".instrset" uses the whole
        // name as the prefix.
        String[] splitStrings = componentName.split("\\.instrset");
        String instr3pName = splitStrings[0];
        //topic = 3pname / release
        return instr3pName + "/" + releaseDescription.replace("_", "");
    }

    /**
     * Returns the platform value of an instructionset component
     * @param componentName name of the component for which we want to get the platform
     * @return platform
     */
    private String getInstructionSetComponentPlatform(String componentName) {
        // Takes the text after the last underscore, e.g. "foo.instrset_win64" gives "win64". A
        // name without an underscore is returned whole.
        String[] splitStrings = componentName.split("_");
        return splitStrings[splitStrings.length - 1];
    }
}
