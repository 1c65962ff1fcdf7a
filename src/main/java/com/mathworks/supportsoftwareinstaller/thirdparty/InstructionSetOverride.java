/*
 * Parsed form of an instruction-set override JSON. It holds one optional entry for each of win64,
 * glnxa64 and maci64, plus a common entry, and each entry has a download URL and an archive value.
 * getPlatformToUpdatedValueMap flattens these into a map from platform key to only the fields that
 * are present, which InstructionSetDynamicResourceUtils looks up by a component's platform suffix.
 */
package com.mathworks.supportsoftwareinstaller.thirdparty;

import java.util.HashMap;
import java.util.Map;

public class InstructionSetOverride {
    private final InstructionSetOverriddenFieldInfo win64;
    private final InstructionSetOverriddenFieldInfo glnxa64;
    private final InstructionSetOverriddenFieldInfo maci64;
    private final InstructionSetOverriddenFieldInfo common;

    public InstructionSetOverride(InstructionSetOverriddenFieldInfo win64, InstructionSetOverriddenFieldInfo glnxa64, InstructionSetOverriddenFieldInfo maci64, InstructionSetOverriddenFieldInfo common) {
        this.win64 = win64;
        this.glnxa64 = glnxa64;
        this.maci64 = maci64;
        this.common = common;
    }

    public InstructionSetOverriddenFieldInfo getWin64() {
        return win64;
    }

    public InstructionSetOverriddenFieldInfo getGlnxa64() {
        return glnxa64;
    }

    public InstructionSetOverriddenFieldInfo getMaci64() {
        return maci64;
    }

    public InstructionSetOverriddenFieldInfo getCommon() {
        return common;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing InstructionSetOverride
     * instance.
     */
    public class InstructionSetOverriddenFieldInfo{

        private final String downloadUrl;
        private final String archive;

        public InstructionSetOverriddenFieldInfo (String downloadUrl, String archive){
            this.downloadUrl =  downloadUrl;
            this.archive =  archive;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getArchive() {
            return archive;
        }
    }

    /**
     * @return Get a map of fields specific to all platforms.
     */
    public Map<String, Map<String, String>> getPlatformToUpdatedValueMap(){
        // A platform whose entry is null, or whose URL and archive are both null or empty, gets no
        // key at all, so a missing key means there is nothing to update.
        Map<String, Map<String, String>> platformToKeyValueMap = new HashMap<>();

        if (this.getCommon() != null){
            // The literal keys here must equal the name suffixes that
            // InstructionSetDynamicResourceUtils extracts for the lookup to match.
            addValuesOfOverriddenField(platformToKeyValueMap,"common",this.getCommon());
        }
        if (this.getWin64() != null){
            addValuesOfOverriddenField(platformToKeyValueMap,"win64",this.getWin64());
        }
        if (this.getGlnxa64() != null){
            addValuesOfOverriddenField(platformToKeyValueMap,"glnxa64",this.getGlnxa64());
        }
        if (this.getMaci64() != null){
            addValuesOfOverriddenField(platformToKeyValueMap,"maci64",this.getMaci64());
        }
        return platformToKeyValueMap;
    }

    private void addValuesOfOverriddenField(Map<String,Map<String,String>> platformToKeyValueMap,String platform,InstructionSetOverriddenFieldInfo instructionSetOverrideInfo){
        Map<String,String> keyValue = new HashMap<>();
        // Each field is copied only if it is non-null and non-empty. For example, a URL "u" with
        // archive "" yields {downloadUrl=u} alone.
        if(instructionSetOverrideInfo.getDownloadUrl() != null  && !instructionSetOverrideInfo.getDownloadUrl().isEmpty()){
            keyValue.put("downloadUrl",instructionSetOverrideInfo.getDownloadUrl());
        }
        if(instructionSetOverrideInfo.getArchive() != null  && !instructionSetOverrideInfo.getArchive().isEmpty()){
            keyValue.put("archive",instructionSetOverrideInfo.getArchive());
        }
        if (!keyValue.isEmpty()){
            platformToKeyValueMap.put(platform,keyValue);
        }
    }
}
