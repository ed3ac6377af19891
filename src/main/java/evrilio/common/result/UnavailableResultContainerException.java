package evrilio.common.result;

import java.io.IOException;

import evrilio.common.xml.SmartElement;

/**
 * исключение, возникающее при попытке считать контейнер результата, если он недоступен
 * (например, заблокирован)
 */
public class UnavailableResultContainerException extends IOException {

	/**
	 * This may be null when no lock details are available; the exception keeps no message, only
	 * this element and an optional cause.
	 */
	private final SmartElement lockInfo;
	
	/**
	 * @param lockInfo Smart-элемент, содержащий информацию о статусе блокировки контейнера
	 */
	public UnavailableResultContainerException(SmartElement lockInfo) {
		this.lockInfo = lockInfo;
	}

	/**
	 * @param lockInfo Smart-элемент, содержащий информацию о статусе блокировки контейнера
	 */
	public UnavailableResultContainerException(SmartElement lockInfo, Throwable cause) {
		// The cause is kept so that callers can tell a lock from the I/O error behind it.
		super(cause);
		this.lockInfo = lockInfo;
	}
	
	/**
	 * @return Smart-элемент, содержащий информацию о статусе блокировки контейнера
	 */
	public SmartElement getLockInfo() {
		return lockInfo;
	}
	
}
