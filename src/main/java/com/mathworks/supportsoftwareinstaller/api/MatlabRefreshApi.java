/*
 * Runs MATLAB code from Java through the executor of the current MvmContext, for use around
 * installing and uninstalling support packages. Each method builds an eval or feval request,
 * submits it and blocks on get() until MATLAB has finished, so calls run one after another and a
 * MATLAB error comes back as an exception. Methods that change the MATLAB path then call
 * refreshMatlab. The two query methods ask for one output and cast it to String[]. The only shared
 * state is the set of constant function names.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabEvalRequest;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmExecutionException;

public final class MatlabRefreshApi
{
    /**
     * _refreshMatlab is passed to MatlabEvalRequest, so it runs as a statement; the other names
     * are passed to MatlabFevalRequest as function names.
     */
    private static final String _refreshMatlab                      = "matlabshared.supportpkg.internal.ssi.refreshMatlab";
	private static final String _addInstalledDirsToPath             = "matlabshared.supportpkg.internal.ssi.addInstalledDirsToPath";
	private static final String _removeUninstalledDirsFromPath      = "matlabshared.supportpkg.internal.ssi.removeUninstalledDirsFromPath";
    private static final String _executePostInstallForBaseCode      = "matlabshared.supportpkg.internal.ssi.executePostInstallForBaseCode";
    private static final String _executePreUninstallForBaseCode     = "matlabshared.supportpkg.internal.ssi.executePreUninstallForBaseCode";
    private static final String _getBaseCodesHavingExamples         = "matlabshared.supportpkg.internal.ssi.getBaseCodesHavingExamples";
    private static final String _getBaseCodesHavingHwSetup          = "matlabshared.supportpkg.internal.ssi.getBaseCodesHavingHwSetup";
    private static final String _openExamplesForBaseCodes           = "matlabshared.supportpkg.internal.ssi.openExamplesForBaseCodes";
    private static final String _openHwSetupForBaseCodes            = "matlabshared.supportpkg.internal.ssi.openHwSetupForBaseCodes";
    
    /**
     * The executor is looked up from MvmContext on every call and never cached.
     */
    private static MatlabExecutor getMvmExecutor() {
        return MvmContext.get().getExecutor();
    }
    
    /**
     * Runs only after a path change has completed, because the caller's own get() has already
     * returned.
     */
    private static void refreshMatlab() throws Exception {
        MatlabEvalRequest req = new MatlabEvalRequest(_refreshMatlab);
        MatlabExecutor exec = getMvmExecutor();
        // get() blocks until the eval finishes and rethrows any failure, so an error in the
        // refresh fails the calling method.
        exec.submit(req).get();
    }
	
    public static void addToPathAfterInstall(String installationFolder) throws Exception
    {
        // The 0 is the number of outputs requested, and the folder is the single input argument.
        MatlabFevalRequest req = new MatlabFevalRequest(_addInstalledDirsToPath, 
            0, new Object[]{installationFolder});
        MatlabExecutor exec = getMvmExecutor();
        exec.submit(req).get();
        
        refreshMatlab();
    }
	
	/**
	 * evalc captures the command window output of clear classes, so it is not printed.
	 */
	protected static void prepForUninstall() throws MvmExecutionException, InterruptedException
    {
        // Clear MATLAB class definitions before uninstalling
        MatlabEvalRequest req = new MatlabEvalRequest("evalc('clear classes');");
        MatlabExecutor exec = getMvmExecutor();
        exec.submit(req).get();
    }
    
    /**
     * The array becomes the argument list of rmpath, so each directory is a separate argument. If
     * rmpath fails, get() throws and the refresh is skipped.
     */
    protected static void removeFromNonSharedPathEntries(String[] dirsToBeRemoved) throws Exception
    {   
        // Each directory is passed as a separate argument to rmpath
        MatlabFevalRequest rmpathReq = new MatlabFevalRequest("rmpath", 0, dirsToBeRemoved);
        MatlabExecutor exec = getMvmExecutor();
        exec.submit(rmpathReq).get();
    
        refreshMatlab();
    }
    
    public static void executePostInstallForBaseCode(String[] installedBaseCodes) throws Exception
    {   
        MatlabExecutor exec = getMvmExecutor(); 

        // Codes run in array order. An exception from one code ends the loop, and later codes are
        // left unprocessed.
        for(String instCode:installedBaseCodes)
        {
            MatlabFevalRequest fevalReq = new MatlabFevalRequest(_executePostInstallForBaseCode, 0, new Object[]{instCode});
	        exec.submit(fevalReq).get(); // just to let it finish over serial and not parallel
        } 
    }
	
	public static void executePreUninstallForBaseCode(String[] uninstBaseCodes) throws Exception
    {   
        MatlabExecutor exec = getMvmExecutor(); 
        
        for(String uninstCode:uninstBaseCodes)
        {
            MatlabFevalRequest fevalReq = new MatlabFevalRequest(_executePreUninstallForBaseCode, 0, new Object[]{uninstCode});
            exec.submit(fevalReq).get(); // just to let it finish over serial and not parallel
		}	
    } 
	
	/**
	 * Both arrays go in as single arguments, not spread out, and one output is requested. A result
	 * of any type other than String[] fails the cast.
	 */
	public static String[] getBaseCodesHavingExamples(String[] installedBaseCodes, String rootDir) throws Exception
    {   
        MatlabExecutor exec = getMvmExecutor(); 

        MatlabFevalRequest fevalReq = new MatlabFevalRequest(_getBaseCodesHavingExamples, 1, new Object[]{installedBaseCodes, rootDir});
        return (String[]) exec.submit(fevalReq).get();
    }
	
	/**
	 * Accepts an array of the same shape that getBaseCodesHavingExamples returns. It requests no
	 * outputs and waits for completion.
	 */
	public static void openExamplesForBaseCodes(String[] basecodesHavingExamples, String rootDir) throws Exception
    {   
        MatlabExecutor exec = getMvmExecutor();
        
        MatlabFevalRequest fevalReq = new MatlabFevalRequest(_openExamplesForBaseCodes, 0, new Object[]{basecodesHavingExamples, rootDir});
        exec.submit(fevalReq).get();
    }
    
    /**
     * Works like getBaseCodesHavingExamples, but without a root directory argument.
     */
    public static String[] getBaseCodesHavingHwSetup(String[] installedBaseCodes) throws Exception
    {   
        MatlabExecutor exec = getMvmExecutor(); 

        MatlabFevalRequest fevalReq = new MatlabFevalRequest(_getBaseCodesHavingHwSetup, 1, new Object[]{installedBaseCodes});
        return (String[]) exec.submit(fevalReq).get();
    }
    
    /**
     * Accepts an array of the same shape that getBaseCodesHavingHwSetup returns, and waits until
     * MATLAB has finished.
     */
    public static void openHwSetupForBaseCodes(String[] basecodesHavingHwSetup) throws Exception
    {   
        MatlabExecutor exec = getMvmExecutor();
        
        MatlabFevalRequest fevalReq = new MatlabFevalRequest(_openHwSetupForBaseCodes, 0, new Object[]{basecodesHavingHwSetup});
        exec.submit(fevalReq).get();
    }
}
