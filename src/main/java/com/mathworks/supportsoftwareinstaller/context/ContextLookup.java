package com.mathworks.supportsoftwareinstaller.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lookup map to remember latest context class names for invoking application 
 * 
 * Singleton implementation
 *
 */
public class ContextLookup {

	private static ContextLookup instance;

	private Map<String, String> appToContextClassMap = new ConcurrentHashMap<>();

	private ContextLookup() {
	}

	public static synchronized ContextLookup getInstance() {
		if (instance == null) {
			instance = new ContextLookup();
		}
		return instance;
	}

	/**
	 * Null, empty or whitespace-only names are ignored. Otherwise the entry replaces any earlier
	 * one, so only the latest class name per system is kept. A null serviceContext makes
	 * ConcurrentHashMap throw NullPointerException.
	 */
	public void addContext(String invokingSystem, String serviceContext) {
		// ignore null or blank invoking system names
		if(invokingSystem!=null && !invokingSystem.replaceAll("\\s+","").isEmpty()) {
			appToContextClassMap.put(invokingSystem, serviceContext);
		}
	}

	/**
	 * ConcurrentHashMap rejects null keys, so unlike addContext, a null name throws
	 * NullPointerException here and in getContext.
	 */
	public void removeContext(String invokingSystem) {
		appToContextClassMap.remove(invokingSystem);
	}

	/**
	 * Returns null when no class name is registered for the name.
	 */
	public String getContext(String invokingSystem) {
		return appToContextClassMap.get(invokingSystem);
	}


}
