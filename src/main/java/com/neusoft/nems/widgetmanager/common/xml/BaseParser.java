/*
 * Supplies XML input to subclass parsers, either from a URL set through setFileUrl or from an
 * in-memory string. Subclasses call one of the getInputStream methods from their parse
 * implementation.
 */
package com.neusoft.nems.widgetmanager.common.xml;

import android.util.Log;

import com.neusoft.nems.widgetmanager.common.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The Class BaseParser.<br/>
 * 
 *解析器-父类.<br/>
 * 
 */
public abstract class BaseParser implements IParser {

    private URL fileUrl = null;

    public void setFileUrl(@SuppressWarnings("hiding") URL fileUrl) {
        this.fileUrl = fileUrl;
    }

    public URL getFileUrl() {
        return fileUrl;
    }

    public InputStream getInputStream() {
        InputStream inputStream = null;

        try {
            // setFileUrl must have been called first; on an IOException the error is logged and
            // null is returned.
            inputStream = fileUrl.openConnection().getInputStream();
        } catch (IOException e) {
            Log.e("BaseParser.getFileInputStream: ", "get input stream error.");
        }

        return inputStream;
    }

    public InputStream getInputStream(String strSource) {
        // A blank source yields null; otherwise the bytes use the platform default charset.
        return StringUtils.isBlank(strSource) ? null : new ByteArrayInputStream(
                strSource.getBytes());
    }

}
