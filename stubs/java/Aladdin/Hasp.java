/*
 * STAND-IN, NOT THE REAL LIBRARY. Aladdin.Hasp is the Java API of the Sentinel LDK licence dongle
 * (HASP), a native library that no package registry serves. This stand-in has only the members the
 * program calls, and there is no dongle behind it: every call refuses. A login never succeeds, no
 * info is given (null) and getLastError() gives a non-zero status, so nothing can pass the licence
 * check; the program then runs in its own demo mode.
 */
package Aladdin;

public class Hasp {

	/** Status of the real API meaning "no key (container) found"; every request ends with it. */
	private static final int HASP_CONTAINER_NOT_FOUND = 7;

	/** Status of the real API meaning "invalid handle": a request on a handle that has no session. */
	private static final int HASP_INV_HND = 9;

	/** Id of the read-only memory file of the key. */
	public static final int HASP_FILEID_RO = 0xfff5;

	private int lastError;

	/**
	 * @param feature the feature id the handle is for (kept by the real API; no use here)
	 */
	public Hasp(long feature) {
		lastError = HASP_INV_HND;
	}

	/** Logs in to the key named by the scope: refused, no key is found. */
	public boolean loginScope(String scope, String vendorCode) {
		lastError = HASP_CONTAINER_NOT_FOUND;
		return false;
	}

	/** Logs out of the session: there never is one. */
	public boolean logout() {
		lastError = HASP_INV_HND;
		return false;
	}

	/** Info on the keys and licence managers in the scope: none, null. */
	public String getInfo(String scope, String format, String vendorCode) {
		lastError = HASP_CONTAINER_NOT_FOUND;
		return null;
	}

	/** Info on the session: there is no session, null. */
	public String getSessionInfo(String format) {
		lastError = HASP_INV_HND;
		return null;
	}

	/** A memory file of the key: with no session, every read on it is refused too. */
	public HaspFile getHaspFile(int fileId) {
		lastError = HASP_INV_HND;
		return new HaspFile();
	}

	/** The status of the last request; never 0. */
	public int getLastError() {
		return lastError;
	}
}
