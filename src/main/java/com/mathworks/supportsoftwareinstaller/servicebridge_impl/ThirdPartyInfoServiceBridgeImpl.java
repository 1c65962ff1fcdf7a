/*
 * Finds the third-party software needed by the products being installed, records in the context
 * whether any is needed and how many items there are, and returns the per-product results.
 * Install-from-folder workflows read instruction sets already in the download folder. Every other
 * workflow downloads the instruction-set components into a temporary folder that is deleted
 * afterwards. On failure, the exception is recorded as the session exit reason and rethrown. The
 * requiresThirdParty flag and the total count set here are read by the progress panel builder.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.supportsoftwareinstaller.api.SupportSoftwareInstallerUtils;
import com.mathworks.supportsoftwareinstaller.api.ThirdPartyResultsFactory;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.ThirdPartyInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.ThirdPartyResults;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class ThirdPartyInfoServiceBridgeImpl implements ThirdPartyInfoServiceBridge
{
    @Override
    public List<ThirdPartyResults> getThirdPartyInfo(UnifiedServiceContext context) throws Exception {
        List<ThirdPartyResults> thirdPartyResultsList = null;
        Path tempDownloadFolder = null;
        try {
            SSIWorkFlowType workFlow = context.getCurrentWorkFlow();
            List<InstallableProduct> productsToBeInstalled = context.getProductsToBeInstalled();
            String matlabRoot = context.getMatlabRoot();
            Map<InstallableProduct, List<ComponentData>> productsToInstructionSetComponentsMap = SupportSoftwareInstallerUtils.getProductsToInstructionSetComponentsMap(productsToBeInstalled);
            String thirdPartyDownloadFolder;
            // The three install workflows reuse the user's download folder. All other workflows,
            // including any not listed, fall through to the temporary-folder branch.
            switch (workFlow) {
                case INSTALLFROMFOLDER:
                case INSTALL_STANDALONE:
                case INSTALL_SILENT:
                    thirdPartyDownloadFolder = context.getDownloadFolder();
                    break;
                case DOWNLOAD_STANDALONE:
                case ADDONSDOWNLOAD:
                case UPGRADE:
                case ADDONSINSTALL:
                case MLPKGINSTALL:
                default:
                    tempDownloadFolder = ServiceUtilities.createTempFolder();
                    // When no product has instruction-set components, the download is skipped, but
                    // the empty temporary folder is still created and passed on.
                    if(!productsToInstructionSetComponentsMap.isEmpty())
                        SupportSoftwareInstallerUtils.downloadInstructionSetComponents(productsToInstructionSetComponentsMap, tempDownloadFolder.toFile());
                    thirdPartyDownloadFolder = tempDownloadFolder.toString();
            }

            thirdPartyResultsList = ThirdPartyResultsFactory.createThirdPartyResultsFromDownloadFolder(matlabRoot, thirdPartyDownloadFolder, productsToInstructionSetComponentsMap);

            context.setRequiresThirdParty(!thirdPartyResultsList.isEmpty());
            // The total is the sum of the entry counts across all results. For example, two
            // results with 2 and 1 entries give 3, which the progress panel shows as " (0 of 3)".
            int totalThirdParty = 0;
            for(ThirdPartyResults results : thirdPartyResultsList)
                totalThirdParty += results.getThirdPartyInfoArray().length;

            context.setTotalNumberOfThirdParty(totalThirdParty);
        } catch (Exception e) {
            UsageDataCollector udc = context.getInstanceFor(UsageDataCollector.class);
            // The message uses the exception's cause, so an exception without a cause is recorded
            // as "3P Info: null".
            String errMsg = "3P Info: " + e.getCause();
            udc.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, errMsg);
            throw e;
        } finally {
            // The temporary folder is deleted on both success and failure, and deleteQuietly
            // ignores errors during deletion. In install-from-folder workflows tempDownloadFolder
            // stays null, so the user's folder is left untouched.
            if(tempDownloadFolder != null) {
                FileUtils.deleteQuietly(tempDownloadFolder.toFile());
           }
        }

        return thirdPartyResultsList;
    }
}
