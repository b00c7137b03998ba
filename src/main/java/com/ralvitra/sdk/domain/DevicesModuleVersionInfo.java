/*
 * Wraps one growing list of version entries.
 */
package com.ralvitra.sdk.domain;

import java.util.ArrayList;
import java.util.List;

/** The firmware versions of all devices, parents before their children. */
public class DevicesModuleVersionInfo {
	private final List<ModuleVersionInfo> moduleVersionList = new ArrayList<ModuleVersionInfo>();

	public void addModuleVersion(ModuleVersionInfo info) {
		// Appends in call order, so parents come first only if the caller adds them first; the
		// getter returns this same live list.
		moduleVersionList.add(info);
	}

	public List<ModuleVersionInfo> getModuleVersionList() {
		return moduleVersionList;
	}
}
