/*
 * Drives screen navigation for each installer workflow with a fixed lookup table. A static block
 * builds one state-to-next-state map per workflow at class load, and getNextWidget reads the table
 * using the context's current workflow and the current screen. The table is shared by all
 * instances and is only read after the static block finishes. A screen with no entry, such as
 * FINISH or FINISHDOWNLOAD at the end of a chain, yields null, and executeService and hasUI do no
 * workflow-specific work.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.NextWidgetServiceBridge;
import com.mathworks.supportsoftwareinstaller.utilities.SSIStateType;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

import java.util.EnumMap;
import java.util.Map;

public class NextWidgetServiceBridgeImpl implements NextWidgetServiceBridge
{
    /**
     * The outer key is the workflow, and the inner map links each screen to the one after it;
     * EnumMap keys lookups by enum ordinal. Only the eight workflows put in the static block have
     * entries.
     */
    private static final Map<SSIWorkFlowType, Map<SSIStateType, SSIStateType>> ssiWorkFlowStateMap = new EnumMap<>(SSIWorkFlowType.class);
    
    /**
     * Each workflow gets its own map instance, even where two chains hold the same steps, so one
     * chain can be changed without touching another.
     */
    static 
    {
        Map<SSIStateType, SSIStateType> installFromFolderStateMap = new EnumMap<>(SSIStateType.class);
        initializeInstallFromFolder(installFromFolderStateMap);

        Map<SSIStateType, SSIStateType> installSilentStateMap = new EnumMap<>(SSIStateType.class);
        initializeInstallSilent(installSilentStateMap);

        Map<SSIStateType, SSIStateType> installStandaloneStateMap = new EnumMap<>(SSIStateType.class);
        initializeInstallStandAlone(installStandaloneStateMap);

        Map<SSIStateType, SSIStateType> mlpkgInstallStateMap = new EnumMap<>(SSIStateType.class);
        initializeMlpkgInstall(mlpkgInstallStateMap);

        Map<SSIStateType, SSIStateType> addOnsDownloadAndInstallStateMap = new EnumMap<>(SSIStateType.class);
        initializeAddOnsDownloadAndInstall(addOnsDownloadAndInstallStateMap);

        Map<SSIStateType, SSIStateType> addOnsDownloadStateMap = new EnumMap<>(SSIStateType.class);
        initializeAddOnsDownload(addOnsDownloadStateMap);

        Map<SSIStateType, SSIStateType> upgradePreviousStateMap = new EnumMap<>(SSIStateType.class);
        initializeUpgradePrevious(upgradePreviousStateMap);

        Map<SSIStateType, SSIStateType> downloadStandAloneStateMap = new EnumMap<>(SSIStateType.class);
        initializeDownloadStandAlone(downloadStandAloneStateMap);

        ssiWorkFlowStateMap.put(SSIWorkFlowType.ADDONSDOWNLOAD, addOnsDownloadStateMap);
        // ADDONSINSTALL uses the chain that runs through NOTES to FINISH, while ADDONSDOWNLOAD
        // ends at FINISHDOWNLOAD after a download folder step.
        ssiWorkFlowStateMap.put(SSIWorkFlowType.ADDONSINSTALL, addOnsDownloadAndInstallStateMap);
        ssiWorkFlowStateMap.put(SSIWorkFlowType.DOWNLOAD_STANDALONE, downloadStandAloneStateMap);
        ssiWorkFlowStateMap.put(SSIWorkFlowType.INSTALLFROMFOLDER, installFromFolderStateMap);
        ssiWorkFlowStateMap.put(SSIWorkFlowType.INSTALL_SILENT,installSilentStateMap);
        ssiWorkFlowStateMap.put(SSIWorkFlowType.INSTALL_STANDALONE,installStandaloneStateMap);
        ssiWorkFlowStateMap.put(SSIWorkFlowType.MLPKGINSTALL,mlpkgInstallStateMap);
        ssiWorkFlowStateMap.put(SSIWorkFlowType.UPGRADE,upgradePreviousStateMap);
    }
  
    /**
     * Same chain as a login-based install, except that UPGRADE_SELECTION replaces PRODUCTSELECTION
     * between LOGIN and VALIDATION.
     */
    private static void initializeUpgradePrevious(Map<SSIStateType, SSIStateType> map)
    {
        map.put(SSIStateType.MAIN, SSIStateType.LOGIN);
        map.put(SSIStateType.LOGIN, SSIStateType.UPGRADE_SELECTION);
        map.put(SSIStateType.UPGRADE_SELECTION, SSIStateType.VALIDATION);
        map.put(SSIStateType.VALIDATION, SSIStateType.CONFIRMATION);
        map.put(SSIStateType.CONFIRMATION, SSIStateType.LICENSE_AGREEMENTS);
        map.put(SSIStateType.LICENSE_AGREEMENTS, SSIStateType.THIRDPARTY);
        map.put(SSIStateType.THIRDPARTY, SSIStateType.PROGRESS);
        map.put(SSIStateType.PROGRESS, SSIStateType.NOTES);
        map.put(SSIStateType.NOTES, SSIStateType.FINISH);
    }

    /**
     * Goes from MAIN through LOGIN and PRODUCTSELECTION to VALIDATION, then follows the shared
     * install tail: CONFIRMATION, LICENSE_AGREEMENTS, THIRDPARTY, PROGRESS, NOTES and FINISH.
     */
    private static void initializeInstallFromFolder(Map<SSIStateType, SSIStateType> map)
    {
        map.put(SSIStateType.MAIN, SSIStateType.LOGIN);
        map.put(SSIStateType.LOGIN, SSIStateType.PRODUCTSELECTION);
        map.put(SSIStateType.PRODUCTSELECTION, SSIStateType.VALIDATION);
        map.put(SSIStateType.VALIDATION, SSIStateType.CONFIRMATION);
        map.put(SSIStateType.CONFIRMATION, SSIStateType.LICENSE_AGREEMENTS);
        map.put(SSIStateType.LICENSE_AGREEMENTS, SSIStateType.THIRDPARTY);
        map.put(SSIStateType.THIRDPARTY, SSIStateType.PROGRESS);
        map.put(SSIStateType.PROGRESS, SSIStateType.NOTES);
        map.put(SSIStateType.NOTES, SSIStateType.FINISH);
    }

    /**
     * The silent install skips LOGIN, going from MAIN straight to PRODUCTSELECTION.
     */
    private static void initializeInstallSilent(Map<SSIStateType, SSIStateType> map)
    {
        map.put(SSIStateType.MAIN, SSIStateType.PRODUCTSELECTION);
        map.put(SSIStateType.PRODUCTSELECTION, SSIStateType.VALIDATION);
        map.put(SSIStateType.VALIDATION, SSIStateType.CONFIRMATION);
        map.put(SSIStateType.CONFIRMATION, SSIStateType.LICENSE_AGREEMENTS);
        map.put(SSIStateType.LICENSE_AGREEMENTS, SSIStateType.THIRDPARTY);
        map.put(SSIStateType.THIRDPARTY, SSIStateType.PROGRESS);
        map.put(SSIStateType.PROGRESS, SSIStateType.NOTES);
        map.put(SSIStateType.NOTES, SSIStateType.FINISH);
    }

    /**
     * Holds the same entries as the install-from-folder chain.
     */
    private static void initializeInstallStandAlone(Map<SSIStateType, SSIStateType> map)
    {
        map.put(SSIStateType.MAIN, SSIStateType.LOGIN);
        map.put(SSIStateType.LOGIN, SSIStateType.PRODUCTSELECTION);
        map.put(SSIStateType.PRODUCTSELECTION, SSIStateType.VALIDATION);
        map.put(SSIStateType.VALIDATION, SSIStateType.CONFIRMATION);
        map.put(SSIStateType.CONFIRMATION, SSIStateType.LICENSE_AGREEMENTS);
        map.put(SSIStateType.LICENSE_AGREEMENTS, SSIStateType.THIRDPARTY);
        map.put(SSIStateType.THIRDPARTY, SSIStateType.PROGRESS);
        map.put(SSIStateType.PROGRESS, SSIStateType.NOTES);
        map.put(SSIStateType.NOTES, SSIStateType.FINISH);
    }

    /**
     * Skips product selection: after LOGIN the flow goes straight to VALIDATION.
     */
    private static void initializeMlpkgInstall(Map<SSIStateType, SSIStateType> map)
    {
        map.put(SSIStateType.MAIN, SSIStateType.LOGIN);
        map.put(SSIStateType.LOGIN, SSIStateType.VALIDATION);
        map.put(SSIStateType.VALIDATION, SSIStateType.CONFIRMATION);
        map.put(SSIStateType.CONFIRMATION, SSIStateType.LICENSE_AGREEMENTS);
        map.put(SSIStateType.LICENSE_AGREEMENTS, SSIStateType.THIRDPARTY);
        map.put(SSIStateType.THIRDPARTY, SSIStateType.PROGRESS);
        map.put(SSIStateType.PROGRESS, SSIStateType.NOTES);
        map.put(SSIStateType.NOTES, SSIStateType.FINISH);
    }

    /**
     * Has no login or product selection. A DOWNLOAD_FOLDER_SELECTION step sits between THIRDPARTY
     * and PROGRESS, and PROGRESS leads to FINISHDOWNLOAD, so NOTES is never reached.
     */
    private static void initializeAddOnsDownload(Map<SSIStateType, SSIStateType> map)
    {
        map.put(SSIStateType.MAIN, SSIStateType.VALIDATION);
        map.put(SSIStateType.VALIDATION, SSIStateType.CONFIRMATION);
        map.put(SSIStateType.CONFIRMATION, SSIStateType.LICENSE_AGREEMENTS);
        map.put(SSIStateType.LICENSE_AGREEMENTS, SSIStateType.THIRDPARTY);
        map.put(SSIStateType.THIRDPARTY, SSIStateType.DOWNLOAD_FOLDER_SELECTION);
        map.put(SSIStateType.DOWNLOAD_FOLDER_SELECTION, SSIStateType.PROGRESS);
        map.put(SSIStateType.PROGRESS, SSIStateType.FINISHDOWNLOAD);
    }

    /**
     * Starts at VALIDATION like the add-on download chain, but follows the install tail to NOTES
     * and FINISH with no folder step.
     */
    private static void initializeAddOnsDownloadAndInstall(Map<SSIStateType, SSIStateType> map)
    {
        map.put(SSIStateType.MAIN, SSIStateType.VALIDATION);
        map.put(SSIStateType.VALIDATION, SSIStateType.CONFIRMATION);
        map.put(SSIStateType.CONFIRMATION, SSIStateType.LICENSE_AGREEMENTS);
        map.put(SSIStateType.LICENSE_AGREEMENTS, SSIStateType.THIRDPARTY);
        map.put(SSIStateType.THIRDPARTY, SSIStateType.PROGRESS);
        map.put(SSIStateType.PROGRESS, SSIStateType.NOTES);
        map.put(SSIStateType.NOTES, SSIStateType.FINISH);
    }

    /**
     * The longest chain: after LOGIN come RELEASE_SELECTION, PRODUCTSELECTION and
     * DOWNLOAD_FOLDER_SELECTION, then DOWNLOAD_ONLY_VALIDATION takes the place of VALIDATION
     * before CONFIRMATION; it ends at FINISHDOWNLOAD.
     */
    private static void initializeDownloadStandAlone(Map<SSIStateType, SSIStateType> map)
    {
        map.put(SSIStateType.MAIN, SSIStateType.LOGIN);
        map.put(SSIStateType.LOGIN, SSIStateType.RELEASE_SELECTION);
        map.put(SSIStateType.RELEASE_SELECTION, SSIStateType.PRODUCTSELECTION);
        map.put(SSIStateType.PRODUCTSELECTION, SSIStateType.DOWNLOAD_FOLDER_SELECTION);
        map.put(SSIStateType.DOWNLOAD_FOLDER_SELECTION, SSIStateType.DOWNLOAD_ONLY_VALIDATION);
        map.put(SSIStateType.DOWNLOAD_ONLY_VALIDATION, SSIStateType.CONFIRMATION);
        map.put(SSIStateType.CONFIRMATION, SSIStateType.LICENSE_AGREEMENTS);
        map.put(SSIStateType.LICENSE_AGREEMENTS, SSIStateType.THIRDPARTY);
        map.put(SSIStateType.THIRDPARTY, SSIStateType.PROGRESS);
        map.put(SSIStateType.PROGRESS, SSIStateType.FINISHDOWNLOAD);
    }

    /**
     * Has an empty body, so any command for any screen has no effect here.
     */
    @Override
    public void executeService(final String cmd, SSIStateType screenID, final UnifiedServiceContext context)
    {
    }

    @Override
    public SSIStateType getNextWidget(final UnifiedServiceContext context, final SSIStateType currentWidgetID)
    {
        final SSIWorkFlowType workFlowType = context.getCurrentWorkFlow();

        // The context's workflow must be one of the eight registered ones: a missing workflow
        // makes the outer get return null and the inner call throw NullPointerException. For
        // DOWNLOAD_STANDALONE, RELEASE_SELECTION returns PRODUCTSELECTION and PROGRESS returns
        // FINISHDOWNLOAD, which has no entry and so gives null as its next screen.
        return ssiWorkFlowStateMap.get(workFlowType).get(currentWidgetID);
    }

    @Override
    public boolean hasUI(final SSIStateType screenID)
    {
        // Reports a UI for every screen, whatever the id.
        return true;
    }
}
