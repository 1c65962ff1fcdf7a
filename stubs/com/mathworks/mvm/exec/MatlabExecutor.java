package com.mathworks.mvm.exec;

import com.mathworks.install_impl.InstallRecords;
import com.mathworks.jmi.Matlab;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host application's executor. Each request is logged to stderr. It keeps the host's search
 * path: {@code addInstalledDirsToPath(folder)} adds the existing folders that the path files
 * {@code <folder>/toolbox/local/path/*.phl} list, {@code rmpath} removes its folders. It answers the two base-code
 * queries from the install records of the installed support packages: a package that installed a folder named
 * {@code examples} has examples (looked for in the folder the query is given), one that installed a folder named
 * {@code hwsetup} has a hardware setup (looked for in the support-package root, {@link Matlab}'s {@code host.sproot}).
 * Other requests are not run: their result is null.
 */
public class MatlabExecutor {

    private static final String SSI = "matlabshared.supportpkg.internal.ssi.";

    private final Set<String> path = new LinkedHashSet<>();

    public MatlabExecutor() {
    }

    /** The host's search path (canonical folders), as its path command would show it. */
    public List<String> getPath() {
        return new ArrayList<>(path);
    }

    public FutureResult submit(MatlabEvalRequest request) {
        System.err.println("MatlabExecutor: eval " + request.getCode());
        return new FutureResult(null);
    }

    public FutureResult submit(MatlabFevalRequest request) {
        Object[] args = request.getArguments();
        System.err.println("MatlabExecutor: feval " + request.getFunction() + Arrays.deepToString(args));
        try {
            switch (request.getFunction()) {
                case "rmpath":
                    path.removeAll(Arrays.asList(args));
                    break;
                case SSI + "addInstalledDirsToPath":
                    addInstalledDirs(new File((String) args[0]));
                    break;
                case SSI + "getBaseCodesHavingExamples":
                    return new FutureResult(having((String[]) args[0], (String) args[1], "examples"));
                case SSI + "getBaseCodesHavingHwSetup":
                    String sproot = (String) new Matlab().feval("matlabshared.supportpkg.getSupportPackageRoot", null);
                    return new FutureResult(having((String[]) args[0], sproot, "hwsetup"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(request.getFunction() + " failed", e);
        }
        return new FutureResult(null);
    }

    private void addInstalledDirs(File folder) throws IOException {
        File[] phlFiles = new File(folder, "toolbox/local/path").listFiles((dir, name) -> name.endsWith(".phl"));
        for (File phl : phlFiles == null ? new File[0] : phlFiles) {
            for (String line : Files.readAllLines(phl.toPath(), StandardCharsets.UTF_8)) {
                File dir = new File(folder, line.trim());
                if (!line.trim().isEmpty() && !line.trim().startsWith("%") && dir.isDirectory()) {
                    path.add(dir.getCanonicalPath());
                }
            }
        }
    }

    /** The base codes whose recorded files in the root lie in a folder of the given name. */
    private static String[] having(String[] baseCodes, String root, String folderName) throws IOException {
        List<String> result = new ArrayList<>();
        for (String baseCode : baseCodes) {
            for (String file : InstallRecords.readFiles(new File(root), baseCode)) {
                if (("/" + file).contains("/" + folderName + "/")) {
                    result.add(baseCode);
                    break;
                }
            }
        }
        return result.toArray(new String[0]);
    }
}
