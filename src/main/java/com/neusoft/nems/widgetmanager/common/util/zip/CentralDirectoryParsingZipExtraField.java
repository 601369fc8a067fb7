package com.neusoft.nems.widgetmanager.common.util.zip;

import java.util.zip.ZipException;

import org.apache.tools.zip.ZipExtraField;

/**
 * Zip extra field that can also be parsed from central directory data.
 *
 */
public interface CentralDirectoryParsingZipExtraField extends ZipExtraField {

    /**
     * The actual parsing of the Central Directory extra field(s) the {@link ZipEntry ZipEntry} contains.
     *
     * @param data
     *            an array of bytes as read from the underlying Central Directory extra field.
     * @param offset
     *            the offset at which the field data actually starts, 0 based offset from the beginning of the entire
     *            extra field data array.
     * @param length
     *            the length of data to be used in creating the field. This will be specific to the implementation of
     *            the class.
     * @throws ZipException on error
     */
    void parseFromCentralDirectoryData(byte[] data, int offset, int length) throws ZipException;

}
