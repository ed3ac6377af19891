/*
 * Describes a file stored in a container and reads its bytes back. The header takes 30 bytes plus
 * two bytes per character of the name, and the content follows it at getLocation() plus that
 * header size. Subclasses choose the stored form and wrap ResultFileInputStream, which reads from
 * the container's shared store file under the container's lock.
 */
package evrilio.common.result;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public abstract class ResultFile extends AbstractResultRecord {
	protected final String fileName;
	protected final long fileSize;
	protected final long originalFileSize;
	protected final Date modificationDate;
	protected final int reserved;
	
	protected static final long HEADER_SIZE = 30;
	
	protected ResultFile(ResultContainer resultContainer, String fileName, long fileSize, long originalFileSize, Date modificationDate, int reserved) {
		super(resultContainer);
		
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.originalFileSize = originalFileSize;
		this.modificationDate = modificationDate;
		this.reserved = reserved;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public long getContentSize() {
		return fileSize;
	}

	public long getOriginalFileSize() {
		return originalFileSize;
	}
	
	/**
	 * Gives stored size over original size: 250 over 1000 gives 0.25. An original size of 0
	 * returns 1.0 to avoid dividing by zero.
	 */
	public double getCompressionRatio() {
		long size = getOriginalFileSize();
		if(size==0) {
			return 1.0;
		}
		return (double)getContentSize()/size;
	}
	
	public Date getModificationDate() {
		return modificationDate;
	}
	
	public int getReserved() {
		return reserved;
	}
	
	public long getHeaderSize() {
		return HEADER_SIZE	+fileName.length()*2;
	}
	
	protected abstract InputStream getInputStream() throws IOException;
	
	public abstract String getStorageMethod();
	
	/**
	 * Predicts the total record size before storing: a file named "data.bin" (8 chars) compressed
	 * to 100 bytes gives 30+16+100 = 146.
	 */
	public static long getFutureTotalSize(File file, long compressedSize) {
		return HEADER_SIZE + file.getName().length()*2 + compressedSize;
	}
	
	/**
	 * Keeps its own offset into the content and seeks to an absolute position on every read, so
	 * several streams can share one store file.
	 */
	protected static class ResultFileInputStream extends InputStream {
		private final ResultFile resultFile;
		private long pointer;
		
		protected ResultFileInputStream(ResultFile resultFile) {
			this.resultFile = resultFile;
			pointer = 0;
		}

		public int read() throws IOException {
			// The lock keeps each seek and the read that follows it together, so another stream
			// can't move the shared file pointer in between.
			synchronized(resultFile.getResultContainer().getStoreLockObject()) {
				if(pointer >= resultFile.getContentSize()) {
					return -1;
				}
				resultFile.getResultContainer().getStoreFile().seek(resultFile.getLocation()+HEADER_SIZE+resultFile.getFileName().length()*2+pointer);
				int b = resultFile.getResultContainer().getStoreFile().readUnsignedByte();
				pointer++;
				return b;
			}
		}

		public int read(byte[] b, int off, int len) throws IOException {
			synchronized(resultFile.getResultContainer().getStoreLockObject()) {
				if(b == null) {
					throw new NullPointerException();
				} else if(off < 0 || len < 0 || len > b.length - off) {
					throw new IndexOutOfBoundsException();
				} else if(len == 0) {
					return 0;
				}
				
				if(pointer >= resultFile.getContentSize()) {
					return -1;
				}
				resultFile.getResultContainer().getStoreFile().seek(resultFile.getLocation()+HEADER_SIZE+resultFile.getFileName().length()*2+pointer);
				// Each call is capped at the bytes left: with a content of 100 bytes, pointer 90
				// and len 16384, only 10 bytes are read.
				long toRead = Math.min(resultFile.getContentSize()-pointer,len);
				resultFile.getResultContainer().getStoreFile().read(b,off,(int)toRead);
				pointer += toRead;
				return (int)toRead;
			}
		}
	}
}
