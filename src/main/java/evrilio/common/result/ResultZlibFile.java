/*
 * Reads a stored entry as deflate-compressed data: getInputStream feeds the entry's bytes, read
 * through the inner ResultFileInputStream, into an InflaterInputStream with a 16 KB buffer. The
 * inner stream ends the shared Inflater when it is closed, so closing the returned stream also
 * frees the inflater.
 */
package evrilio.common.result;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Контейнер файла в ZLIB-формате
 */
public class ResultZlibFile extends ResultFile {

	protected ResultZlibFile(ResultContainer parentContainer, String name, long fileSize, long originalSize,
			Date date, int offset) {
		super(parentContainer, name, fileSize, originalSize, date, offset);
	}
	
	@Override
	protected InputStream getInputStream() throws IOException {
		// Passing true selects nowrap mode, so the stored bytes must be raw deflate data with no
		// zlib header or trailer.
		Inflater inflater = new Inflater(true);
		return new InflaterInputStream(new ResultZlibFileInputStream(inflater), inflater, 16384);
	}
	
	@Override
	public String getStorageMethod() {
		return "Zlib";
	}
	
	private class ResultZlibFileInputStream extends ResultFileInputStream {

		private final Inflater inflater;
		
		private ResultZlibFileInputStream(Inflater inflater) {
			super(ResultZlibFile.this);
			this.inflater = inflater;
		}
		
		@Override
		public void close() throws IOException {
			super.close();
			inflater.end();
		}
		
	}
	
	protected static ResultZlibFile createResultZlibFile(
			ResultContainer resultContainer, File file, long compressedSize) throws IOException {
		return new ResultZlibFile(
				resultContainer,
				file.getName(),
				compressedSize,
				file.length(),
				new Date(file.lastModified()),
				0);
	}
	
}
