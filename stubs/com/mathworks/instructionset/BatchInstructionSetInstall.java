package com.mathworks.instructionset;

import com.mathworks.instructionset.udc.InstrSetUdcSerializable;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the installer framework's in-process third-party installer. Arguments:
 * {@code -exceptionFilename F -instructionSetArgs F -udcResponseFilename F -pcRestartFilename F
 * [-root DIR]}. It decodes the {@link BridgeSettings} from the first line of the
 * {@code -instructionSetArgs} file and installs each instruction set in turn, stopping at the first
 * failure. It writes:
 * <ul>
 * <li>the results file named in the settings: four lines per instruction set that reported a
 * result ({@code extracted}|{@code installed}, exit code (empty for extracted), success, message);</li>
 * <li>{@code true}/{@code false} into the restart file (false: nothing asked for a restart);</li>
 * <li>the serialised {@link InstructionSetException} of the failure, if any, into the exception
 * file (left as it is otherwise);</li>
 * <li>a serialised {@code List<InstrSetUdcSerializable>} into the usage-data file (empty: the
 * stand-in gathers no usage data).</li>
 * </ul>
 * A failed install reports the set's display name; an XML that cannot be loaded, its path.
 */
public final class BatchInstructionSetInstall {

    private BatchInstructionSetInstall() {
    }

    public static void main(String[] args) throws IOException, ClassNotFoundException {
        Map<String, String> options = parseArguments(args);
        Path exceptionFile = Paths.get(required(options, "-exceptionFilename"));
        Path settingsFile = Paths.get(required(options, "-instructionSetArgs"));
        Path udcFile = Paths.get(required(options, "-udcResponseFilename"));
        Path restartFile = Paths.get(required(options, "-pcRestartFilename"));

        List<String> lines = Files.readAllLines(settingsFile, StandardCharsets.UTF_8);
        if (lines.isEmpty()) {
            throw new IOException("No settings in " + settingsFile);
        }
        BridgeSettings settings = (BridgeSettings) CommandLineArgumentEncryptor.decodeArgumentObject(lines.get(0));
        String root = options.getOrDefault("-root", settings.getRoot());

        InstructionSetException failure = null;
        try (PrintWriter results = new PrintWriter(Files.newBufferedWriter(Paths.get(settings.getResultsFile()), StandardCharsets.UTF_8))) {
            ResultsWriter observer = new ResultsWriter(results);
            InstructionSetInstallData[] sets = settings.getInstallData();
            for (InstructionSetInstallData data : sets == null ? new InstructionSetInstallData[0] : sets) {
                try {
                    InstructionSet set = InstructionSet.load(root, data.getPathToInstructionSetXML());
                    set.install(data.getTargetFolder(), data.getArchivesFolder(), settings.getProperties(), observer);
                } catch (InstructionSetException e) {
                    failure = e;
                } catch (Exception e) {
                    failure = new InstructionSetException(data.getPathToInstructionSetXML(), e);
                }
                if (failure != null) {
                    break;
                }
            }
        }

        try (BufferedWriter restart = Files.newBufferedWriter(restartFile, StandardCharsets.UTF_8)) {
            restart.write(Boolean.toString(false));
        }
        writeObject(udcFile, new ArrayList<InstrSetUdcSerializable>());
        if (failure != null) {
            writeObject(exceptionFile, failure);
        }
    }

    /** Takes the value after each known option name; other tokens (e.g. launcher flags) are skipped. */
    private static Map<String, String> parseArguments(String[] args) {
        List<String> names = List.of("-exceptionFilename", "-instructionSetArgs", "-udcResponseFilename", "-pcRestartFilename", "-root");
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i++) {
            if (names.contains(args[i])) {
                options.put(args[i], args[++i]);
            }
        }
        return options;
    }

    private static String required(Map<String, String> options, String name) {
        String value = options.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Missing argument " + name);
        }
        return value;
    }

    private static void writeObject(Path file, Object value) throws IOException {
        try (OutputStream stream = Files.newOutputStream(file); ObjectOutputStream out = new ObjectOutputStream(stream)) {
            out.writeObject(value);
        }
    }

    /** Writes each reported result as its four-line block of the results file. */
    private static final class ResultsWriter implements InstructionSetInstallObserver {

        private final PrintWriter out;

        ResultsWriter(PrintWriter out) {
            this.out = out;
        }

        @Override
        public void extractedResult(boolean success, String message) {
            write("extracted", "", success, message);
        }

        @Override
        public void installedResult(int exitCode, boolean success, String message) {
            write("installed", Integer.toString(exitCode), success, message);
        }

        private void write(String kind, String code, boolean success, String message) {
            out.println(kind);
            out.println(code);
            out.println(success);
            out.println(message == null ? "" : message.replace('\r', ' ').replace('\n', ' '));
        }
    }
}
