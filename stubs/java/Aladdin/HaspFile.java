/*
 * STAND-IN, NOT THE REAL LIBRARY. Aladdin.HaspFile is a memory file of a Sentinel LDK licence
 * dongle (HASP), from a native library that no package registry serves. Only the members the
 * program calls are here, and there is no dongle behind it: the file has no content and every read
 * is refused with a non-zero status.
 */
package Aladdin;

public class HaspFile {

	/** Status of the real API meaning "invalid handle": the file belongs to no session. */
	private static final int HASP_INV_HND = 9;

	private int lastError = HASP_INV_HND;

	HaspFile() {
	}

	/** Reads the file into the buffer: refused, the buffer is left as it is. */
	public void read(byte[] buffer) {
		lastError = HASP_INV_HND;
	}

	/** The status of the last request; never 0. */
	public int getLastError() {
		return lastError;
	}
}
