package com.mathworks.supportsoftwareinstaller.thirdparty;

import com.mathworks.install.ComponentData;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.instructionset.postinstall.PostInstallUtilities;
import com.mathworks.instructionset.registrationpoints.Register3pJavaClassPath;
import com.mathworks.instructionset.registrationpoints.RegisterEnvironmentVariables;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SupportSoftwareInstallerUtils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class InstructionSetPostInstallUtilities {

  private InstructionSetPostInstallUtilities(){}

  /**
   * This function executes the CopyFile postInstallAction of an instructionSet Bat file.
   * @param installationFolder where the components are installed.
   * @param matlabPath where bat utility will parse InstructionSet XML and execute postInstall command,
   *                   and this function will copy files to.
   * @param componentDataSet installed component dataSet.
   */
  public static void executeCopyFilePostInstallCommand(String installationFolder, String matlabPath, Set<ComponentData> componentDataSet) throws Exception {

    // Files are copied under <installFolder>/3P.instrset/<component name>, the same base that
    // getInstrSetToCompNameAndRoot uses for component roots.
    String thirdParty = Paths.get(installationFolder,
        "3P.instrset").toAbsolutePath().toString();

    for (ComponentData componentData: componentDataSet) {
      // Components that are not instruction sets are skipped.
      if (componentData.isInstructionSet()) {
        String componentName = componentData.getName();
        //for example name of xml file : "SoC Blockset_instrset_dspa53linux.xml"
        String instructionSetXml = SupportSoftwareInstallerUtils.getInstructionSetXMLFilename(componentName);
        //for example component name :   "SoC Blockset_instrset"
        String instrSetComponentName = SupportSoftwareInstallerUtils.getBatComponentName(componentName);
        Path xmlpath = SupportSoftwareInstallerUtils.getInstructionSetXMLFile(installationFolder,
            instrSetComponentName, instructionSetXml);
        // A component whose XML file cannot be located is skipped without any message.
        if (xmlpath != null) {
          String source = xmlpath.toAbsolutePath().toString();
          String destination = Paths.get(thirdParty, instrSetComponentName).toString();
          //execute copyfile command from CLI bat utility
          PostInstallUtilities.copyFiles(source, destination, matlabPath);
        }
      }
   }
  }

  /**
   * Scans <installFolder>/toolbox/local/instrset recursively for .xml files. Each file's parent
   * folder name is the component name and maps to <installFolder>/3P.instrset/<name>, so every
   * inner map holds exactly one entry. A missing folder gives an empty map.
   */
  public static Map<InstructionSet,Map<String, String>> getInstrSetToCompNameAndRoot(String installationFolder, String matlabPath){

    Map<InstructionSet,Map<String, String>> instrSetToCompNameAndRoot = new HashMap<>();

    try {

      String instructionSetXMLFolder = Paths.get(installationFolder,
          "toolbox", "local", "instrset").toString();
      File instructionSetXMLFolderFile = new File(instructionSetXMLFolder);

      if (instructionSetXMLFolderFile.exists()) {

        //Each component from multipart installer will have instructionSet XML in their
        //components instrset folder
        Collection<File> instructionSetXMLList = FileUtils.listFiles(instructionSetXMLFolderFile, new String[]{"xml"}, true);

        if (!instructionSetXMLList.isEmpty()) {

          for (File xml : instructionSetXMLList) {

            InstructionSet instructionSet;
            try {
              instructionSet = InstructionSet.load(matlabPath, xml.getAbsolutePath());
            } catch (Exception e) {
              // A file that fails to load is skipped; the scan goes on with the others.
              SupportSoftwareLogger.logMessage(e.getMessage());
              continue;
            }
            String componentName = xml.getParentFile().getName();
            String componentRoot = Paths.get(installationFolder ,"3P.instrset" ,componentName).toAbsolutePath().toString();
            Map<String, String> componentNameMap = new HashMap<>();
            //We have to have a key which is unique across all instructionsets, componentName is unique
            componentNameMap.put(componentName, componentRoot);
            instrSetToCompNameAndRoot.put(instructionSet, componentNameMap);
          }
        }
      }
    }catch (Exception e){
      // A failure outside loading a file stops the scan. Only the message is logged, and the
      // entries gathered so far are returned.
      SupportSoftwareLogger.logMessage(e.getMessage());
    }

    return instrSetToCompNameAndRoot;
  }

  /**
   * Register Third Party Meta data repository entries.
   * @param installFolder where support software/instruction sets components are installed.
   * @param matlabRoot where bat utility will parse InstructionSet XML and execute postInstall command.
   */
  public static Map<InstructionSet,Map<String, String>> write3pMetaData(String installFolder, String matlabRoot) {

    Map<InstructionSet, Map<String, String>> instrSetToCompNameAndRoot = getInstrSetToCompNameAndRoot(installFolder, matlabRoot);
    Map<InstructionSet, String> instrSetToRoot = new HashMap<>();
    for(Map.Entry<InstructionSet, Map<String, String>> instrComp : instrSetToCompNameAndRoot.entrySet()){
      // This relies on every inner map holding exactly one entry, as getInstrSetToCompNameAndRoot
      // builds them.
      instrSetToRoot.put(instrComp.getKey(),  instrComp.getValue().entrySet().iterator().next().getValue());
    }

    // The two registrations are guarded separately, so a failure writing environment variables
    // still lets the class path registration run.
    try{
      RegisterEnvironmentVariables.registerEnvironmentVariables(installFolder, instrSetToRoot);
    }catch (Exception ex){
      SupportSoftwareLogger.logMessage("Failure while writing environment variables : " + ex.getMessage());
    }

    try{
      Register3pJavaClassPath.registerJavaClassPaths(installFolder, instrSetToRoot);
    }catch (Exception ex){
      SupportSoftwareLogger.logMessage("Failure while writing 3p java Class Path : " + ex.getMessage());
    }

    return instrSetToCompNameAndRoot;
  }
}
