package com.mathworks.supportsoftwareinstaller.utilities;

import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.ProcessExecutorImpl;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SiaAPI;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.api.SupportSoftwareInstallerUtils;
import com.mathworks.supportsoftwareinstaller.modules.SsiProductCorrelatorModule;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Static helpers for folders, JSON error payloads, workflow checks and generating ssi_input.txt;
 * not instantiable.
 */
public class ServiceUtilities {
	
	// Private constructor, to avoid instantiating this utility class
	private ServiceUtilities() {
		
	}
	
	/**
	 * Returns the platform specific default download folder
	 *
	 * @return Path representing the default download folder
	 */
	public static Path getDefaultDownloadFolder() {
		return getDefaultDownloadFolder(InstutilResourceKeys.RELEASE_DESCRIPTION.getString());
	}

	/**
	 * Returns the platform specific default download folder
	 *
	 * @param releaseDescription Name of the current Release
	 * @return Path representing the default download folder
	 */
	public static Path getDefaultDownloadFolder(String releaseDescription) {
		FolderUtils folderUtils = new FolderUtilsImpl();
		// Gives <platform download folder>/SupportPackages/<release>, for example
		// .../SupportPackages/R2017b; nothing is created on disk.
		return Paths.get(folderUtils.getDownloadFolder(), SsiServiceConstants.SUPPORT_SOFTWARE_DOWNLOAD_FOLDER, releaseDescription);
	}

	/**
	 * Creates a new temporary download folder named after the current release
	 *
	 * @return Path to the temporary download folder
	 */
	public static Path getDefaultTempDownloadFolder() throws IOException {
		// Each call creates a new folder named "SupportPackages_<release>" plus a random suffix,
		// and it is never removed automatically.
		return Files.createTempDirectory(SsiServiceConstants.SUPPORT_SOFTWARE_DOWNLOAD_FOLDER + "_" + InstutilResourceKeys.RELEASE_DESCRIPTION.getString());
	}

	/**
	 * Deletes the temporary download folder quietly
	 * @param tempFolder temporary download folder
	 * @throws IOException
	 */
	public static void deleteDafaultTempDownloadFolder(String tempFolder) throws IOException {
		File sourceFolder = new File(tempFolder);
		// A missing folder and any deletion failure are ignored, not reported.
		FileUtils.deleteQuietly(sourceFolder);
	}

	/**
	 * Creates a tempory folder
	 *
	 * @return Path to the folder created
	 */
	public static Path createTempFolder() throws IOException {
		// Each call creates a fresh "ssi_dws_..." folder; the caller must delete it.
		return Files.createTempDirectory("ssi_dws_");
	}

	/**
	 * Returns a property fragment, "exception": {...}, not a complete JSON object; callers wrap it
	 * in braces. The "cause" key is present only when a cause exists.
	 */
	public static String getJsonForSsiException(SsiException e) {
		// Place details of exception in a hash map
		Map<String, String> ssiExceptionDetails = new HashMap<>();
		ssiExceptionDetails.put("title", e.getTitle());
		ssiExceptionDetails.put("message", e.getMessage());
		// getType() must be non-null here, or this throws NullPointerException.
		ssiExceptionDetails.put("type", e.getType().toString());
		Throwable cause = e.getCause();
		if (cause != null) {
			ssiExceptionDetails.put("cause", cause.getMessage());
		}

		String errorJson = InstallServiceHandlerUtilities.convertPojoMapToJson(ssiExceptionDetails);

		return SsiServiceConstants.EXCEPTION_PROP + errorJson;
	}

	public static String getJsonForException(Exception e) {
		String genericErrorTitle = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_TITLE.getString();
		// The original exception becomes the cause, so its message still reaches the JSON under
		// "cause".
		String genericErrorDescription = SupportSoftwareInstallerResourceKeys.GENERIC_ERROR_DESCRIPTION.getString(
				SupportSoftwareInstallerResourceKeys.releaseStr, SupportSoftwareInstallerResourceKeys.archStr);
		SsiException exception = new SsiException(genericErrorTitle, genericErrorDescription, e);
		// The braces make the complete object {"exception": {...}}.
		return '{' + getJsonForSsiException(exception) + '}';
	}

	public static String getDduxEntryPoint(SSIWorkFlowType workFlowType) {
		String entryPoint = "Unknown";
		// A null workflow reports "Unknown" instead of throwing from the switch.
		if (workFlowType == null) {
			return entryPoint;
		}
		
		// Silent, folder and mlpkginstall workflows get fixed names. All others fall back to the
		// UDC workflow name, so the ADDONS/UPGRADE case behaves like default.
		switch (workFlowType) {
			case INSTALL_SILENT:
				entryPoint = "silent_installer";
				break;
			case INSTALLFROMFOLDER:
			case INSTALL_STANDALONE:
			case DOWNLOAD_STANDALONE:
				entryPoint = "OS_Folder";
				break;
			case MLPKGINSTALL:
				entryPoint = "mlpkginstall";
				break;
			case ADDONSDOWNLOAD:
			case ADDONSINSTALL:
			case UPGRADE:
				entryPoint = workFlowType.getUdcWorkflow();
				break;
			default:
				entryPoint = workFlowType.getUdcWorkflow();
				break;
		}
		
		return entryPoint;
}

	/**
	 * Builds the text of ssi_input.txt. Returns "" when folderToSearch is null or empty, when no
	 * packages are found, or on any exception (logged).
	 */
	public static String generateProductsConfig(String release, String folderToSearch, String matlabRoot) {
		StringBuilder sb = new StringBuilder();

		if (folderToSearch != null && !folderToSearch.isEmpty()) {
			try {
				SsiProductCorrelatorModule module = new SsiProductCorrelatorModule(release);

				Product[] mwProducts = SiaAPI.getDownloadedSupportPackages(folderToSearch, matlabRoot, module);
				Set<String> products3pInteractive = SupportSoftwareInstallerUtils.getProductsWithInteractive3pInstallers(folderToSearch, matlabRoot, mwProducts, module);

				// The header is written only when packages exist, so an empty result tells
				// writeSsiConfigFile to skip the file.
				if (mwProducts != null && mwProducts.length > 0) {
					sb.append(SsiServiceConstants.CONFIG_COMMENT_HEADER);

					if (!products3pInteractive.isEmpty())
					{
						sb.append(SsiServiceConstants.LINE_SEPARATOR).append(SsiServiceConstants.CONFIG_WARNING_HEADER);
					}

					sb.append(SsiServiceConstants.LINE_SEPARATOR).append(SsiServiceConstants.LINE_SEPARATOR);

					// Write the product base codes of the downloaded packages to the configuration text.
					for (Product product : mwProducts) {
						String name = product.getName();
						sb.append(SsiServiceConstants.CONFIG_COMMENT_PREFIX).append(name);
						sb.append(SsiServiceConstants.LINE_SEPARATOR);
						if (products3pInteractive.contains(name))
						{
							// For a product needing interactive third-party installers, a warning
							// line is added and "#" comments out the next line, giving
							// "#product.<baseCode>".
							sb.append(SsiServiceConstants.CONFIG_WARNING_LINE).append(SsiServiceConstants.LINE_SEPARATOR).append("#");
						}
						// Each entry has the form product.<baseCode>, preceded by a "## Install
						// <name>" comment.
						sb.append(SsiServiceConstants.PRODUCT).append('.').append(product.getProductBaseCode());
						sb.append(SsiServiceConstants.LINE_SEPARATOR).append(SsiServiceConstants.LINE_SEPARATOR);
					}
				}
			}
			catch (Exception e) {
				SupportSoftwareLogger.logException(e);
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the full path of the written file, or "" when nothing was generated or the write
	 * failed.
	 */
	public static String writeSsiConfigFile(String release, String folderToSearch, String matlabRoot) {
		String configFileName = SsiServiceConstants.EMPTY_STRING;

		// Generate product list
		String productList = generateProductsConfig(release, folderToSearch, matlabRoot);
		if (!productList.isEmpty()) {
			try {
				// Write values to the file ssi_input.txt
				Path configFile = Paths.get(folderToSearch, SsiServiceConstants.CONFIG_FILE_NAME);
				// Creates or overwrites ssi_input.txt in folderToSearch using the platform default
				// charset.
				Files.write(configFile, productList.getBytes());
				configFileName = configFile.toString();

				SupportSoftwareLogger.logMessage("Generated configuration file: " + configFileName);
			}
			catch (Exception e) {
				SupportSoftwareLogger.logException(e);
				configFileName = "";
			}
		}

		return configFileName;
	}

	/**
	 * Opens the given folder in the platform file browser (not on Linux)
	 *
	 * @param folderToOpen The folder to open
	 */
	public static void openDownloadFolder(String folderToOpen) throws IOException {
		Platform platform = new PlatformImpl();
		String[] commandToRun = {};
		if (platform.isWindows()) {
			// The quotes keep a path with spaces as a single argument for explorer.
			folderToOpen = '"' + folderToOpen + '"';
			commandToRun = new String[]{"explorer", folderToOpen};
		} else if (platform.isMac()) {
			commandToRun = new String[]{"open", folderToOpen};
		}
		// Linux never launches anything; the folder is simply not opened.
		if (!platform.isLinux()) {
			ProcessExecutorImpl processExecutor = new ProcessExecutorImpl();
			processExecutor.start(commandToRun);
		}
	}

	/**
	 * The method processes the ProductInfo array, gets its baseCodes and put it into a list.
	 * 
	 * @param baseProductInfo array of ProductInfo
	 * @return list containing basecodes
	 */
	public static List<String> getBaseCodeList(ProductInfo[] baseProductInfo) {
		// Null or empty input yields an empty list, never null.
		List<String> ids = new ArrayList<String>();

		if (baseProductInfo != null && baseProductInfo.length > 0) {
			for (ProductInfo productInfo : baseProductInfo) {
				ids.add(productInfo.getBaseCode());
			}
		}
		return ids;
	}

	/**
	 * The method processes the InstallableProduct list and gets its baseCodes and put it into a list.
	 * 
	 * @param baseProductInfo list of InstallableProduct
	 * @return list containing basecodes
	 */
	public static List<String> getBaseCodeList(List<InstallableProduct> baseProductInfo) {
		List<String> ids = new ArrayList<String>();

		// baseProductInfo must be non-null; there is no guard, unlike the array overload.
		for (InstallableProduct installableProduct : baseProductInfo) {
			ids.add(installableProduct.getProductData().getProductBaseCode());
		}
		return ids;
	}

	/**
	 * A null workflow returns false, as does isWebInstallWorkflow.
	 */
	public static boolean isSilentOrStandAlone(SSIWorkFlowType workflow) {
		return workflow == SSIWorkFlowType.INSTALL_SILENT || workflow == SSIWorkFlowType.INSTALL_STANDALONE ||
				workflow == SSIWorkFlowType.DOWNLOAD_STANDALONE;
	}

	public static boolean isWebInstallWorkflow(SSIWorkFlowType workflow) {
		return workflow == SSIWorkFlowType.ADDONSINSTALL || workflow == SSIWorkFlowType.MLPKGINSTALL ||
				workflow == SSIWorkFlowType.UPGRADE;
	}

	public static Set<Path> getAllFilesFromFolder(Path rootFolderLocation, String folder, String fileExtension) throws IOException {
		Set<Path> resultList = new LinkedHashSet<>();

		// Searches only <root>/toolbox/local/<folder>, not its subfolders; a missing folder yields
		// an empty set.
		Path locationFolder = rootFolderLocation.resolve(SsiServiceConstants.TOOLBOX).resolve(SsiServiceConstants.LOCAL).resolve(folder);
		if (Files.exists(locationFolder)) {
			try (DirectoryStream<Path> files = Files.newDirectoryStream(locationFolder)) {
				for (Path filePath : files) {
					// The extension is given without a dot, for example "jcp", and is matched
					// case-sensitively against the text after the last dot.
					if (FilenameUtils.isExtension(filePath.toString(), fileExtension)) {
						// LinkedHashSet keeps the directory-stream order, which the filesystem
						// decides.
						resultList.add(filePath);
					}
				}
			}
		}

		return resultList;
	}
	
	/**
	 * Gets the config uri.
	 *
	 * @return the config uri
	 * @throws URISyntaxException the uRI syntax exception
	 */
	public static URI getConfigUri() throws URISyntaxException {
		// If the resource is absent, getResource returns null and this throws
		// NullPointerException, not URISyntaxException.
		return ServiceUtilities.class.getClassLoader().getResource(SsiServiceConstants.SSI_SERVICES_CONFIG_FILE).toURI();
	}
}
