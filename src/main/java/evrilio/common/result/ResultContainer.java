package evrilio.common.result;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import evrilio.common.List2;
import evrilio.common.ProgressMonitor;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;

/**
 * Container of result files, stored in one file beside the project (the .f4r file).
 * <p>
 * Layout of the store, all numbers big-endian:
 * <ul>
 * <li>the header: the 4 bytes {@link #MAGIC}, then the container format version, the software
 * extension and the software version, each as a modified UTF-8 string (DataOutput.writeUTF);</li>
 * <li>then the records, one after the other up to the end of the store. Each record starts with
 * its type byte. A file record ({@link ResultFile}, {@link ResultFile#HEADER_SIZE} bytes of header)
 * goes on with its stored size (long), its original size (long), its modification date (long,
 * milliseconds), a reserved int, the length of its name (unsigned byte), the name at two bytes per
 * character, then the stored content. An empty space ({@link ResultEmptySpace}, 9 bytes of header)
 * goes on with the size of the unused space (long) that follows.</li>
 * </ul>
 * A file put under an existing name replaces the former one, whose place becomes empty space that
 * later files reuse; empty space at the end of the store is cut off.
 * <p>
 * A container opened for writing is locked: a lock file beside it (see {@link #getLockFile(File)})
 * holds the user and machine names, and a system lock on it tells whether its owner is still
 * there. While it is locked, any other opening fails with an
 * {@link UnavailableResultContainerException} carrying these names.
 */
public class ResultContainer {
	/** First bytes of every container. **/
	public static final byte[] MAGIC = {'R', 'E', 'S', 'C'};
	
	/**
	 * Written on disk as the first byte of each record; changing a value makes existing stores
	 * unreadable.
	 */
	private static final byte EMPTY_SPACE_TYPE = 0;
	private static final byte PLAIN_FILE_TYPE = 1;
	private static final byte ZIP_FILE_TYPE = 2;
	private static final byte ZLIB_FILE_TYPE = 3;
	
	/** The longest name a record can hold, its length being stored on one byte. **/
	public static final int MAX_FILE_NAME_LENGTH = 255;
	
	/**
	 * The system lock is put on one byte far past the lock information, so that others may still
	 * read the information while the lock is held.
	 */
	private static final long LOCK_POSITION = Long.MAX_VALUE-1;
	
	/**
	 * Size of the copy buffers and of the deflater output buffer.
	 */
	private static final int BUFFER_SIZE = 65536;
	
	private final File file;
	private final boolean readOnly;
	private final RandomAccessFile storeFile;
	/**
	 * Guards the file pointer of storeFile and both record collections; records get it through
	 * getStoreLockObject.
	 */
	private final Object storeLockObject = new Object();
	
	private final String formatVersion;
	private final String softwareExtension;
	private final String softwareVersion;
	
	/** Records in the order of their location. **/
	private final List2<AbstractResultRecord> resultRecords = new SmartList<>();
	/**
	 * Only the file records, by name; each is also in resultRecords.
	 */
	private final Map<String, ResultFile> resultFiles = new HashMap<>();
	
	private RandomAccessFile lockRandomAccessFile;
	private FileLock fileLock;
	private boolean closed;
	
	/**
	 * Opens an existing container to read it.
	 * @throws UnavailableResultContainerException if another one holds the container open for writing
	 */
	public ResultContainer(File file) throws IOException {
		this(file, true);
	}
	
	/**
	 * Opens a container. Opened for writing, a missing container is created, and the container is
	 * locked until {@link #close()}; a container the user may not write is opened to read only.
	 * @throws UnavailableResultContainerException if another one holds the container open for writing
	 */
	public ResultContainer(File file, boolean readOnly) throws IOException {
		// Absolute so the lock file path and the messages do not depend on the working directory.
		this.file = file.getAbsoluteFile();
		// Example projects may lie where the user cannot write: their results are still readable.
		this.readOnly = readOnly || (this.file.exists() && !this.file.canWrite());
		
		if(this.readOnly) {
			// A reader takes no lock, but fails while a writer holds one.
			checkNotLocked(getLockFile(this.file));
			storeFile = new RandomAccessFile(this.file, "r");
		} else {
			// Locked before the store is opened, so two writers never have it open at once.
			lock();
			try {
				storeFile = new RandomAccessFile(this.file, "rw");
			} catch(IOException e) {
				// The lock is given back when the store cannot be opened.
				unlock();
				throw e;
			}
		}
		
		try {
			// An empty store opened to read goes to the else branch and fails on readFully with an
			// EOFException.
			if(storeFile.length() == 0 && !this.readOnly) {
				formatVersion = ResultFormat.FORMAT_VERSION;
				softwareExtension = ResultFormat.getSoftwareExtension();
				softwareVersion = ResultFormat.getSoftwareVersion();
				storeFile.write(MAGIC);
				storeFile.writeUTF(formatVersion);
				storeFile.writeUTF(softwareExtension);
				storeFile.writeUTF(softwareVersion);
			} else {
				byte[] magic = new byte[MAGIC.length];
				storeFile.seek(0);
				storeFile.readFully(magic);
				// Any difference in the first four bytes rejects the file before anything else is
				// read.
				for(int i = 0; i < MAGIC.length; i++) {
					if(magic[i] != MAGIC[i]) {
						throw new IOException(this.file.getAbsolutePath()+" is not a result container");
					}
				}
				formatVersion = storeFile.readUTF();
				softwareExtension = storeFile.readUTF();
				softwareVersion = storeFile.readUTF();
			}
			// The file pointer now sits right after the header, where the first record starts.
			readRecords(storeFile.getFilePointer());
		} catch(IOException e) {
			// Any failure closes the store and gives the lock back before passing the exception
			// on.
			storeFile.close();
			if(!this.readOnly) {
				unlock();
			}
			throw e;
		}
		closed = false;
	}
	
	/**
	 * Reads the records from the given location up to the end of the store. A last record cut short
	 * (the program stopped while writing it) is dropped.
	 */
	private void readRecords(long location) throws IOException {
		final long length = storeFile.length();
		while(location < length) {
			storeFile.seek(location);
			final AbstractResultRecord resultRecord;
			final byte type = storeFile.readByte();
			if(type == EMPTY_SPACE_TYPE) {
				// A header cut short ends the reading, the rest counting as a torn last record.
				if(location+ResultEmptySpace.HEADER_SIZE > length) {
					break;
				}
				resultRecord = new ResultEmptySpace(this, storeFile.readLong());
			} else if(type == PLAIN_FILE_TYPE || type == ZIP_FILE_TYPE || type == ZLIB_FILE_TYPE) {
				if(location+ResultFile.HEADER_SIZE > length) {
					break;
				}
				final long fileSize = storeFile.readLong();
				final long originalFileSize = storeFile.readLong();
				final Date modificationDate = new Date(storeFile.readLong());
				// Kept so it is written back unchanged when the header is rewritten.
				final int reserved = storeFile.readInt();
				final int nameLength = storeFile.readUnsignedByte();
				// The name takes two bytes per character: a 10-character name adds 20 bytes.
				if(location+ResultFile.HEADER_SIZE+nameLength*2 > length) {
					break;
				}
				final char[] name = new char[nameLength];
				for(int i = 0; i < nameLength; i++) {
					name[i] = storeFile.readChar();
				}
				final String fileName = new String(name);
				if(type == PLAIN_FILE_TYPE) {
					resultRecord = new ResultPlainFile(this, fileName, fileSize, modificationDate, reserved);
				} else if(type == ZIP_FILE_TYPE) {
					resultRecord = new ResultZipFile(this, fileName, fileSize, originalFileSize, modificationDate, reserved);
				} else {
					resultRecord = new ResultZlibFile(this, fileName, fileSize, originalFileSize, modificationDate, reserved);
				}
			} else {
				// A record of unknown type cannot be skipped, its size being unknown, so the whole
				// opening fails.
				throw new IOException("Unknown record type "+type+" at "+location+" in "+file.getAbsolutePath());
			}
			// A negative size or content reaching past the end also marks a torn last record.
			if(resultRecord.getContentSize() < 0 || location+resultRecord.getTotalSize() > length) {
				break;
			}
			resultRecord.setLocation(location);
			resultRecords.add(resultRecord);
			if(resultRecord instanceof ResultFile) {
				// A later record under the same name replaces an earlier one in the map.
				resultFiles.put(((ResultFile)resultRecord).getFileName(), (ResultFile)resultRecord);
			}
			location += resultRecord.getTotalSize();
		}
		// The torn tail is cut off only when writing; a reader leaves the file as it is.
		if(location < length && !readOnly) {
			storeFile.setLength(location);
		}
	}
	
	/**
	 * Takes the lock of the container, or fails with the information of the one who holds it.
	 */
	private void lock() throws IOException {
		final File lockFile = getLockFile(file);
		// Mode "rw" creates the lock file when it is missing.
		lockRandomAccessFile = new RandomAccessFile(lockFile, "rw");
		try {
			// tryLock gives null when another process holds the lock; within this program an
			// overlapping lock throws instead.
			fileLock = lockRandomAccessFile.getChannel().tryLock(LOCK_POSITION, 1, false);
		} catch(OverlappingFileLockException e) {
			// Already held inside this program
			fileLock = null;
		}
		if(fileLock == null) {
			lockRandomAccessFile.close();
			lockRandomAccessFile = null;
			// The information is null when the lock file holds nothing readable yet.
			throw new UnavailableResultContainerException(readLockInfo(lockFile));
		}
		
		final SmartElement lockInfo = new DefaultSmartElement("lock");
		lockInfo.setAttribute2("userName", System.getProperty("user.name"));
		String systemName;
		try {
			systemName = InetAddress.getLocalHost().getHostName();
		} catch(IOException e) {
			// The host name is only information, so failing to get it does not stop the locking.
			systemName = "?";
		}
		lockInfo.setAttribute2("systemName", systemName);
		lockInfo.setAttribute2("date", Long.valueOf(System.currentTimeMillis()));
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new XMLOutputter().output(new Document((DefaultSmartElement)lockInfo), bytes);
		try {
			// Truncated first so no tail of a longer former content stays after the new
			// information.
			lockRandomAccessFile.setLength(0);
			lockRandomAccessFile.write(bytes.toByteArray());
		} catch(IOException e) {
			unlock();
			throw e;
		}
	}
	
	private void unlock() throws IOException {
		// lockRandomAccessFile is non-null only while fileLock is held, so release never sees
		// null.
		if(lockRandomAccessFile != null) {
			try {
				// Released in try, so the lock file is closed and deleted even when the release
				// fails.
				fileLock.release();
			} finally {
				lockRandomAccessFile.close();
				lockRandomAccessFile = null;
				fileLock = null;
				// With the file gone, checkNotLocked returns at once without probing.
				getLockFile(file).delete();
			}
		}
	}
	
	/**
	 * Fails if someone holds the container open for writing.
	 */
	private static void checkNotLocked(File lockFile) throws IOException {
		if(!lockFile.exists()) {
			return;
		}
		final RandomAccessFile randomAccessFile;
		try {
			randomAccessFile = new RandomAccessFile(lockFile, "r");
		} catch(FileNotFoundException e) {
			// Removed meanwhile by its owner
			return;
		}
		try {
			FileLock probe;
			try {
				// A shared probe on the writer's byte, which fails only while an exclusive lock is
				// held there.
				probe = randomAccessFile.getChannel().tryLock(LOCK_POSITION, 1, true);
			} catch(OverlappingFileLockException e) {
				probe = null;
			}
			if(probe == null) {
				throw new UnavailableResultContainerException(readLockInfo(lockFile));
			}
			// Released at once: a reader keeps no lock.
			probe.release();
		} finally {
			randomAccessFile.close();
		}
	}
	
	/**
	 * The lock file of a container: its name followed by ".lock", beside it.
	 */
	public static File getLockFile(File resultContainerFile) {
		// For example, results.f4r gives results.f4r.lock.
		return new File(resultContainerFile.getAbsolutePath()+".lock");
	}
	
	/**
	 * Reads a lock file: an element with the attributes userName and systemName of the one who
	 * locked the container, and date (milliseconds); null if there is no readable lock file.
	 */
	public static SmartElement readLockInfo(File lockFile) {
		if(!lockFile.isFile()) {
			return null;
		}
		try(InputStream inputStream = new FileInputStream(lockFile)) {
			return XMLUtils.convertXMLTree(new SAXBuilder().build(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).getRootElement());
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Stores a file under its name, replacing the file stored under that name if any. The content
	 * is compressed, or stored plain when compression does not make it smaller. A stop requested
	 * through the monitor while compressing leaves the container unchanged.
	 */
	public void putFile(File source, ProgressMonitor progressMonitor) throws IOException {
		checkWritable();
		final String fileName = source.getName();
		// Checked before any work; the length counts UTF-16 characters.
		if(fileName.length() > MAX_FILE_NAME_LENGTH) {
			throw new IOException("File name longer than "+MAX_FILE_NAME_LENGTH+" characters: "+fileName);
		}
		progressMonitor.setStarted();
		
		// The compressed content goes to a temporary file first, so its size is known before the
		// header holding it is written.
		final File compressedFile = File.createTempFile("result", ".zlib");
		try {
			final long originalSize = source.length();
			long read = 0;
			// With nowrap true the data is raw deflate, with no zlib header or checksum, and must
			// be inflated the same way.
			final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
			try(InputStream inputStream = new FileInputStream(source);
					OutputStream outputStream = new DeflaterOutputStream(new FileOutputStream(compressedFile), deflater, BUFFER_SIZE)) {
				final byte[] buffer = new byte[BUFFER_SIZE];
				int count;
				while((count = inputStream.read(buffer)) > -1) {
					if(progressMonitor.isStopped()) {
						// Returning here closes the streams, ends the deflater and deletes the
						// temporary file; the store is not touched.
						return;
					}
					outputStream.write(buffer, 0, count);
					read += count;
					// Compression fills the first half of the progress: 30 MB read of 60 shows 25.
					// The zero test keeps an empty source from dividing by zero.
					progressMonitor.setPercentage(originalSize == 0 ? 50 : 50.0*read/originalSize);
				}
			} finally {
				// DeflaterOutputStream does not end a deflater it was given, so its native memory
				// is freed here.
				deflater.end();
			}
			// Checked again, so a stop after the last buffer still leaves the store unchanged.
			if(progressMonitor.isStopped()) {
				return;
			}
			
			final ResultFile resultFile;
			final File content;
			// Equal sizes also store the plain content: compression saving nothing is not kept.
			if(compressedFile.length() < originalSize) {
				resultFile = ResultZlibFile.createResultZlibFile(this, source, compressedFile.length());
				content = compressedFile;
			} else {
				resultFile = ResultPlainFile.createResultPlainFile(this, source);
				content = source;
			}
			addResultFile(resultFile, content);
			progressMonitor.setFinished();
		} finally {
			// Deleted on every path, stop and failure included.
			compressedFile.delete();
		}
	}
	
	/**
	 * Writes a new file record with the given content into the first empty space that fits it, or
	 * at the end of the store, then drops the former record of that name.
	 */
	private void addResultFile(ResultFile resultFile, File content) throws IOException {
		synchronized(storeLockObject) {
			final long totalSize = resultFile.getTotalSize();
			ResultEmptySpace place = null;
			// First fit in store order. A 100-byte record takes a 100-byte space or one of 109
			// bytes or more; a 105-byte space is passed over, as 5 bytes cannot hold an empty
			// space header.
			for(AbstractResultRecord resultRecord : resultRecords) {
				// The rest of the space must be empty or big enough for an empty space header.
				if(resultRecord instanceof ResultEmptySpace && (resultRecord.getTotalSize() == totalSize || resultRecord.getTotalSize() >= totalSize+ResultEmptySpace.HEADER_SIZE)) {
					place = (ResultEmptySpace)resultRecord;
					break;
				}
			}
			
			final long location;
			if(place != null) {
				location = place.getLocation();
				// The former empty space header stays until the new header is written over it, so
				// the store stays readable if the program stops meanwhile.
				final long rest = place.getTotalSize()-totalSize;
				ResultEmptySpace restSpace = null;
				// By the choice above, rest is 0 or at least 9, so the content size below is never
				// negative.
				if(rest > 0) {
					restSpace = new ResultEmptySpace(this, rest-ResultEmptySpace.HEADER_SIZE);
					restSpace.setLocation(location+totalSize);
					// Written first: while the old header still spans the whole place, a reader
					// skips over this one.
					writeHeader(restSpace);
				}
				writeContent(location+resultFile.getHeaderSize(), content, resultFile.getContentSize());
				resultFile.setLocation(location);
				writeHeader(resultFile);
				// Replaced in place so resultRecords stays in order of location.
				final int index = resultRecords.indexOf(place);
				resultRecords.set(index, resultFile);
				if(restSpace != null) {
					resultRecords.add(index+1, restSpace);
				}
			} else {
				// At the end, a stop before all the content is written leaves a record reaching
				// past the end, dropped at the next opening.
				location = storeFile.length();
				resultFile.setLocation(location);
				writeHeader(resultFile);
				writeContent(location+resultFile.getHeaderSize(), content, resultFile.getContentSize());
				resultRecords.add(resultFile);
			}
			
			// The former record is freed only once the new one is complete, so the name always has
			// content.
			final ResultFile formerResultFile = resultFiles.put(resultFile.getFileName(), resultFile);
			if(formerResultFile != null) {
				free(formerResultFile);
			}
		}
	}
	
	private void writeHeader(AbstractResultRecord resultRecord) throws IOException {
		// Built in memory and written in one call rather than field by field.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream((int)resultRecord.getHeaderSize());
		final DataOutputStream header = new DataOutputStream(bytes);
		if(resultRecord instanceof ResultEmptySpace) {
			header.writeByte(EMPTY_SPACE_TYPE);
			header.writeLong(resultRecord.getContentSize());
		} else {
			final ResultFile resultFile = (ResultFile)resultRecord;
			if(resultFile instanceof ResultPlainFile) {
				header.writeByte(PLAIN_FILE_TYPE);
			} else if(resultFile instanceof ResultZipFile) {
				header.writeByte(ZIP_FILE_TYPE);
			} else {
				header.writeByte(ZLIB_FILE_TYPE);
			}
			header.writeLong(resultFile.getContentSize());
			header.writeLong(resultFile.getOriginalFileSize());
			header.writeLong(resultFile.getModificationDate().getTime());
			header.writeInt(resultFile.getReserved());
			// One byte holds up to 255, the limit checked in putFile.
			header.writeByte(resultFile.getFileName().length());
			header.writeChars(resultFile.getFileName());
		}
		header.flush();
		// Seeks itself, so callers need not place the file pointer.
		storeFile.seek(resultRecord.getLocation());
		storeFile.write(bytes.toByteArray());
	}
	
	private void writeContent(long location, File content, long size) throws IOException {
		storeFile.seek(location);
		try(InputStream inputStream = new FileInputStream(content)) {
			final byte[] buffer = new byte[BUFFER_SIZE];
			long left = size;
			while(left > 0) {
				// Never asks for more than left, so content past size is not copied.
				final int count = inputStream.read(buffer, 0, (int)Math.min(buffer.length, left));
				if(count < 0) {
					// A source shorter than its recorded size fails rather than leaving part of
					// the record unwritten.
					throw new IOException(content.getAbsolutePath()+" changed while being stored");
				}
				storeFile.write(buffer, 0, count);
				left -= count;
			}
		}
	}
	
	/**
	 * Turns a record into empty space, joined with the empty space around it; empty space at the
	 * end of the store is cut off.
	 */
	private void free(AbstractResultRecord resultRecord) throws IOException {
		int index = resultRecords.indexOf(resultRecord);
		long location = resultRecord.getLocation();
		long totalSize = resultRecord.getTotalSize();
		resultRecords.remove(index);
		// After the removal, the next record sits at the same index.
		if(index < resultRecords.size() && resultRecords.get(index) instanceof ResultEmptySpace) {
			totalSize += resultRecords.remove(index).getTotalSize();
		}
		// The previous empty space gives its location to the joined one. Freeing 50 bytes between
		// spaces of 20 and 30 gives one space of 100 bytes, 91 of them content.
		if(index > 0 && resultRecords.get(index-1) instanceof ResultEmptySpace) {
			index--;
			final AbstractResultRecord previous = resultRecords.remove(index);
			location = previous.getLocation();
			totalSize += previous.getTotalSize();
		}
		// Nothing follows, so the store is cut at location instead of getting an empty space.
		if(index == resultRecords.size()) {
			storeFile.setLength(location);
		} else {
			final ResultEmptySpace emptySpace = new ResultEmptySpace(this, totalSize-ResultEmptySpace.HEADER_SIZE);
			emptySpace.setLocation(location);
			writeHeader(emptySpace);
			resultRecords.add(index, emptySpace);
		}
	}
	
	/**
	 * Removes the file stored under this name.
	 * @return true if there was one
	 */
	public boolean deleteFile(String fileName) throws IOException {
		checkWritable();
		synchronized(storeLockObject) {
			final ResultFile resultFile = resultFiles.remove(fileName);
			if(resultFile == null) {
				return false;
			}
			free(resultFile);
			return true;
		}
	}
	
	private void checkWritable() throws IOException {
		if(readOnly) {
			throw new IOException("Result container "+file.getAbsolutePath()+" opened to read only");
		}
		// A closed container refuses writing even when opened for it.
		if(closed) {
			throw new IOException("Result container "+file.getAbsolutePath()+" closed");
		}
	}
	
	public boolean fileExists(String fileName) {
		synchronized(storeLockObject) {
			return resultFiles.containsKey(fileName);
		}
	}
	
	/**
	 * @return the content of the file stored under this name, as it was before being stored
	 * @throws FileNotFoundException if there is none
	 */
	public InputStream getFileInputStream(String fileName) throws IOException {
		final ResultFile resultFile = getResultFile(fileName);
		if(resultFile == null) {
			throw new FileNotFoundException(fileName+" is not in "+file.getAbsolutePath());
		}
		return resultFile.getInputStream();
	}
	
	/**
	 * @return the size the file takes in the container, -1 if there is none
	 */
	public long getFileSize(String fileName) {
		final ResultFile resultFile = getResultFile(fileName);
		// The stored size, which for a compressed record is the compressed one.
		return resultFile == null ? -1 : resultFile.getContentSize();
	}
	
	/**
	 * @return the size of the file before being stored, -1 if there is none
	 */
	public long getOriginalFileSize(String fileName) {
		final ResultFile resultFile = getResultFile(fileName);
		return resultFile == null ? -1 : resultFile.getOriginalFileSize();
	}
	
	/**
	 * @return the modification date of the file when it was stored, null if there is none
	 */
	public Date getFileModificationDate(String fileName) {
		final ResultFile resultFile = getResultFile(fileName);
		return resultFile == null ? null : resultFile.getModificationDate();
	}
	
	private ResultFile getResultFile(String fileName) {
		synchronized(storeLockObject) {
			return resultFiles.get(fileName);
		}
	}
	
	/**
	 * @return the names of the stored files, in their order in the store
	 */
	public List2<String> getAllFileNames() {
		final List2<String> fileNames = new SmartList<>();
		synchronized(storeLockObject) {
			for(AbstractResultRecord resultRecord : resultRecords) {
				if(resultRecord instanceof ResultFile) {
					fileNames.add(((ResultFile)resultRecord).getFileName());
				}
			}
		}
		return fileNames;
	}
	
	/**
	 * @return the records, files and empty spaces, in their order in the store
	 */
	public List2<ResultRecord> getResultRecords() {
		synchronized(storeLockObject) {
			return new SmartList<ResultRecord>(resultRecords);
		}
	}
	
	public int getRecordCount() {
		synchronized(storeLockObject) {
			return resultRecords.size();
		}
	}
	
	public String getAbsoluteStorePath() {
		return file.getAbsolutePath();
	}
	
	/**
	 * @return the size of the store in bytes
	 */
	public long length() throws IOException {
		synchronized(storeLockObject) {
			return storeFile.length();
		}
	}
	
	public String getFormatVersion() {
		return formatVersion;
	}
	
	public String getSoftwareExtension() {
		return softwareExtension;
	}
	
	public String getSoftwareVersion() {
		return softwareVersion;
	}
	
	/**
	 * The file pointer is shared, so callers hold getStoreLockObject while seeking and reading.
	 */
	protected RandomAccessFile getStoreFile() {
		return storeFile;
	}
	
	protected Object getStoreLockObject() {
		return storeLockObject;
	}
	
	/**
	 * Closes the store and gives the lock back. Closing twice does nothing.
	 */
	public void close() throws IOException {
		synchronized(storeLockObject) {
			if(closed) {
				return;
			}
			// Set before closing, so a failing close is not tried again.
			closed = true;
			try {
				storeFile.close();
			} finally {
				// Only a writer holds the lock.
				if(!readOnly) {
					unlock();
				}
			}
		}
	}
}
