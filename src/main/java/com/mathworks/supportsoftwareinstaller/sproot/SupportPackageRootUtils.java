package com.mathworks.supportsoftwareinstaller.sproot;

import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Provides a set of utilities for handling the Support Package Root.
 *
 * <p>This class reads the Support Package Root setting file, and detects or creates the
 * Support Package Root directory.
 *
 */
@SuppressWarnings("WeakerAccess, unused")
public final class SupportPackageRootUtils {

  private static final String ML_INFO_TXT_FILE_NAME = "sppkg_matlab_info.txt";
  private static final String PROGRAM_DATA = "PROGRAMDATA";

  private final File matlabRoot;

  /**
   * Constructs the SupportPackageRootUtils object for a MATLAB installation tree that is rooted in the specified
   * directory ; the Support Package Root can then be determined for that installation of MATLAB.
   *
   * @param matlabRootCanonicalPath The absolute path to the root directory of the MATLAB installation
   */
  public SupportPackageRootUtils(final String matlabRootCanonicalPath) {

    matlabRoot = new File(matlabRootCanonicalPath);
  }

  /**
   * Returns the Support Package Root location for the current MATLAB installation.
   * <p>
   * The location is read from the Support Package root setting file (supportpackagerootsetting.xml)
   * in the <matlabroot>/toolbox/local/ folder.
   * </p>
   * <p>
   * If the setting does not hold the default token:-
   *   Use the path specified in supportpackagerootsetting.xml as Support Package Root location.
   * else:-
   *   Use the default MathWorks Support Package Root location.
   * </p>
   *
   * @param isCreateIfNeeded Create the Support Package Root directory if required.
   * @return The support package root location.
   */
  public String getSupportPackageRoot(final boolean isCreateIfNeeded) throws Exception {

    // Resolution and the usability check run first, so an unusable root throws before any
    // directory is created.
    final String supportPackageRoot = getSupportPackageRoot();

    // An empty root skips creation and is returned unchanged.
    if (isCreateIfNeeded && !supportPackageRoot.isEmpty()) {

      final File spRoot = new File(supportPackageRoot);
      if (!spRoot.mkdirs() && !spRoot.exists()) { // mkdirs also returns false if the directory already exists

        final String msg = "Support package root creation failed (" + supportPackageRoot + ')';
        throw new IOException(msg);
      }
      // Both steps run on every call that requests creation, even when the directory already
      // existed. The info file step only writes when the file is new or has no first line.
      setDirectoryWorldWritable(supportPackageRoot);
      writeMatlabInfoTextFileToSpRoot(supportPackageRoot);
    }
    return supportPackageRoot;
  }

  /**
   * Returns a logical Support Package Root candidate. The Support Package Root is either a custom or default
   * MathWorks Support Package Root path. It must be usable by the current MATLAB.
   * The Support Package Root does not depend on (or entail) the existence of an actual directory.
   *
   * @return The support package root location.
   */
  String getSupportPackageRoot() throws Exception {

    final String pathFromSetting = SpRootSettingFileUtils.getSpRootValueFromSetting(getMatlabRootCanonicalPath());
    final String supportPackageRoot;

    // Any value other than the exact default token, including "", is taken as the root path.
    if (!SpRootSettingFileUtils.isDefaultToken(pathFromSetting)) {

      supportPackageRoot = pathFromSetting;
    } else {

      supportPackageRoot = getDefaultSupportPackageRoot();
    }
    // A directory whose info file names a different installation is rejected with IOException
    // rather than shared.
    if (isUsableSpRoot(supportPackageRoot)) {

      return supportPackageRoot;
    }
    final String msg = "Support Package Root is unusable (" + supportPackageRoot + ')';
    throw new IOException(msg);
  }

  public String getDefaultSupportPackageRoot() throws IOException {

    // Underscores become spaces and are then removed along with all other whitespace, e.g. a
    // release description "A_B" gives the folder name "AB".
    final String releaseTag = getReleaseTag().replaceAll("\\s+", "");
    final String supportPackagesDirPath = Paths.get("MATLAB", "SupportPackages", releaseTag).toString();
    final Path defaultSpRootPath;

    if (new PlatformImpl().isWindows()) {
      // If PROGRAMDATA is unset, getenv returns null and Paths.get throws NullPointerException.
      defaultSpRootPath =  Paths.get(System.getenv(PROGRAM_DATA), supportPackagesDirPath);
    } else {
      defaultSpRootPath =  Paths.get(System.getProperty("user.home") ,"Documents", supportPackagesDirPath);
    }
    // Canonicalization resolves symlinks and relative parts, so the result can differ in spelling
    // from the joined path.
    return defaultSpRootPath.toFile().getCanonicalPath();
  }

  public String getMatlabRootCanonicalPath() {

    // The path is absolute but not canonical: "..", "." and symlinks are kept. The identifier
    // comparison is a plain string match, so two spellings of one root count as different
    // installations.
    return matlabRoot.getAbsolutePath();
  }

  private String getReleaseTag() {

    return InstutilResourceKeys.RELEASE_DESCRIPTION.getString().replace('_', ' ');
  }

  private boolean isUsableSpRoot(final String supportPackageRoot) throws IOException {

    // A directory with no info file is usable by any installation; it is claimed only once the
    // info file exists.
    return (    !containsMatlabInfoTextFile(supportPackageRoot)
             || isSpRootForCurrentMatlab(supportPackageRoot));
  }

  private boolean isSpRootForCurrentMatlab(final String supportPackageRoot) throws IOException {

    final String matlabIdentifier = getCurrentMatlabIdentifier();
    final String matlabIdentifierFromDir = getMatlabIdentifierFromDir(supportPackageRoot);

    // An empty info file (first line null) counts as unclaimed and is accepted. Otherwise the
    // first line must equal the identifier exactly.
    return (    (matlabIdentifierFromDir == null)
             || matlabIdentifier.equals(matlabIdentifierFromDir));
  }

  /**
   * Returns a string of the form (release name)@(path-to-MATLAB) for the current MATLAB installation,
   * for example, (R2011a)@/ml/r2011a.
   */
  private String getCurrentMatlabIdentifier() {

    return '(' + getReleaseTag() + ")@" + getMatlabRootCanonicalPath();
  }

  private String getMatlabIdentifierFromDir(final String supportPackageRoot) throws IOException {

    final Path filePath = Paths.get(supportPackageRoot, ML_INFO_TXT_FILE_NAME);

    try (final BufferedReader br
           = new BufferedReader(new FileReader(filePath.toFile(), StandardCharsets.UTF_8))) {

      // Read in the charset it is written in. Only the first line is compared; any later lines
      // are ignored.
      return br.readLine();
    }
  }

  private boolean containsMatlabInfoTextFile(final String supportPackageRoot) {

    final File mlInfoTxtFile = Paths.get(supportPackageRoot, ML_INFO_TXT_FILE_NAME).toFile();
    return mlInfoTxtFile.isFile();
  }

  private void writeMatlabInfoTextFileToSpRoot(final String supportPackageRoot) throws IOException {

    final File mlInfoTxtFile = Paths.get(supportPackageRoot, ML_INFO_TXT_FILE_NAME).toFile();

    try {
      // createNewFile returns false when the file exists. The file is written only when it was
      // just created or exists with no first line, so a file already naming an installation is
      // left untouched.
      if (mlInfoTxtFile.createNewFile() || (getMatlabIdentifierFromDir(supportPackageRoot) == null)) {

          try (final OutputStreamWriter out = new OutputStreamWriter(
            new FileOutputStream(mlInfoTxtFile), StandardCharsets.UTF_8)) {
            out.write(getCurrentMatlabIdentifier());
          }
        SupportSoftwareLogger.logMessage("Created " + ML_INFO_TXT_FILE_NAME + " in " + supportPackageRoot);
      }
    } catch (final IOException e) {

      final String msg = "Failed to create " + ML_INFO_TXT_FILE_NAME + " in "
                           + supportPackageRoot + " (" + e.getMessage() + ')';
      // The new IOException carries the original message text in its own message.
      throw new IOException(msg);
    }
  }

  /**
   *  Set permissions on the Support Package Root directory so that it can be shared between users.
   *
   * @param supportPackageRoot canonical path to the Support Package Root directory
   *
   * @throws IOException if the permissions can't be set
   */
  private void setDirectoryWorldWritable(final String supportPackageRoot) throws IOException {

    final Platform platform = new PlatformImpl();

    // On other platforms nothing is changed; the directory keeps the permissions it was created
    // with.
    if (platform.isWindows()) {

      final String mlRoot = getMatlabRootCanonicalPath();
      final String arch = platform.getArchString();
      // FilePermissionsUtil is given <matlabroot>/bin/<arch> as its location.
      final String mlBinArchPath = Paths.get(mlRoot, "bin", arch).toString();

      try {

        new FilePermissionsUtil(mlBinArchPath).allowEveryoneFullAccessOnWindows(new File(supportPackageRoot));

      } catch (final Exception e) {

        final String msg = "Failed to set world writable permissions for " + supportPackageRoot;
        SupportSoftwareLogger.logMessage(msg);
        // Any failure, checked or unchecked, is logged and rethrown as IOException. This aborts
        // getSupportPackageRoot before the info file is written.
        throw new IOException(msg);
      }
    }
  }
}
