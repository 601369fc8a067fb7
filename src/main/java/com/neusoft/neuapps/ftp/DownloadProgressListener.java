/*
 * Callback that receives download progress as a whole percent, or -1 when the remote file is
 * missing.
 */
package com.neusoft.neuapps.ftp;

/**
 * 下载进度监听器
 */
public interface DownloadProgressListener
{
    public void onDownloadSize(int size);
}
