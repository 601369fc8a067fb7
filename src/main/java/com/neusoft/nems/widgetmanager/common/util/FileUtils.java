package com.neusoft.nems.widgetmanager.common.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Static helpers for path strings, file deletion, byte and string file I/O, and free-space checks.
 * Most methods return null or false on blank or missing input instead of throwing.
 */
public class FileUtils{
	
	private static final boolean LOG = false;
	private static final String TAG = "FileUtils";
	/**
	 * 
	* Description: Get standard file|directory Path.
	* <br/>
	* <br/>Input: file|directory Path;
	* <br/>
	* <br/>return: standard file|directory path;
	 */
	public static String stdFileAndPath(String sPath){
		String sStdFileAndPath = null;
		if( StringUtils.isBlank(sPath) ){
			Log.d(TAG + ".stdFileAndPath: ", "source path is null.");
		}else{
			// Only backslashes change, so "a\\b\\" becomes "a/b/". A trailing separator is kept.
			sStdFileAndPath = sPath.replace('\\', '/');
		}
    	return sStdFileAndPath;
	}
	
	/**
	 * 
	* Description:Append file|directory separator to source string.
	* <br/>
	* <br/>Input : source path;
	* <br/>
	* <br/>return: source path;
	 */
	public static String appendDirSeparator(String strSourcePath){
    	if( StringUtils.isBlank(strSourcePath) ){
    		// Blank input returns null, not "/".
    		strSourcePath = null;
			Log.d(TAG + ".appendDirSeparator: ", "source path is null.");
		}else{
			if( !strSourcePath.endsWith("/") ){
				strSourcePath += "/";
			}
		}
    	return strSourcePath;
    }
	
    /**
     * 
    * Description: Remove last directory separator.
    * <br/>
    * <br/>Input : source directory path;
    * <br/>
    * <br/>return: result directory path;
     */
    public static String removeLastDirSeparator(String strSourcePath){
    	if( StringUtils.isBlank(strSourcePath) ){
			Log.d(TAG + ".removeLastDirSeparator: ", "source path is null.");
			strSourcePath = null;
		}else{
			// The path is normalized first, so a trailing backslash is also removed. Only one
			// trailing separator is stripped, so "a//" becomes "a/".
			strSourcePath = stdFileAndPath(strSourcePath);
			if( strSourcePath.endsWith("/") ){
				strSourcePath = strSourcePath.substring(0, strSourcePath.length()-1);
			}
		}
    	return strSourcePath;
    }
    
    /**
     * 
    * Description: Create Directory.
    * <br/>
    * <br/>Input : target path;
    * <br/>
    * <br/>return: directory obj;
     */
    public static File createDir(String strTargetPath){
		File dirPath = null;
    	if( StringUtils.isBlank(strTargetPath) ){
    		Log.d(TAG + ".createDir: ", "target path is null.");
		}else{
			dirPath = new File(strTargetPath);
			if(!dirPath.exists()){
				// mkdir creates only the last level. The File is returned whether or not creation
				// succeeded.
				dirPath.mkdir();
		    }
		}
    	return dirPath;
    }
    
    
    /**
     * 
    * Description: Get SDCard directory.
    * <br/>
    * <br/>Input : N/R;
    * <br/>
    * <br/>return: SDCard directory, or null if not mounted;
     */
    public static File getSdCardDir(){
    	boolean sdCardExist = Environment.getExternalStorageState()   
                                  .equals(Environment.MEDIA_MOUNTED);   
    	if( !sdCardExist ){
    		return null;
    	}
    	return Environment.getExternalStorageDirectory();
    }
	
	/**
	 * 
	* Description: Empty and delete File|directory.
	* <br/>
	* <br/>Input : target directory path;
	* <br/>
	* <br/>return: N/A;
	 */
    public static void deleteFile(File dirTarget){
    	// Children are deleted before their directory because File.delete fails on a non-empty
    	// directory. Any exception silently ends the walk and leaves the remaining entries in
    	// place.
    	try {
			if (dirTarget != null && dirTarget.exists()) {
				if (dirTarget.isFile() == false) {
					File fileArray[] = dirTarget.listFiles();
					for (int f = 0; f < fileArray.length; f++) {
						deleteFile(fileArray[f]);
					}
					Log.i(FileUtils.class.getSimpleName(), "deleteFile "+dirTarget.getPath());
					dirTarget.delete();
				} else {
					dirTarget.delete();
				}
			}
		} catch (Exception e) {
		}
    }
    
    /**
     * 
     * @Method Summary:  Delete one file  
     * @param sFile       NO.
     * @return boolean    NO.
     */
    public static boolean deleteFile(String sFile){
    	boolean bRet = false;
    	
    	if( null != sFile ) {
			sFile = sFile.trim();
		}
		
		if( null != sFile && 0<sFile.length() ) {
			try{
				File oFile = new File(sFile);
				// true means deletion was attempted, not that the file is gone. The File overload
				// reports nothing, so a missing file also gives true.
				deleteFile(oFile);
			    bRet = true;
			}catch(Exception e){
			}
		}
    	
    	return bRet;
    }

    /**
     * 
     * @Method Summary:  Delete a list of ArrayList<String>.  
     * @param oList       NO.
     * @return boolean    NO.
     */
    public static boolean deleteFiles(ArrayList<String> oList) {
    	Log.d(LOG?FileUtils.class.getName():TAG, "deleteFiles Enter|");
		
		boolean bRet = false;

		if( null != oList && 0<oList.size() ) {
			String sFile = null;
			int iIdx = 0;
			// Null and blank entries are skipped, and the first false stops the loop. A null list,
			// an empty list or a list of only blank entries gives false.
			for( iIdx=0; iIdx<oList.size(); iIdx++ ) {
				sFile = oList.get(iIdx);
				if( null != sFile ) {
					sFile = sFile.trim();
					if( 1<=sFile.length() ) {
						bRet = deleteFile(sFile);
						if( false == bRet ) {
							break;
						}
					}
				}
			}
		}

		Log.d(LOG?FileUtils.class.getName():TAG, "deleteFiles Leave|bRet=" + bRet);
		return bRet;
	}
    
    /**
	 * @MethodName: deleteFiles
	 * @Description: 
	 *   Delete files splited by "sSplitor".
	 * @Parameter:  NO.
	 * @Return: boolean.
	 */
	public static boolean deleteFiles(String sFiles, String sSplitor) {
		Log.d(LOG?FileUtils.class.getName():TAG, "deleteFiles Enter|");
		
		// The string is split and handed to the list overload, so the same result rules apply.
		boolean bRet = FileUtils.deleteFiles(StringUtils.convertStrToArray(sFiles, sSplitor));

		Log.d(LOG?FileUtils.class.getName():TAG, "deleteFiles Leave|bRet=" + bRet);
		return bRet;
	}
	
	/**
	 * @MethodName: createFile
	 * @Description: 
	 *   Create a file using on oInputStream.
	 * @Parameter:  NO.
	 * @Return: FIle.
	 */
	public static File createFile(String sFilename, InputStream oInputStream) {
		File oRet = null;

		if( false==StringUtils.isBlank(sFilename)
		    && null!=oInputStream ) {
			final String strTmpPath = SystemEnvironmentHolder.getInstance().getStrSystemTmpPath();
		    // sFilename is appended directly to the temp path, so that path must end in a
		    // separator, e.g. "/tmp/" + "a.zip".
		    final String strTmpFile = new StringBuilder(String.valueOf(strTmpPath)).append(sFilename).toString();
		    
		    OutputStream oOutputStream = null;
		    
		    try {
		    	// oRet is assigned before the copy. If the copy fails, the partial file is deleted and
		    	// null is returned.
		    	oRet = new File(strTmpFile);
		    	if (!oRet.exists()) {
		    		oRet.createNewFile();
		    	}
				// FileOutputStream truncates any existing file. oInputStream is never closed here,
				// so the caller still owns it.
				oOutputStream = new FileOutputStream(oRet);
				byte[] b = new byte[1024];
				int len = 0;
				while ((len = oInputStream.read(b)) != -1) {
					oOutputStream.write(b, 0, len);
				}
			} catch (Exception e) {
				Log.e(FileUtils.class.getSimpleName(), "createFile Error|ex=" + e);
				oRet.delete();
				oRet = null;
			}
			if (oOutputStream != null) {
				try {
					oOutputStream.close();
				} catch (Exception e) {
					Log.e(FileUtils.class.getSimpleName(), "createFile Error|oOutputStream ex=" + e);
				}
			}
		}
		return oRet;
	}
	
	/**
	 * 
	* Description: Rename file to current System.currentTimeMillis().
	* <br/>
	* <br/>Input: file path;
	* <br/>
	* <br/>return: new file path;
	 */
	public static String rename(String sfile) {
		// The new name is the current time in milliseconds, placed in the parent of the file's
		// directory. "/a/b/c.zip" becomes "/a/" followed by the millis. The path needs at least
		// two "/" characters or substring throws.
		String newFileName = String.valueOf(System.currentTimeMillis());
		int index = sfile.lastIndexOf("/");
		String tempFileName = sfile.substring(0, index);
		index = tempFileName.lastIndexOf("/");
		tempFileName = tempFileName.substring(0, index) + "/"
				+ newFileName;
		File oldFile = new File(sfile);
		// The renameTo result is ignored, and the new path is returned either way.
		oldFile.renameTo(new File(tempFileName));
		return tempFileName;
	
	}
	
	/**
	 * 
	* Description: Rename newFileName to oldFileName.
	* <br/>
	* <br/>Input : original file path, renamed file path;
	* <br/>
	* <br/>return: N/A;
	 */
	public static void restoreFile(String oldFileName, String newFileName) {  
		File oldFile = new File(oldFileName);  
        File newFile = new File(newFileName);  
        // This moves newFileName back to oldFileName, the reverse of rename. The result is
        // ignored.
        newFile.renameTo(oldFile);  
    }  
	
	/**
	 * 
	* Description:Get Internal Memory Size. 
	* <br/>
	* <br/>Input : N/R;
	* <br/>
	* <br/>return: long;
	 */
	public static long getAvailableInternalMemorySize() {
	    final File path = Environment.getDataDirectory();
	    final StatFs stat = new StatFs(path.getPath());
	    // Both values are widened to long before multiplying, so large volumes cannot overflow
	    // int. For example, 4096 * 1,000,000 blocks gives 4,096,000,000 bytes.
	    final long blockSize = stat.getBlockSize();
	    final long availableBlocks = stat.getAvailableBlocks();
	    return availableBlocks * blockSize;
	}
	
	/**
	 * 
	* Description: Validate before start widget.
	* <br/>
	* <br/>Input:N/R;
	* <br/>
	* <br/>return:true pass;
	 */
	public static boolean vaildateStartWidgetSize() {
		boolean bRet = true;
		// 524288 bytes is 512 * 1024.
		if (getAvailableInternalMemorySize() < 524288L)// 512k
		{
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * 
	* Description: Validate Download Size.
	* <br/>
	* <br/>Input: widgetSize;
	* <br/>
	* <br/>return: true pass;
	 */
	public static boolean vaildateDownloadSize(long widgetSize) {
		boolean bRet = true;
		// At least 2.5 times the widget size must be free, so a 2,000,000-byte widget needs
		// 5,000,000 bytes. The comparison is done in double.
		if (getAvailableInternalMemorySize() < widgetSize * 2.5) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 
	* Description:Validate Install Size. 
	* <br/>
	* <br/>Input: widgetSize;
	* <br/>
	* <br/>return: true pass;
	 */
	public static boolean vaildateInstallSize(long widgetSize) {
		boolean bRet = true;
		// At least 1.5 times the widget size must be free, so a 2,000,000-byte widget needs
		// 3,000,000 bytes.
		if (getAvailableInternalMemorySize() < widgetSize * 1.5) {
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * @MethodName: readFile
	 * @Description: 
	 *   Read file.
	 * @Parameter:  NO.
	 * @Return: byte[].
	 */
	public static byte[] readFile(String sFile) {
		Log.d(LOG?FileUtils.class.getName():TAG, "readFile Enter|");
		
		byte[] aRet = (byte[]) null;

		if( null!=sFile && 0<sFile.length() ) {
			FileInputStream fis = null;
			byte[] data = null;
			try {
				final File rf = new File(sFile);
				data = (byte[]) null;
				// A missing or empty file has length 0, so no buffer or stream is made and the
				// method returns null.
				if( 0 < rf.length() ) {
					data = new byte[(int) rf.length()];
					fis = new FileInputStream(rf);
				}
				if( null!=data && 0<data.length && null!=fis ) {
					// A single read must fill the whole buffer. A short read also gives null.
					if( fis.read(data) == data.length ){
						aRet = data;
					}
				}
			} catch (Exception e) {
			}
			if( fis != null ) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		Log.d(LOG?FileUtils.class.getName():TAG, "readFile Leave|");
		return aRet;
	}
	
	/**
	 * @MethodName: writeFile
	 * @Description: 
	 *   Save byte[] to file.
	 * @Parameter:  NO.
	 * @Return: boolean.
	 */
	public static boolean writeFile(String sFile, byte[] oData, boolean bIsDel) {
		Log.d(LOG?FileUtils.class.getName():TAG, "writeFile Enter|");
		
		boolean bRet = false;
		
		// Null or empty data writes nothing, returns false and leaves any existing file untouched.
		if( (null!=sFile && 0<sFile.length()) 
			&& (null!=oData && 0<oData.length) ) {
			File wf = null;
			FileOutputStream fos = null;
			try {
				wf = new File(sFile);
				fos = new FileOutputStream(wf);
				fos.write(oData);
				bRet = true;
			} catch (Exception e) {
			}
			if( fos != null ) {
				try {
					fos.close();
				} catch (Exception e) {
					// A close failure turns an earlier successful write into false.
					bRet = false;
				}
			}
			if( true == bIsDel && wf!=null ) {
				try {
					// deleteOnExit removes the file only when the VM exits, not now.
					wf.deleteOnExit();
				} catch (Exception e) {
				}
			}
		}
		
		Log.d(LOG?FileUtils.class.getName():TAG, "writeFile Leave|bRet=" + bRet);
		return bRet;
	}
	
	/**
	 * @MethodName: loadStrFromFile
	 * @Description: 
	 *   Load string from file.
	 * @Parameter:  NO.
	 * @Return: String.
	 */
	public static String loadStrFromFile(String sFile) {
		Log.d(LOG?FileUtils.class.getName():TAG, "loadStrFromFile Enter|");
		
   		String sRet = null;
		byte[] data = FileUtils.readFile(sFile);
		
		if( null!=data && 0<data.length ) {
			// This decodes with the platform default charset, the same one saveStrToFile uses with
			// getBytes, so the two round-trip on the same device.
			sRet = new String(data);
		}
		
		Log.d(LOG?FileUtils.class.getName():TAG, "loadStrFromFile Leave|");
		return sRet;
	}
	
	/**
	 * @MethodName: saveStrToFile
	 * @Description: 
	 *   Save string to file.
	 * @Parameter:  NO.
	 * @Return: boolean.
	 */
	public static boolean saveStrToFile(String sFile, String sStr) {
		Log.d(LOG?FileUtils.class.getName():TAG, "saveStrToFile Enter|");
		
   		boolean bRet = false;
		
		// A null or empty string returns false and leaves the file untouched.
		if( (null!=sStr && 0<sStr.length()) ) {
			bRet = FileUtils.writeFile(sFile, sStr.getBytes(), false);
		}
		
		Log.d(LOG?FileUtils.class.getName():TAG, "saveStrToFile Leave|bRet=" + bRet);
		return bRet;
	}
	
	/**
	 * 
	* Description: Get External Memory Size. 
	* <br/>
	* <br/>Input: N/R;
	* <br/>
	* <br/>return:long;
	 */
	public static long getAvailableExternalMemorySize() {
	    final File path = Environment.getExternalStorageDirectory();  
        final StatFs stat = new StatFs(path.getPath());  
        final long blockSize = stat.getBlockSize();  
        final long availaBlock = stat.getAvailableBlocks();  
        // The same long multiplication is used as for internal memory.
        return availaBlock * blockSize;  
	}
}
