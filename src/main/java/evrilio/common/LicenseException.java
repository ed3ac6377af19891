package evrilio.common;

/**
 * HASP license exception.
 */
public class LicenseException extends Exception {
	//	>=0 - HASP error code,
	//	-1 - error code was not specified
	private final int haspError;
	private final DllLink.KeyInfo keyInfo; //	key information (if available)

	/**
	 * Uses -1 as the HASP error code, meaning no code was given, and leaves key information null.
	 */
	public LicenseException(String message) {
		this(message, -1, null);
	}
	public LicenseException(String message, int haspError) {
		this(message, haspError, null);
	}
	public LicenseException(String message, DllLink.KeyInfo keyInfo) {
		this(message, -1, keyInfo);
	}
	/**
	 * All other constructors delegate here; keyInfo may be null when no key information is
	 * available.
	 */
	public LicenseException(String message, int haspError, DllLink.KeyInfo keyInfo) {
		super(message);
		this.haspError = haspError;
		this.keyInfo = keyInfo;
	}

	public int getHaspError() {
		return haspError;
	}

	public DllLink.KeyInfo getKeyInfo() {
		return keyInfo;
	}

}
