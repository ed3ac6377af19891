/*
 * Stored file kept as zip data. Its input stream wraps the raw stored bytes in a ZipInputStream
 * positioned on the first entry, so callers read that entry's decompressed bytes. The factory
 * records compressedSize as the stored content size and the source file's length as the original
 * size.
 */
package evrilio.common.result;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.ZipInputStream;

public class ResultZipFile extends ResultFile {
	protected ResultZipFile(ResultContainer resultContainer, String fileName, long fileSize, long originalFileSize, Date modificationDate, int reserved) {
		super(resultContainer, fileName, fileSize, originalFileSize, modificationDate, reserved);
		
	}
	
	protected InputStream getInputStream() throws IOException {
		ZipInputStream zipInputStream = new ZipInputStream(new ResultFileInputStream(this));
		zipInputStream.getNextEntry();
		return zipInputStream;
	}
	
	public String getStorageMethod() {
		return "Zip";
	}
	
	protected static ResultZipFile createResultZipFile(ResultContainer resultContainer, File file, long compressedSize) throws IOException {
		return new ResultZipFile(resultContainer,file.getName(),compressedSize,file.length(),new Date(file.lastModified()),0);
	}
}
