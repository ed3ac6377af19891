/*
 * Contract for container records: sizes plus a settable store location.
 */
package evrilio.common.result;

public interface ResultRecord {
	long getHeaderSize();
	long getContentSize();
	long getTotalSize();
	long getLocation();
	
	void setLocation(long location);
}
