package com.mathworks.supportsoftwareinstaller.api;

import com.mathworks.instructionset.BridgeSettings;
import com.mathworks.instructionset.CommandLineArgumentEncryptor;
import com.mathworks.instructionset.udc.InstrSetUdcSerializable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Class that contains code that runs an instruction set in an elevated process
 *
 */
public class RunElevatedInstructionSet extends AbstractInstallerRunner<BridgeSettings> {

    /**
     * Each flag is immediately followed by its temp-file path, in both the single-string form and
     * the array form built below.
     */
    private static final String EXCEPTION_FILE_ARG_NAME = "-exceptionFilename";
    private static final String INSTR_SET_ARG_NAME = "-instructionSetArgs";
    private static final String UDC_FILE_ARG_NAME = "-udcResponseFilename";
    private static final String PC_RESTART_FILE_ARG_NAME = "-pcRestartFilename";
    private static final String MATLAB_ROOT = "-root";

    // temp file for exception that was thrown during runInstructionSet() call.
    private String tempExceptionFileName = Files.createTempFile("exception", ".bin").toString();

    // temp file used to store serialized bridge settings object.
    private String bridgeSettingsFileName = Files.createTempFile("bridgesettings", ".txt").toString();

    // temp file used to store data gathered for UDC
    private String udcResponseFileName = Files.createTempFile("udcresponse", ".bin").toString();

    //temp file used to store whether PC needs to be restarted at the end of 3P install
    private String pcRestartFilename = Files.createTempFile("pcRestartFilename", ".txt").toString();


    /**
     * The field initializers create all four temp files before this body runs, so construction
     * fails with IOException if any of them cannot be created. Each file exists, empty, from then
     * on.
     */
    public RunElevatedInstructionSet() throws IOException {
        // Left intentionally blank. Files are deleted after 3P installation complete.
    }

    /**
     * Provides temp file where exceptions from instruction set install can be retrieved.
     *
     * @return name of temporary file where exceptions from instruction set install can be retrieved
     */
    String getExceptionFileName() {
        return tempExceptionFileName;
    }

    /**
     * Provides temp file where the serialized bridge settings are stored.
     *
     * @return name of temporary file where the serialized bridge settings are stored.
     */
    String getBridgeSettingsFileName() {
        return bridgeSettingsFileName;
    }

    /**
     * @return the temporary file used to store data gathered for UDC.
     */
    String getUdcResponseFileName() {
        return udcResponseFileName;
    }

    /**
     * @return  the temporary file used to store whether PC needs to be restarted at the end of 3P install
     */
    String getPcRestartFilename() { return pcRestartFilename; }

    /**
     * Takes the supplied BridgeSettings object and serializes it to the <code>bridgeSettingsFileName</code>, then returns a properly formatted String to insert
     * at the end of the argument list.
     * The returned String will contain the Exception file name argument, the instruction set argument and their
     * respective values.
     * @param bridgeSettings The settings that will be used by the elevated 3P installation.
     * @return formatted arguments to be appended to instruction set argument array
     * @throws IOException
     */
    @Override
    protected String getAdditionalArguments(BridgeSettings bridgeSettings) throws IOException {
        // write serialized bridge settings to a temporary file
        try (PrintWriter ps = new PrintWriter(new FileWriter(bridgeSettingsFileName))) {
            // Only the file's path goes on the command line, not the encoded settings. Each call
            // overwrites the file.
            ps.println(CommandLineArgumentEncryptor.encodeArgumentObject(bridgeSettings));

        }
        // Each path is wrapped in double quotes so that a path containing spaces stays one
        // argument. The string ends without a trailing space because it is appended at the end of
        // the argument list. Unlike the array form, it carries no -root flag.
        String args = EXCEPTION_FILE_ARG_NAME + " \"" + tempExceptionFileName + "\" ";
        args += INSTR_SET_ARG_NAME + " " + "\"" + bridgeSettingsFileName + "\" ";
        args += UDC_FILE_ARG_NAME + " \"" + udcResponseFileName + "\" ";
        args += PC_RESTART_FILE_ARG_NAME + " \"" + pcRestartFilename + '"';
        return args;
    }

    /**
     * Takes the supplied BridgeSettings object and serializes it to the <code>bridgeSettingsFileName</code>, then returns a properly formatted String to insert
     * at the end of the argument list.
     *
     * The returned String[] will contain the Exception file name argument, the instruction set argument and their
     * respective values.
     *
     * @param bridgeSettings The settings that will be used by the non-elevated 3P installation.
     * @return formatted arguments to be provided as arguments to the third party installer.
     * @throws IOException
     */
    public String[] getAdditionalArgumentsForNoElevation(BridgeSettings bridgeSettings) throws IOException{
        final List<String> args = new ArrayList<>();

        // write serialized bridge settings to a temporary file
        try (PrintWriter ps = new PrintWriter(new FileWriter(bridgeSettingsFileName))) {
            ps.println(CommandLineArgumentEncryptor.encodeArgumentObject(bridgeSettings));
        }

        // Flags and values are separate elements, so no quoting is needed. Each value must come
        // right after its flag. This form also adds -root.
        args.add(EXCEPTION_FILE_ARG_NAME);
        args.add(tempExceptionFileName);
        args.add(INSTR_SET_ARG_NAME);
        args.add(bridgeSettingsFileName);
        args.add(UDC_FILE_ARG_NAME);
        args.add(udcResponseFileName);
        args.add(PC_RESTART_FILE_ARG_NAME);
        args.add(pcRestartFilename);
        args.add(MATLAB_ROOT);
        args.add(bridgeSettings.getRoot());
        return args.toArray(new String[args.size()]);
    }

    /**
     * Deletes the temporary files that were created and retrieves the exception that may have occurred during the
     * elevated instruction set install.
     *
     * @return the exception that was thrown during the instruction set install.
     */
    public Exception cleanupAndCheckForExceptions()  {
        // The UDC response file is not deleted here; parseUdcResponseData deletes it.
        FileUtils.deleteQuietly(new File(bridgeSettingsFileName));
        FileUtils.deleteQuietly(new File(pcRestartFilename));

        Exception copy = null;
        // Read exception from file if it exists.
        if (Files.exists(Paths.get(tempExceptionFileName))) {
            File exceptionFile = new File(tempExceptionFileName);

            try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(tempExceptionFileName))) {
                copy = (Exception) ois.readObject();
            } catch (Exception ignore) {
                // Do nothing when we can't read the serializable exception
            } finally {
                // The file is deleted whether or not the read succeeded, so a second call returns
                // null.
                FileUtils.deleteQuietly(exceptionFile);
            }
        }
        return copy;
    }

    /**
     * Reads list of InstrSetUdcSerializable objects from temporary file and returns them.
     * @return a list of InstrSetUdcSerializble items for use in UDC reporting.
     */
    List<InstrSetUdcSerializable> parseUdcResponseData() {

        List<InstrSetUdcSerializable> udcData;
        // Never returns null. A missing, empty or unreadable file yields an empty list, and any
        // existing file is deleted after the read attempt.
        if (Files.exists(Paths.get(udcResponseFileName))) {
            File udcDataFile = new File(udcResponseFileName);

            try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(udcDataFile))) {
                // This cast is unchecked, so element types are only checked when the elements are
                // used.
                udcData = (List<InstrSetUdcSerializable>) ois.readObject();
            } catch (Exception ignore) {
                udcData = new ArrayList<>();
            } finally {
                FileUtils.deleteQuietly(udcDataFile);
            }
        } else {
            udcData = new ArrayList<>();
        }
        return udcData;
    }
}
