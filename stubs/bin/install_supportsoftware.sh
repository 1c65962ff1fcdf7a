#!/bin/sh
# Stand-in for the host application's support-package launcher, <root>/bin/<arch>/install_supportsoftware.sh,
# which a download copies into the download folder. Installs the packages downloaded beside it: runs the
# installer's launcher with "-archives <this folder>" and the arguments it receives (e.g. -ROOTDIR, -destination).
# The class path is the environment variable SSI_CLASSPATH.
here=$(cd "$(dirname "$0")" && pwd)
exec java -cp "${SSI_CLASSPATH:?set SSI_CLASSPATH to the installer class path}" \
    com.mathworks.supportsoftwareinstaller.SupportSoftwareInstallerLauncher -archives "$here" "$@"
