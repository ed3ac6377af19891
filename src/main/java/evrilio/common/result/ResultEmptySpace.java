/*
 * Record for unused space in a container. It keeps the content byte count and reports a fixed
 * header of 9 bytes.
 */
package evrilio.common.result;

public class ResultEmptySpace extends AbstractResultRecord {
	private final long contentSize;
	
	public static final long HEADER_SIZE = 9;
	
	protected ResultEmptySpace(ResultContainer resultContainer, long contentSize) {
		super(resultContainer);
		
		this.contentSize = contentSize;
	}
	
	public long getContentSize() {
		return contentSize;
	}
	
	public long getHeaderSize() {
		return HEADER_SIZE;
	}
}
