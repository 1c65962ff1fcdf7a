/*
 * Maps each way of running the installer, inside or outside MATLAB, to the fully qualified name of
 * its service context class, read through getContextClass.
 */
package com.mathworks.supportsoftwareinstaller.context;

/**
 * Enum class for contexts.
 *
 */
public enum SSIContextKeys {
	
	SSI_IN_MATLAB("com.mathworks.supportsoftwarematlabmanagement.context.SsiInMatlabServiceContext"),
	
	SSI_OUTSIDE_MATLAB("com.mathworks.supportsoftwareinstaller.context.SsiExternalServiceContext");
	
	
	private String contextClass;
	
	private SSIContextKeys(String contextClass) {
		this.contextClass = contextClass;
	}
	
	public String getContextClass() {
		return contextClass;
	}

	
	
}
