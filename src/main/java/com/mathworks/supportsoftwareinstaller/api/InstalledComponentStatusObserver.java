/*
 * Collects the components that install status callbacks report as added or removed, in two sets
 * that are handed out directly to callers.
 */
package com.mathworks.supportsoftwareinstaller.api;

import com.mathworks.install.ComponentData;
import com.mathworks.install_impl.status.InstallStatusObserverAdapter;

import java.util.HashSet;
import java.util.Set;

public class InstalledComponentStatusObserver extends InstallStatusObserverAdapter {
	/**
	 * Hash sets keep each component once, however often it is reported.
	 */
	private Set<ComponentData> installedComponents;
	private Set<ComponentData> uninstalledComponents;
	
	public InstalledComponentStatusObserver(){
		installedComponents = new HashSet<>();
		uninstalledComponents = new HashSet<>();
		
	}

	@Override
	public void addComponent(final ComponentData data) {
		installedComponents.add(data);
	}
	
	@Override
	public void removeComponent(final ComponentData data) {
		uninstalledComponents.add(data);
	}
	
	public Set<ComponentData> getInstalledComponents(){
		// Returns the live set, so later callbacks remain visible to the caller.
		return this.installedComponents;
	}
	
	public Set<ComponentData> getUninstalledComponents(){
		return this.uninstalledComponents;
	}
}
