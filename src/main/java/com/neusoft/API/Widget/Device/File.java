/*
 * Wraps a java.io.File for the device API. Each getter reads the live value from the wrapped file
 * and stores it in its field before returning, so a value given to a setter is replaced at the
 * next get and never reaches the disk.
 */
package com.neusoft.API.Widget.Device;

import java.sql.Date;

public class File {	
	long lastModifyDate;
	java.io.File file;
	String fileName;
	String filePath;
	Number fileSize;
	String fullName;
	Boolean isDirectory;
	Date createDate;
	
	public File( String fileNames )
	{
		file = new java.io.File( fileNames );
	}

	/**
	 * Returns the last-modified time, the same value as getLastModifyDate, in milliseconds since
	 * the epoch, or 0 when the file does not exist.
	 */
	public long getCreateDate() {
		lastModifyDate = file.lastModified( );
		return (long)lastModifyDate;
	}

	public void setCreateDate(long createDate) {
		lastModifyDate = createDate;
	}

	public String getFileName() {
		fileName = file.getName( );
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		filePath = file.getPath( );
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Number getFileSize() {
		// length() is the size in bytes, boxed as a Long, and is 0 for a missing file.
		fileSize = file.length( );
		return fileSize;
	}

	public void setFileSize(Number fileSize) {
		this.fileSize = fileSize;
	}

	public String getFullName() {
		fullName = file.getPath( );
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Boolean getIsDirectory() {
		if( file.isDirectory( ) )
		{
			isDirectory = true;
		}
		else
		{
			isDirectory = false;
		}
		
		return isDirectory;
	}
	

	public void setIsDirectory(Boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public long getLastModifyDate() {
	    lastModifyDate = file.lastModified( );
	    return (long)lastModifyDate;
	}

	public void setLastModifyDate(long lastModifyDate) {
		this.lastModifyDate = lastModifyDate;
	}

}
