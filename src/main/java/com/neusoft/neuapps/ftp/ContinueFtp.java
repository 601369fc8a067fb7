/*
 * Downloads one remote file over FTP with resume support, and parses an FTP address into a host
 * and a path. A caller logs in through connect and then calls one of the two download methods.
 * Each method lists the remote path to get its size and compares that with the local file. It then
 * fetches the whole file, appends from the local length using a restart offset, or stops. Progress
 * goes into fileSize as a whole percent, success raises the shared
 * ServiceUtils.DOWNLOAD_FINISHED_STATUS flag, and most exits close the session, so the next
 * download needs a new connect.
 */
package com.neusoft.neuapps.ftp;

import com.neusoft.neuapps.util.LogInfo;
import com.neusoft.neuapps.webservice.CertificateCoder;
import com.neusoft.neuapps.webservice.CommonTransferWebService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class ContinueFtp
{
	
    //是否可以打印
	private static final boolean logIsOpened = false;
	
	/**
	 * Despite its name, this holds the last whole percent the download reached (0 to 100), not a
	 * byte count.
	 */
	private long fileSize = 0;
	private String tempFileName = "";
	
	/**
	 * One client is shared by connect, both download methods and disconnect, so connect must
	 * succeed on it before a download lists or retrieves anything.
	 */
	public FTPClient ftpClient = new FTPClient();
	
	
	String strHost = "";
	int strPort = 21;
    String strFilename = "";
    
    String strLocalFileName = "";
    
    
    /**
     * Holds the plain URL after any decryption in down.
     */
    String sUrl = "";
	
	
	private String ftpURL;
	private String username;
	private String pwd;
	private String ftpport;
	private String file1;
	private String file2;
	
	public ContinueFtp(){}
	public ContinueFtp(String _ftpURL, String _username, String _pwd, String _ftpport, String _file1, String _file2){
		this.ftpURL = _ftpURL;
		this.username = _username;
		this.pwd = _pwd;
		this.ftpport = _ftpport;
		this.file1 = _file1;
		this.file2 = _file2;
	}
	
	
    /**
     *
     * @param hostname  主机名
     * @param port      端口
     * @param username  用户名
     * @param password  密码
     * @return          是否连接ftp成功
     * @throws IOException
     */
    public boolean connect(String hostname,int port,String username,String password) throws IOException
	{
		ftpClient.connect(hostname, port);
		//使用统一的编码
		 ftpClient.setControlEncoding("UTF-8");
		FtpLog.appendMethodB("FTP状态：" + ftpClient.getReplyCode());
		 //判断连接是否成功，然后在登陆
		if(FTPReply.isPositiveCompletion(ftpClient.getReplyCode()))
		{
			if(ftpClient.login(username, password))
			{
				return true;
			}
		}
		disconnect();
		return false;
		
	}
    /**下载结果status：
     * 1.本地文件存在 且小于 远程文件,则进行断点续传
     * 2.本地文件存在 且等于 远程文件，则代表完成下载。不做操作
     * 3.本地文件存在 且大于 远程文件,则中止下载
     * 4.本地文件不存在,且远程文件存在,直接下载
     * 5.远程文件不存在，直接返回
     * 
     * @param remote     远程文件
     * @param local      本地文件
     * @param remoteSize 远程文件大小（未使用，以服务器返回的大小为准）
     * @return           文件下载结果
     * @throws IOException
     */
    public DownloadStatus download(String remote, String local, long remoteSize) throws IOException
	{
    	// Binary type is set on every call so that no line-ending conversion makes the byte count
    	// differ from the listed size.
    	ftpClient.enterLocalPassiveMode();
    	ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		//1.查询远程文件
    	FTPFile[] files = ftpClient.listFiles (new String(remote.getBytes("UTF-8"), "iso-8859-1"));
		// The path is re-encoded so that each UTF-8 byte becomes one char. Anything other than
		// exactly one listing entry, including an empty listing or several entries, counts as a
		// missing file.
		if(files.length != 1){
			LogInfo.appendMethodB("ContinueFtp远程文件不存在");
			return DownloadStatus.Remote_File_Noexist;
		}
		//2.远程文件大小
		
		long lRemoteSize=files[0].getSize();
		// The size comes from the listing entry, not from the remoteSize argument, and every
		// branch compares against it.
		File f=new File(local);
		
		//3.比较远程文件大小与本地文件大小
		//3.1本地没有，下载远程文件
		if(!f.exists())
		{
			// Fresh download. Progress is the whole percent of the remote size: after 5,000 of
			// 20,000 bytes it is 25.
			OutputStream out = new FileOutputStream(f);
			// The output stream is opened before the retrieve, so the file already exists on disk
			// when the server is asked.
			InputStream in=ftpClient.retrieveFileStream(new String(remote.getBytes("UTF-8"), "iso-8859-1"));
			// A refused retrieve leaves no empty file behind.
			if(in == null){
				out.close();
				f.delete();
				disconnect();
				return DownloadStatus.Download_New_Failed;
			}
			byte[] bytes = new byte[1024];
			long process =0;
			long localSize =0l;
			while(true){
			    int c = in.read(bytes);
			    if(c ==-1) break;
			    out.write(bytes,0,c);
				localSize+=c;
				// Integer division means fileSize changes at most once per percent; for example,
				// 10,240 of 1,000,000 bytes gives 1.
				long nowProcess = localSize * 100 / lRemoteSize;
				if(nowProcess>process){
					process = nowProcess;
					if(process % 10 == 0){
					
					}
					fileSize = process;
				}
			}
			// Both streams are closed before completePendingCommand reads the server's final
			// transfer reply. Success needs that reply and a byte count equal to the listed size.
			in.close();
			out.close();
			boolean upNewStatus = ftpClient.completePendingCommand();
			if(upNewStatus &&  localSize == lRemoteSize){
				// This is a static flag, so isFinished on any instance sees it.
				ServiceUtils.DOWNLOAD_FINISHED_STATUS = true;
				disconnect();
				return DownloadStatus.Download_New_Success;
			}else{
				disconnect();
				return DownloadStatus.Download_New_Failed;
			}
			
		}
		
		//3.2本地文件大于远程，下载中止
		long localSize=f.length();
		// This exit and the equal-size exit below return without disconnecting, which leaves the
		// session open for the caller.
		if(localSize > lRemoteSize){
			LogInfo.appendMethodB("ContinueFtp本地文件大于远程文件，下载中止");
			return DownloadStatus.Local_Bigger_Remote;
		}
		
		// An exact size match counts as a finished download and is reported as
		// Download_New_Success, not as a resume result.
		if(localSize == lRemoteSize){
			LogInfo.appendMethodB("ContinueFtp本地文件等于远程文件！！！！！，下载中止");
			ServiceUtils.DOWNLOAD_FINISHED_STATUS = true;
			return DownloadStatus.Download_New_Success;
		}
		
		//进行断点续传，并记录状态
		FileOutputStream out = new FileOutputStream(f,true);
		// Append mode plus a restart offset equal to the local length makes the server send only
		// the missing tail. With 3,000 of 12,000 bytes local, bytes from offset 3,000 onward are
		// appended.
		ftpClient.setRestartOffset(localSize);
		InputStream in = ftpClient.retrieveFileStream(new String(remote.getBytes("UTF-8"), "iso-8859-1"));
		// Unlike the fresh branch, a refused resume keeps the partial file for a later attempt.
		if(in == null){
			out.close();
			disconnect();
			return DownloadStatus.Download_From_Break_Failed;
		}
		byte[] bytes = new byte[1024];
		// Progress starts at the percent already on disk, so with 3,000 of 12,000 bytes the first
		// update is 26.
		long process =localSize * 100 / lRemoteSize;
		while(true){
		    int c = in.read(bytes);
		    if(c ==-1) break;
		    out.write(bytes,0,c);
			localSize+=c;
			long nowProcess = localSize * 100 / lRemoteSize;
			if(nowProcess>process){
				process = nowProcess;
				if(process % 10 == 0){
				
				}
				fileSize = process;
			}
		}
		in.close();
		out.close();
		boolean isDo = ftpClient.completePendingCommand();
		
		// The size check catches a transfer that ended early even when the server reported
		// success.
		if(isDo && localSize == lRemoteSize){
			ServiceUtils.DOWNLOAD_FINISHED_STATUS = true;
			disconnect();
			return DownloadStatus.Download_From_Break_Success;
		}
		disconnect();
		return DownloadStatus.Download_From_Break_Failed;

	}
    
    
    /**
     * @param listener  下载进度监听器
     * @param remote    远程文件
     * @param local     本地文件
     * @return          远程文件存在时返回100，不存在时返回-1
     * @throws IOException
     */
    public int download(DownloadProgressListener listener, String remote, String local) throws IOException
	{
    	// Unlike the status-returning download, the outcome does not show in the return value. A
    	// refused retrieve throws IOException, and a finished transfer returns 100 whether or not
    	// the sizes match.
    	ftpClient.enterLocalPassiveMode();
    	ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		//1.查询远程文件
    	FTPFile[] files = ftpClient.listFiles (new String(remote.getBytes("UTF-8"), "iso-8859-1"));
    	
		if(files.length != 1)
		{
			LogInfo.appendMethodB("ContinueFtp远程文件不存在");
			DownloadStatus downloadStatus = DownloadStatus.Remote_File_Noexist;
			// The listener hears -1 before the method returns it.
			listener.onDownloadSize(-1);
			return -1;
		}
		//2.远程文件大小
		
		
		long lRemoteSize=files[0].getSize();
		File f=new File(local);
		
		
		//3.比较远程文件大小与本地文件大小
		//3.1本地没有，下载远程文件
		if(!f.exists()){
			OutputStream out = new FileOutputStream(f);
			InputStream in=ftpClient.retrieveFileStream(new String(remote.getBytes("UTF-8"), "iso-8859-1"));
			if(in == null){
				out.close();
				f.delete();
				disconnect();
				// The refusal surfaces as an IOException after the empty file is deleted and the
				// session is closed.
				throw new IOException("ContinueFtp retrieve refused: " + remote);
			}
			byte[] bytes = new byte[1024];
			long process =0;
			long localSize =0l;
			boolean t_flag = false;
			
			while(true){
				
				
			    int c = in.read(bytes);
			    if(c ==-1) break;
			    out.write(bytes,0,c);
				localSize+=c;
				
				
				if(t_flag == false && c > 0){
					t_flag = true;

				}
				
				long nowProcess = localSize * 100 / lRemoteSize;
				if(nowProcess>process){
					process = nowProcess;
					if(process % 10 == 0){
					
					}
					fileSize = process;
					// When the listener is null, progress only reaches fileSize.
					if(listener!=null){
						listener.onDownloadSize((int) process);
					}
					
				}
			
			}
			
			in.close();
			out.close();
			boolean upNewStatus = ftpClient.completePendingCommand();
			// Both outcomes return 100; the difference shows only in whether
			// DOWNLOAD_FINISHED_STATUS is set here.
			if(upNewStatus &&  localSize == lRemoteSize){
				ServiceUtils.DOWNLOAD_FINISHED_STATUS = true;
				DownloadStatus downloadStatus = DownloadStatus.Download_New_Success;
				disconnect();
				return 100;
			}else{
				DownloadStatus downloadStatus = DownloadStatus.Download_New_Failed;
				disconnect();
				return 100;
			}
			
		}
		
		//3.2本地文件大于或等于远程文件时只记录状态，仍继续执行续传流程
		long localSize=f.length();
		if(localSize > lRemoteSize){
			LogInfo.appendMethodB("ContinueFtp本地文件大于远程文件，下载中止");
			DownloadStatus downloadStatus = DownloadStatus.Local_Bigger_Remote;
		}
		else if(localSize == lRemoteSize){
			LogInfo.appendMethodB("ContinueFtp本地文件等于远程文件！！！！！，下载中止");
			ServiceUtils.DOWNLOAD_FINISHED_STATUS = true;
			DownloadStatus downloadStatus = DownloadStatus.Download_New_Success;
			// Forcing fileSize to 100 lets the check after the read loop send the final 100.
			fileSize = 100;
		}
		
		//进行断点续传，并记录状态
		boolean wasComplete = (localSize == lRemoteSize);
		FileOutputStream out = new FileOutputStream(f,true);
		ftpClient.setRestartOffset(localSize);
		InputStream in = ftpClient.retrieveFileStream(new String(remote.getBytes("UTF-8"), "iso-8859-1"));
		if(in == null){
			out.close();
			disconnect();
			throw new IOException("ContinueFtp retrieve refused: " + remote);
		}
		byte[] bytes = new byte[1024];
		long process =localSize * 100 / lRemoteSize;
		
		
		
		while(true){
			int c = in.read(bytes);
		    if(c ==-1) break;
		    out.write(bytes,0,c);
			localSize+=c;
			
			long nowProcess = localSize * 100 / lRemoteSize;
			if(nowProcess>process){
				process = nowProcess;
				if(process % 10 == 0){
				
				}
				fileSize = process;
				if(listener!=null){
					listener.onDownloadSize((int) process);
				}
				
			}
		}
		
		
		//读取结束时若已完成则通知100%
		if(wasComplete && fileSize == 100){
			// An already complete file gets its 100 here, as the loop sends no progress for it;
			// a resumed download has had its 100 from the loop.
			listener.onDownloadSize(100);	
		}
		
		in.close();
		out.close();
		boolean isDo = ftpClient.completePendingCommand();
		
		// As in the fresh branch, both outcomes return 100.
		if(isDo && localSize == lRemoteSize){
			ServiceUtils.DOWNLOAD_FINISHED_STATUS = true;
			DownloadStatus downloadStatus = DownloadStatus.Download_From_Break_Success;
			disconnect();
			return 100;
		}else{
		
		DownloadStatus downloadStatus = DownloadStatus.Download_From_Break_Failed;
		disconnect();
		return 100;
		}
		
	}
    
    
    /**
     * 断开与远程服务器的连接
     * @throws IOException
     */
    public void disconnect() throws IOException
	{
		// The guard makes a second call, or a call after a failed connect, do nothing.
		if(ftpClient.isConnected())
		{
			LogInfo.appendMethodB("WebServiceFTP========断开！！！");
			ftpClient.disconnect();
		}
	}
    
    
    /**
     * The value keeps its last setting after a download ends and is not reset by the next call.
     */
    public long getFileSize()
    {
    	return fileSize;
    }
    
    
    
    /**
     * This reads the shared static flag, so it reports a success set by any instance.
     */
    public boolean isFinished(){
    	return ServiceUtils.DOWNLOAD_FINISHED_STATUS;
    }
    
    
    /**
     * Only the status-returning download returns these values; the listener variant reports
     * through its callback and its int result.
     */
    public enum DownloadStatus
	{
		Remote_File_Noexist, 
		Local_Bigger_Remote, 
		Download_From_Break_Success, 
		Download_From_Break_Failed, 
		Download_New_Success, 
		Download_New_Failed;
	}
    
    
    
    /*
     * 解析ftp文件地址，记录主机名与文件名
     * 传入参数为远程文件url 例如：ftp://203.0.113.1/acc.txt
     * 不以"ftp:"开头的地址视为十六进制编码的加密地址，先解密
     * 
     * */
    public void down(String url){
    	String ftpUrl = url;
		try {
			
			// A url shorter than four characters throws here and lands in the generic catch. Any
			// other url not starting with "ftp:" is hex-decoded, decrypted, and read back as a
			// string in the platform's default charset.
			if(!url.substring(0, 4).equals("ftp:"))
			{
				byte[] encrypt = CertificateCoder.decryptByPublicKey(Hex.decodeHex(url.toCharArray()),"");
		    	ftpUrl = new String(encrypt);
			}
			
			sUrl = ftpUrl;
			// An unparseable address raises MalformedURLException, which is caught below.
			URL aURL = new URL(ftpUrl);
			this.strHost = aURL.getHost();
			// The host is also written to a static field of CommonTransferWebService, which is
			// visible beyond this instance.
			CommonTransferWebService.strHost = this.strHost;
			// The port is 21 whatever port the URL names.
			this.strPort = 21;
			this.strFilename = aURL.getFile();
			
			// The leading slash is kept: "/a/b.zip" gives "/b.zip", and the length checks below
			// count the slash. A path with no slash throws and is swallowed below.
			strLocalFileName = this.strFilename.substring(this.strFilename.lastIndexOf("/"));
			//根据文件名长度与格式记录月包或单独包的文件名
			if(strLocalFileName.length() == 25)
			{
				// A 25-character value, slash included, goes to ServiceUtils.strMonth.
				ServiceUtils.strMonth = strLocalFileName;
			}
			else if( strLocalFileName.length() == 22 && strLocalFileName.substring(3).substring(0, 1).equals("_"))
			{
				// The 22-character case also needs '_' at index 3, which is the third character
				// after the slash, as in "/ab_…".
				ServiceUtils.strOnlyPackage = strLocalFileName;
			}
			
			
		} catch (MalformedURLException e1) {
			// Each failure is printed and swallowed, and fields set before the failure keep their
			// new values, so the caller cannot tell from down whether parsing worked.
			e1.printStackTrace();
		} catch (DecoderException e) {
			e.printStackTrace();
		} catch (Exception e2){
			e2.printStackTrace();
		}
    }
    
    
    
}
