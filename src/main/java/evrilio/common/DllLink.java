package evrilio.common;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import Aladdin.Hasp;
import Aladdin.HaspFile;

/**
 * Link to the licence keys (HASP dongles, local or served by a licence manager) through the
 * Aladdin.Hasp API. One session is kept per feature code: login opens it on a given key, logout
 * closes it. The information of the key (company name, expiry date) is read at login and stays
 * available through getKeyInfo while a session is open.
 */
public final class DllLink {

	/**
	 * Kind of licence the calculation engines are unlocked with.
	 */
	public static enum LicenseType {
		MONOPOST_LICENSE_WITH_HL,
		NETWORK_LICENSE_WITH_HL,
		PROFESSIONAL_LICENSE_WITH_LDK
	}

	/**
	 * Information written in a key: the two parts of the company name the licence is granted to,
	 * and the expiry date of the feature logged in (null for a licence without end).
	 */
	public static class KeyInfo {
		private final String companyName1;
		private final String companyName2;
		private final Date expirationDate;

		KeyInfo(String companyName1, String companyName2, Date expirationDate) {
			this.companyName1 = companyName1;
			this.companyName2 = companyName2;
			this.expirationDate = expirationDate;
		}

		/** First part of the company name, null if the key holds none. */
		public String getCompanyName1() {
			return companyName1;
		}

		/** Second part of the company name, null if the key holds none. */
		public String getCompanyName2() {
			return companyName2;
		}

		public Date getExpirationDate() {
			return expirationDate;
		}
	}

	private static final String VENDOR_CODE = "VENDOR_CODE_PLACEHOLDER";

	private static final int HASP_STATUS_OK = 0;

	/**
	 * The read-only memory of the key holds the two parts of the company name, one after the
	 * other, each on this many bytes (UTF-8, ended by a 0 byte or by the end of its field).
	 */
	private static final int COMPANY_NAME_SIZE = 64;

	/** Asks the session for the licence terms of its feature. */
	private static final String SESSION_FORMAT = "<haspformat root=\"hasp_info\">"
			+ "    <feature>"
			+ "        <attribute name=\"id\" />"
			+ "        <attribute name=\"license\" />"
			+ "    </feature>"
			+ "</haspformat>";

	/** Open sessions, by feature code. */
	private static final Map<Integer, Hasp> SESSIONS = new HashMap<>();

	/** Information of the key of the last login, null when no session is open. */
	private static KeyInfo keyInfo = null;

	private DllLink() {
	}

	/**
	 * Opens a session for the feature on the key. A session already open for the feature is closed
	 * first.
	 *
	 * @param keyId id of the key
	 * @param featureCode code of the feature to log in to
	 * @throws LicenseException when the key refuses the login; it carries the HASP status
	 */
	public static synchronized void login(long keyId, int featureCode) throws LicenseException {
		// Closing first keeps at most one session per feature in SESSIONS.
		logout(featureCode);
		Hasp hasp = new Hasp(featureCode);
		// The scope limits the login to the key of this id, so another key holding the same
		// feature is not used.
		String scope = "<haspscope>" + "    <hasp id=\"" + keyId + "\" />" + "</haspscope>";
		// On failure this feature has no entry in SESSIONS, since its old session was closed
		// above.
		if (!hasp.loginScope(scope, VENDOR_CODE)) {
			int status = hasp.getLastError();
			throw new LicenseException("Unable to log in to feature " + featureCode + " of key " + keyId + " (status: " + status + ")", status);
		}
		SESSIONS.put(featureCode, hasp);
		// Replaces the info of any earlier login, whatever its feature. It is null when the key
		// cannot be read, while the session stays open.
		keyInfo = readKeyInfo(hasp);
	}

	/**
	 * Closes the session of the feature, if open. The key information goes with the last session.
	 */
	public static synchronized void logout(int featureCode) {
		Hasp hasp = SESSIONS.remove(featureCode);
		if (hasp != null) {
			hasp.logout();
		}
		// The info describes the key of the last login, so it is dropped only when no session is
		// left.
		if (SESSIONS.isEmpty()) {
			keyInfo = null;
		}
	}

	/**
	 * Closes every open session.
	 */
	public static synchronized void logout() {
		for (Hasp hasp : SESSIONS.values()) {
			hasp.logout();
		}
		// Cleared after the loop, as removing entries inside the for-each would throw
		// ConcurrentModificationException.
		SESSIONS.clear();
		keyInfo = null;
	}

	/**
	 * @return the information of the key of the last login, or null when no session is open or the
	 *         key could not be read
	 */
	public static synchronized KeyInfo getKeyInfo() {
		return keyInfo;
	}

	/**
	 * Reads the company name from the read-only memory of the key and the expiry date from the
	 * session; null if the key refuses either.
	 */
	private static KeyInfo readKeyInfo(Hasp hasp) {
		HaspFile file = hasp.getHaspFile(Hasp.HASP_FILEID_RO);
		// Both name fields, 2 x 64 = 128 bytes, are read in one call.
		byte[] memory = new byte[2 * COMPANY_NAME_SIZE];
		file.read(memory);
		// The read reports its status through the file, not through the session.
		if (file.getLastError() != HASP_STATUS_OK) {
			Common.getLogger().warn("Unable to read the key memory (status: " + file.getLastError() + ")");
			return null;
		}
		String info = hasp.getSessionInfo(SESSION_FORMAT);
		if (hasp.getLastError() != HASP_STATUS_OK || info == null) {
			Common.getLogger().warn("Unable to read the session information (status: " + hasp.getLastError() + ")");
			return null;
		}
		return new KeyInfo(companyName(memory, 0), companyName(memory, COMPANY_NAME_SIZE), expirationDate(info));
	}

	/**
	 * @return the text of the field at offset, trimmed; null if it is empty
	 */
	private static String companyName(byte[] memory, int offset) {
		int end = offset;
		// Stops at the first 0 byte or at the end of the field; a full 64-byte field has no
		// terminator.
		while (end < offset + COMPANY_NAME_SIZE && memory[end] != 0) {
			end++;
		}
		// Trimmed after decoding, so a field of spaces also gives null.
		String name = new String(memory, offset, end - offset, StandardCharsets.UTF_8).trim();
		return name.isEmpty() ? null : name;
	}

	/**
	 * The licence terms come as {@code <hasp_info><feature id=".."><license>..</license></feature></hasp_info>}.
	 * An "expiration" licence gives its end in exp_date, a trial one as time_start plus total_time,
	 * all in seconds since 1970; any other licence has no end (null).
	 */
	private static Date expirationDate(String info) {
		try {
			Element feature = new SAXBuilder().build(new StringReader(info)).getRootElement().getChild("feature");
			Element license = feature == null ? null : feature.getChild("license");
			if (license == null) {
				return null;
			}
			String expirationDate = license.getChildTextTrim("exp_date");
			if (expirationDate != null) {
				// Seconds to milliseconds: an exp_date of 60 gives a Date 60 000 ms after the
				// epoch.
				return new Date(Long.parseLong(expirationDate) * 1000);
			}
			String timeStart = license.getChildTextTrim("time_start");
			String totalTime = license.getChildTextTrim("total_time");
			if (timeStart != null && totalTime != null) {
				// Trial end: a time_start of 100 plus a total_time of 50 gives 150 s, that is 150
				// 000 ms.
				return new Date((Long.parseLong(timeStart) + Long.parseLong(totalTime)) * 1000);
			}
			return null;
		} catch (JDOMException | IOException | NumberFormatException e) {
			Common.getLogger().warn("Unable to read the licence terms: " + e);
			return null;
		}
	}
}
