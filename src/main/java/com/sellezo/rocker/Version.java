/*
 * Holds fixed build metadata for the Rocker runtime, namely its name, vendor, version, commit and
 * timestamp, and exposes it through static getters.
 */
package com.sellezo.rocker;

public final class Version {
	static private final String COMMIT = "abfddeb4";
	static private final String TIMESTAMP = "2018-03-16T03:10:46.772Z";
	static private final String VERSION = "0.24.0";
	static private final String NAME = "rocker-runtime";
	static private final String VENDOR = "com.sellezo";
	static private final String LONG_VERSION = "0.24.0 (commit abfddeb4 @ 2018-03-16T03:10:46.772Z)";

	static public String getCommit() {
		return COMMIT;
	}
	
	static public String getVendor() {
		return VENDOR;
	}

	static public String getTimestamp() {
		return TIMESTAMP;
	}
	
	static public String getName() {
		return NAME;
	}
	
	static public String getVersion() {
		return VERSION;
	}
	
	/**
	 * Returns the stored combined string as it is, so editing the separate constants does not
	 * change it.
	 */
	static public String getLongVersion() { return LONG_VERSION; }
}
