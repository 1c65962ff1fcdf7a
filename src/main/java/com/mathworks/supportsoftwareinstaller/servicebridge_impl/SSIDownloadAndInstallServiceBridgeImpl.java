/*
 * Runs the download, install, or download-then-install step for the current workflow and turns the
 * outcome into a JSON status string. The entry point builds a list of Guice modules (session id,
 * release override, usage data collector, instruction-set resource module), lets any saved
 * override modules replace their bindings, and passes the combined module through private helpers
 * to DownloadAPI and InstallAPI. Success, cancellation, SsiException and any other exception each
 * produce a different JSON output. For errors, an exit reason is also written to the usage data
 * collector taken from the context.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.DownloadAPI;
import com.mathworks.supportsoftwareinstaller.api.InstallAPI;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.modules.ReleaseOverrideModule;
import com.mathworks.supportsoftwareinstaller.modules.SessionIdModule;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.servicebridge.DownloadAndInstallServiceBridge;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetDynamicResourceModule;
import com.mathworks.supportsoftwareinstaller.thirdparty.ThirdPartyInstallReturn;
import com.mathworks.supportsoftwareinstaller.udc.SSIUsageDataCollectorModule;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;
import com.mathworks.webservices.urlmanager.UrlManager;
import com.mathworks.webservices.urlmanager.UrlManagerFactory;

import java.io.File;
import java.net.URL;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SSIDownloadAndInstallServiceBridgeImpl implements DownloadAndInstallServiceBridge
{
    @Override
    public String startDownloadAndInstall(UnifiedServiceContext context, String sessionID)
    {
        return downloadAndInstallSPEntryPointWithOverrides(context, sessionID);
    }

    /**
     * The method is synchronized on the bridge instance, so concurrent calls on the same object
     * run one after another.
     */
    public synchronized String downloadAndInstallSPEntryPointWithOverrides(UnifiedServiceContext context, String sessionID, Module... savedOverrides)
    {
      SSIWorkFlowType workFlow = context.getCurrentWorkFlow();
      String release = context.getReleaseSelection();
      UsageDataCollector udc = context.getInstanceFor(UsageDataCollector.class);
      InstructionSetDynamicResourceModule downloadResourceModule;
      // Only DOWNLOAD_STANDALONE builds the resource module from the login token and the two
      // service URLs, which requires login info in the context. Every other workflow uses the
      // no-argument module.
      if (workFlow == SSIWorkFlowType.DOWNLOAD_STANDALONE) {
         downloadResourceModule = getCustomDynamicResource(context.getLoginInfo().getToken());
      } else {
         downloadResourceModule = new InstructionSetDynamicResourceModule();
      }
      List<Module> modulesList = new ArrayList<>();
      modulesList.add(new SessionIdModule(sessionID));
      modulesList.add(new ReleaseOverrideModule(release));
      modulesList.add(new SSIUsageDataCollectorModule(udc));
      modulesList.add(downloadResourceModule);
      
      // Bindings in savedOverrides replace bindings for the same keys in the base list. When no
      // overrides are passed, the base modules are used as they are.
      Module overrides =  Modules.override(modulesList).with(savedOverrides);
  
      String exitReason = "";
      // This success JSON is returned when no exception is thrown, including when the workflow
      // matches no case.
      String output = "{\"success\":\"true\"}";
      try {
          switch (workFlow) {
              case INSTALLFROMFOLDER:
              case INSTALL_SILENT:
              case INSTALL_STANDALONE:
                  installSupportPackageFromFolder(sessionID, context, overrides);
                  break;
              case ADDONSDOWNLOAD:
              case DOWNLOAD_STANDALONE:
                  downloadSupportPackageAndLauncher(sessionID, context, release, overrides);
                  break;
              case ADDONSINSTALL:
              case MLPKGINSTALL:
              case UPGRADE:
                  downloadAndInstallSupportPackage(sessionID, context, overrides);
                  break;
          }
      } catch (InterruptedException ie) {
          SupportSoftwareLogger.logMessage(ie.getMessage());
          output = "{\"success\":\"cancel\"}";
      } catch (SsiException e) {
          SupportSoftwareLogger.logException(e);
          // The exit reason is the exception title, followed by ": " and the cause message when a
          // cause exists. An empty or null cause message becomes "Exception: " plus the cause's
          // toString. A NoSuchFileException is replaced by fixed text, so title "T" with that
          // cause gives "T: Corrupted Downloads Folder".
          output = '{' + ServiceUtilities.getJsonForSsiException(e) + '}';
          exitReason = e.getTitle();
          Throwable cause = e.getCause();
          if (cause != null) {
              String msg = cause.getMessage();
              if(msg == null || msg.isEmpty() ) {
                  msg = "Exception: " + cause.toString();
              } else if (cause instanceof NoSuchFileException) {
                  msg = "Corrupted Downloads Folder";
              }
              exitReason += ": " + msg;
          }
      } catch (Exception e) {
          SupportSoftwareLogger.logException(e);
          String msg = e.getMessage();
          exitReason = (msg == null || msg.isEmpty() ) ? "Exception: " + e.toString() : msg;
          String title = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_TITLE.getString();
          String description = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_DESCRIPTION.getString(SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr);
          // Any other exception is wrapped in a generic SsiException so the caller receives the
          // same JSON shape as for SsiException failures.
          SsiException e2 = new SsiException(title, description, e);
          output = '{' + ServiceUtilities.getJsonForSsiException(e2) + '}';
      } finally {
          // This runs on every path, but only a non-empty reason is sent to the usage data
          // collector.
          if (exitReason != null && !exitReason.isEmpty()) {
              udc.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, exitReason);
          }
      }
      SupportSoftwareLogger.logMessage("SSI downloadAndInstallSP Response: " + output);
      return output;
    }
    
    private InstructionSetDynamicResourceModule getCustomDynamicResource(String token)
    {
        UrlManager urlManager = UrlManagerFactory.createUrlManager();
        String aps = urlManager.getUrl(UrlManager.APS_AUTHNZ);
        String notificationServerURL = urlManager.getUrl(UrlManager.APS_NOTIFICATIONS);
        return new InstructionSetDynamicResourceModule(aps,notificationServerURL,token);
    }

    /**
     * Download and install the support package.
     */
    private void downloadAndInstallSupportPackage(String sessionID,
                                                 UnifiedServiceContext context,
                                                 Module... modules) throws Exception {
        // The download runs without the launcher. Installation starts only if the download returns
        // normally; any exception skips it and propagates to the caller.
        downloadSupportPackage(sessionID, context, false, modules);
        installSupportPackageFromFolder(sessionID, context, modules);
    }

    /**
     * Downloads support package and includeLauncher(if enabled).
     */
    private void downloadSupportPackage(String sessionID,
                                        UnifiedServiceContext context,
                                        boolean includeLauncher,
                                        Module... modules) throws Exception {
      DownloadAPI.downloadSP(sessionID, context, includeLauncher, modules);
    }

    /**
     * Install the support package from passed folder.
     */
    private void installSupportPackageFromFolder(String sessionID,
                                                 UnifiedServiceContext context,
                                                 Module... modules) throws Exception {

        // The third-party install result is stored in the context as the restart requirement for
        // later steps.
        ThirdPartyInstallReturn pcRestartReq = InstallAPI.installSPWithOverrides(sessionID, context, modules);
        context.setPcRestartReq(pcRestartReq);
    }

    /**
     * Downloads support package and launcher, then copies the readme into the download folder.
     */
    private void downloadSupportPackageAndLauncher(String sessionID,
                                                   UnifiedServiceContext context,
                                                   String release,
                                                   Module... modules) throws Exception {
      downloadSupportPackage(sessionID, context, true, modules);
      String downloadFolder = context.getDownloadFolder();
      // The readme is copied into the download folder before the config file is written.
      copyReadMe(downloadFolder);

      // Write ssi config file for releases after R2017b
      if(release.compareTo("R2017b")>0){
         // The release check compares strings lexicographically, so "R2018a" passes while "R2017b"
         // and "R2017a" do not.
         ServiceUtilities.writeSsiConfigFile(release, downloadFolder, context.getMatlabRoot());
      }
    }

    ///////////////////////////////////////////////////////////////////
    //  Helper Methods for Downloading and Installing Support Package
    //////////////////////////////////////////////////////////////////

    private void copyReadMe(String downloadFolderString) throws Exception {
      ClassLoader classLoader = getClass().getClassLoader();
      URL resourceURL = classLoader.getResource("com/mathworks/supportsoftwareinstaller/resources/readme.txt");
      // If the readme resource is not on the classpath, the method returns without copying
      // anything and without raising an error.
      if (resourceURL ==null) {
          return;
      }
      File readmeFile = new File(downloadFolderString + File.separator + "readme.txt");
      // An existing readme in the folder is never overwritten, so repeated downloads into the same
      // folder keep the first copy.
      if(!readmeFile.exists()){
          FileUtils.copyURLToFile(resourceURL, readmeFile);
      } else {
          SupportSoftwareLogger.logMessage("Skipping copying readme "+readmeFile.toString()+" already exist in downloads folder");
      }
    }

}
