package evrilio.common.result;

/**
 * Base of every record of a container: the container it belongs to and its place in the store.
 * A record takes its header then its content, so its total size is the sum of both.
 */
public abstract class AbstractResultRecord implements ResultRecord {
	private final ResultContainer resultContainer;
	private long location;
	
	protected AbstractResultRecord(ResultContainer resultContainer) {
		this.resultContainer = resultContainer;
		// -1 until setLocation gives the record its place in the store.
		location = -1;
	}
	
	public ResultContainer getResultContainer() {
		return resultContainer;
	}
	
	public long getTotalSize() {
		// For example, an empty space with a 9-byte header and 100 bytes of content takes 109
		// bytes.
		return getHeaderSize()+getContentSize();
	}
	
	public long getLocation() {
		return location;
	}
	
	public void setLocation(long location) {
		this.location = location;
	}
}
