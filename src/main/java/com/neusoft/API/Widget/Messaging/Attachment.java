package com.neusoft.API.Widget.Messaging;

import java.io.File;
import java.io.Serializable;

public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
     * The name of the attachment file
     */
    private String fileName;

    private String filePath;
    
    /**
     * The size of the attachment in bytes
     */
    private long size;

    /**
     * The URI of the attachment
     */
    private String fileUri;

    /**
     * The MIME type of the attachment
     */
    private String MIMEType;
    
   

	/**
     * Creates the new Attachment object
     */
    public Attachment() {
        fileName = null;
        filePath = null;
        size = 0;
        fileUri = null;
        MIMEType = null;
    }

    /**
     * Creates the new Attachment object
     *
     * @param fileName the name of the file
     * @param filePath the path of the file, used to determine its size
     * @param MIMEType the MIME type of the file
     * @param fileUri  the URI of the file
     */
    public Attachment(String fileName, String filePath, String MIMEType, String fileUri) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.MIMEType = MIMEType;
        this.fileUri = fileUri;
        if(filePath==null||filePath.length()==0){
        	this.size  = 0;
        }else {
        	File file = new File(filePath);
        	this.size  = file.length();
        }
        
    }

    /**
     * Gets the file name of the attachment.
     *
     * @return the file name of the attachment
     */
    public String getFileName() {
        return fileName;
    }
    
    /**
     * Gets the file path of the attachment.
     *
     * @return the file path of the attachment
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Gets the file size (in bytes) of the attachment.
     *
     * @return the file size in bytes
     */
    public long getSize() {
        return size;
    }

    /**
     * Gets the file URI of the attachment.
     *
     * @return the file URI
     */
    public String getFileUri() {
        return fileUri;
    }

    /**
     * Gets the MIME type of the attachment.
     *
     * @return the MIME type
     */
    public String getMIMEType() {
        return MIMEType;
    }

    /**
     * Sets the attachment file name
     *
     * @param fileName file name of the attachment
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Sets the MIME type of the attachment.
     *
     * @param MIMEType MIME type of the file
     */

    public void setMIMEType(String MIMEType) {
        this.MIMEType = MIMEType;
    }

    /**
     * Sets the size (in bytes) of the attachment.
     *
     * @param size the size of the file
     */
    public void setSize(long size) {
        this.size = size;
    }
}
