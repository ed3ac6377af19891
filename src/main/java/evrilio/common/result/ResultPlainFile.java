package evrilio.common.result;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/** 
 * Cette classe représente un fichier stocké en clair dans un conteneur.
 */

public class ResultPlainFile extends ResultFile {
	/**
	 * A plain file's original size equals its stored size, so its ratio is 1.0.
	 */
	protected ResultPlainFile(ResultContainer resultContainer, String fileName, long fileSize, Date modificationDate, int reserved) {
		super(resultContainer, fileName, fileSize, fileSize, modificationDate, reserved); // the original file size is equal to the contentSize
	}
	
	/**
	 * Content is returned byte for byte with no decoding.
	 */
	protected InputStream getInputStream() throws IOException {
		return new ResultFileInputStream(this);
	}
	
	public String getStorageMethod() {
		return "Plain";
	}
	
	/**
	 * Sizes, name and date come from the file on disk; reserved is always 0 here.
	 */
	protected static ResultPlainFile createResultPlainFile(ResultContainer resultContainer, File file) throws IOException {
		return new ResultPlainFile(resultContainer,file.getName(),file.length(),new Date(file.lastModified()),0);
	}
}
