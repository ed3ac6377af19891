/*
 * Holds process-wide static values for the software extension and version, which default to "---"
 * and "0.0" and can be set at any time, plus the fixed FORMAT_VERSION string.
 */
package evrilio.common.result;

public class ResultFormat {
	private static String softwareExtension;
	private static String softwareVersion;
	
	static {
		softwareExtension = "---";
		softwareVersion = "0.0";
	}
	
	private ResultFormat() {
		
	}
	
	public static String getSoftwareExtension() {
		return softwareExtension;
	}

	public static void setSoftwareExtension(String softwareExtension) {
		ResultFormat.softwareExtension = softwareExtension;
	}

	public static String getSoftwareVersion() {
		return softwareVersion;
	}

	public static void setSoftwareVersion(String softwareVersion) {
		ResultFormat.softwareVersion = softwareVersion;
	}

	public static final String FORMAT_VERSION = "1.3";
	
}
