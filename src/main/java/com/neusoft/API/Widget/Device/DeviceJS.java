/*
 * Gives script code on a web page access to the device through one bridge object. It covers the
 * clipboard, whole-file copy, move, delete and read, directory listings, position-based file reads
 * and writes, a recursive file search, launching viewers or the dialer by intent, storage sizes
 * and vibration. Position-based file calls share two tables keyed by java.io.File: my_Hashtable
 * holds the current byte offset and charset_table the detected encoding. openFile fills both, so a
 * File must pass through openFile before readFile, readLine, writeFile, writeLine, atEndOfFile or
 * seekFile, because these unbox the stored offset. Failures set lastError, which getLastFileError
 * and getErrorType report; findFiles fills the files list and then posts a callback so the script
 * can fetch it through onFilesFound.
 */
package com.neusoft.API.Widget.Device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StatFs;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.util.Log;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.Widget.PIM.AddressBookItem;
import com.neusoft.API.common.Dummy;
import com.neusoft.API.common.JavaArrayJSWrapper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;

/**
 * Extends Activity, so deleteFile(String) overrides the Context method with a path-based recursive
 * delete. System services and activity starts go through Dummy.context rather than through this
 * object.
 */
public class DeviceJS extends Activity{

	/**
	 * Its type is the widget File class, not java.io.File; because the field name shadows that
	 * type, platform files are written out as java.io.File throughout this class.
	 */
	File File;
	AccountInfo AccountInfo;
	DeviceStateInfo DeviceStateInfo;
	DeviceInfo DeviceInfo;
	DataNetworkInfo DataNetworkInfo;
	PowerInfo PowerInfo;
	RadioInfoJS RadioInfo;
	/**
	 * The widget engine getters return constant strings and never read widgetEngineName,
	 * widgetEngineProvider or widgetEngineVersion, so the setters do not change what is reported.
	 */
	String clipboardString;
	String widgetEngineName;
	String widgetEngineProvider;
	String widgetEngineVersion;
	
	private ApiJsBridge m_oApiJsBridge = null;
	private HashMap<?, ?> mAppEnToPack = null;
	/**
	 * Filled by updateAppMap with launcher label to activity class name pairs the first time it
	 * runs.
	 */
	private HashMap<String, String> mAppEnToPackCp = null;
	/**
	 * A string, parsed as an integer in findFiles to choose the default search root.
	 */
	private String SDKVersion=android.os.Build.VERSION.SDK;
	/**
	 * Current byte offset per opened file. java.io.File equality compares path names, so two File
	 * objects for the same path share one offset.
	 */
	Hashtable<java.io.File,Integer> my_Hashtable=new Hashtable<java.io.File,Integer>();
	/**
	 * Encoding name per opened file as chosen by getEncoding; the same name is later passed to
	 * String decoding and getBytes.
	 */
	Hashtable<java.io.File,String> charset_table=new Hashtable<java.io.File,String>();
	
	private Handler mHandler = new Handler();  //posts the find-files callback to the web view
	String[] b;
	/**
	 * Set to a negative code by failing file operations. Only the constructor sets it to 0, so a
	 * value can remain from an earlier failed call.
	 */
	public int lastError;
	/**
	 * @param m_oApiJsBridge the m_oApiJsBridge to set
	 */
	public DeviceJS(ApiJsBridge m_oApiJsBridge) {
		Log.d("DeviceJS"," in DeviceJS");
		
		my_Hashtable.clear();
    	charset_table.clear();
		lastError = 0;
		// Kept for findFiles, whose posted callback sends its script call through this bridge.
		this.m_oApiJsBridge = m_oApiJsBridge;
	}
	public AccountInfo getAccountInfo() {
		return AccountInfo;
	}
	public void setAccountInfo(AccountInfo accountInfo) {
		AccountInfo = accountInfo;
	}
	
	//检查文件编码，以byte为单位
	public void setFileCharset(java.io.File oFile) throws IOException
	{
		// Opening in "rw" mode creates the file if it is absent.
		RandomAccessFile oSrcFile = new RandomAccessFile(oFile, "rw");
		
		// Files shorter than two bytes, including empty ones, keep this default because
		// getEncoding is only consulted after a full two-byte read.
		String fileEncoding = "GBK";
		
		byte bom[] = new byte[2];
		int   read_num;
		read_num = oSrcFile.read(bom, 0, 2);
		if(read_num == 2)
		{
			fileEncoding = getEncoding(bom);
		}
		charset_table.put(oFile, fileEncoding);
		oSrcFile.close();
	}
	
	/**
	 * Maps the first two bytes to an encoding name: ef bb gives UTF8, ff fe gives UNICODE, fe ff
	 * gives UTF-16BE, and anything else, including an array shorter than two, gives GBK. Only two
	 * bytes are compared, so any file starting with ef bb counts as UTF8.
	 */
	public String getEncoding(byte[] head)
	{
		String code = "GBK"; 
        if(head.length >=2)
        {
        	if((head[0] == (byte)0xef) && (head[1] == (byte)0xbb))
        	{
        		code = "UTF8";
        	}
        	else if((head[0] == (byte)0xff) && (head[1] == (byte)0xfe))
        	{
        		code = "UNICODE";
        	}
        	else if((head[0] == (byte)0xfe) && (head[1] == (byte)0xff))
        	{
        		code = "UTF-16BE";
        	}
        }

        return code;
	}
	
	//根据文件(RandomAccessFile)，计算游标位置
	public int calPos(java.io.File oFile, int read_bytes)
	{	
		int postion = read_bytes;//读取到的正常字节数	
		
		if( my_Hashtable.get(oFile) == 0)
		{
			String currentEncodingCode = charset_table.get(oFile);
			if(!currentEncodingCode.equals("GBK"))
			{
				if(currentEncodingCode.equals("UNICODE"))
				{
					postion += 2;//Unicode
				}
				else if(currentEncodingCode.equals("UTF8"))
				{
					postion += 3;//UTF8
				}	
				else if(currentEncodingCode.equals("UTF-16BE"))
				{
					postion += 2;//UTF16
				}
					
			}
			else
				postion = read_bytes;
		}	
	
		return postion;
	}
	
	//返回的是一个字符串的合理长度
	public int properLength(String strForLen,int realLen)
	{
		int maybe = 0;
		for(int i = 1; i < strForLen.length(); i++)
		{
			String str_1 = strForLen.substring(0, i);
			if(str_1.getBytes().length >= realLen)
			{
			}
			maybe = i;
		}
		
		return maybe;
	}
	
	//返回的是一个字符串的合理长度
	public String properStr(String strForLen,int realLen, int maxNum)
	{
		String maybe = null;
		for(int i = 1; i <= strForLen.length(); i++)
		{
			maybe = strForLen.substring(0, i);
			if(maybe.getBytes().length >= realLen)
			{
			   maybe = strForLen.substring(0, i);
			   break;
			}
			if(maxNum == i)
				break;
		}
		
		return maybe;
	}
	
	/**
	 * Builds the byte array that is decoded when a read starts after offset 0. GBK and any
	 * unlisted name return the same array, not a copy.
	 */
	public byte[] getBYTE(byte[] oriBuffer, String strCode)
	{
		byte[] returnBUffer;
		int read_bytes = 0;
		// For UNICODE the result is two bytes longer: the ff fe mark comes first, and copying
		// starts at index 2, after the mark.
		if( strCode.equals("UNICODE"))
		{
			returnBUffer = new byte[oriBuffer.length + 2];//Unicode  
			returnBUffer[0]=(byte) 0xff;    
		    returnBUffer[1]=(byte) 0xfe;    
		    read_bytes = 2;
		}
		else if( strCode.equals("GBK"))
		{
			returnBUffer = oriBuffer;
		}
		else if( strCode.equals("UTF-16BE"))
		{    
		    returnBUffer = new byte[oriBuffer.length + 2];//UTF16
		    returnBUffer[0]=(byte) 0xfe;    
		    returnBUffer[1]=(byte) 0xff;  	    	  
		}
		else
		{
			// UTF8 arrives here, so its chunks are decoded without any mark placed in front.
			returnBUffer = oriBuffer;
			return returnBUffer;
		}
	    for(int i = 0; i < oriBuffer.length; i++ )
	    {
	    	returnBUffer[read_bytes] =  oriBuffer[i];  
	    	read_bytes++;
	    }		
		return returnBUffer;
	}
	
	//除去BOM头字段剩下的字符
	public String getStr(String oriStr, String currentEncodingCode, boolean firstRead, int maxNum)
	{
		String returnStr;
		if( currentEncodingCode.equals("UNICODE"))
		{
			if(firstRead)
				returnStr = oriStr.substring(0, maxNum);
			else
				returnStr = oriStr.substring(0, maxNum);
		}
		else if( currentEncodingCode.equals("GBK"))
		{
			returnStr = oriStr.substring(0, maxNum);
		}
		else if( currentEncodingCode.equals("UTF-16BE"))
		{   
			//如果是第一次读，则要除去前面的BOM头。
			if(firstRead)
				returnStr = oriStr.substring(1, maxNum + 1);//去除前面的"fe""ff"
			else 
				returnStr = oriStr.substring(0, maxNum);
		}
		else //UTF8
		{
			//如果是第一次读，则要除去前面的BOM头。
			if(firstRead)
				returnStr = oriStr.substring(1, maxNum + 1);
			else
				returnStr = oriStr.substring(0, maxNum);
		}
		
		return returnStr;
	}
	//返回字符串的真正长度
	public int getLen(String strForLen,String encoding) throws UnsupportedEncodingException
	{
		int nLen;
		if( strForLen.getBytes(encoding).length > 0 ) 
			nLen = strForLen.getBytes(encoding).length;
		else 
			 nLen = 0;
			

		 if(encoding.equals("UNICODE"))
		 {
			 nLen -= 2;//去除前面的"ff"
		 }
		 else if( encoding.equals("GBK"))
		 {
		 }
		 else if( encoding.equals("UTF-16BE"))
		 {   
		 }
		 else if( encoding.equals("UTF8"))
		 {
		 }

		return nLen;
	}
	/**
	 * Returns "" when the clipboard holds no text.
	 */
	public String getClipboardString() {
		ClipboardManager clip = (ClipboardManager)Dummy.context.getSystemService(Context.CLIPBOARD_SERVICE);
        
		String m_sData = "";
		if (clip.hasText()) {
			CharSequence s = (CharSequence)clip.getText();
			Log.w("DeviceJS", s.toString());
			
        	m_sData = clip.getText().toString();
        }
		
		return m_sData;
	}
	public void setClipboardString(String clipboardString) {
		ClipboardManager clip = (ClipboardManager)Dummy.context.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(clipboardString);
	}
	public DataNetworkInfo getDataNetworkInfo() {
		return DataNetworkInfo;
	}
	public void setDataNetworkInfo(DataNetworkInfo dataNetworkInfo) {
		DataNetworkInfo = dataNetworkInfo;
	}
	public DeviceInfo getDeviceInfo() {
		return DeviceInfo;
	}
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		DeviceInfo = deviceInfo;
	}
	public DeviceStateInfo getDeviceStateInfo() {
		return DeviceStateInfo;
	}
	public void setDeviceStateInfo(DeviceStateInfo deviceStateInfo) {
		DeviceStateInfo = deviceStateInfo;
	}
	public void setFile(File file) {
		File = file;
	}
	public PowerInfo getPowerInfo() {
		return PowerInfo;
	}
	public void setPowerInfo(PowerInfo powerInfo) {
		PowerInfo = powerInfo;
	}
	public RadioInfoJS getRadioInfo() {
		return RadioInfo;
	}
	public void setRadioInfo(RadioInfoJS radioInfo) {
		RadioInfo = radioInfo;
	}
	public String getWidgetEngineName() {
		return "JIL122 Widget Engine";
	}
	public void setWidgetEngineName(String widgetEngineName) {
		this.widgetEngineName = widgetEngineName;
	}
	public String getWidgetEngineProvider() {
		return "JIL122";
	}
	public void setWidgetEngineProvider(String widgetEngineProvider) {
		this.widgetEngineProvider = widgetEngineProvider;
	}
	public String getWidgetEngineVersion() {
		return "1.1";
	}
	public void setWidgetEngineVersion(String widgetEngineVersion) {
		this.widgetEngineVersion = widgetEngineVersion;
	}
	/**
	 * Checks the path strings before copying: a backslash or '*' in either path sets -12, and a
	 * path that does not start with "/" sets -13. Valid paths go to the File overload.
	 */
	public boolean copyFile(String originalFile, String destinationFullName)throws IOException{
		boolean isCopySuccess=false;
		if(originalFile.contains("\\") || originalFile.contains("*") ||destinationFullName.contains("\\") || destinationFullName.contains("*"))
		{
			lastError=-12;
			return isCopySuccess;
		}
		else if(!originalFile.startsWith("/") || !destinationFullName.startsWith("/"))
		{
			lastError=-13;
			return isCopySuccess;
		}
		java.io.File origianl=new java.io.File(originalFile);
		java.io.File destination=new java.io.File(destinationFullName);
		isCopySuccess=copyFile(origianl, destination, true);
		return isCopySuccess;
	}
	/**
	 * Checks in this order, each failure returning false: null argument -2, missing source -4,
	 * same canonical path -11, destination parent missing or not a directory -10, destination
	 * already present -6. A plain file is copied by doCopyFile. A directory is rebuilt entry by
	 * entry, and the first failing entry stops the copy, leaving the entries already copied in
	 * place.
	 */
	public boolean copyFile(java.io.File paramFile1, java.io.File paramFile2, boolean paramBoolean)
    throws IOException
  {
	  boolean isCopySuccess=false;
	  if(paramFile1 == null)
	  {
		  lastError=-2;
		  return isCopySuccess;
	  }
	  if(paramFile2 == null)
	  {
		  lastError=-2;
		  return isCopySuccess;
	  }
	  if(!paramFile1.exists())
	  {
		  lastError=-4;
		  return isCopySuccess;
	  }
	  String sFile1=paramFile1.getCanonicalPath();
	  String sFile2=paramFile2.getCanonicalPath();
	  if(sFile1.equals(sFile2))
	  {
		  lastError=-11;
		  return isCopySuccess;
	  }
	  
	  java.io.File destnationParentFile=paramFile2.getParentFile();
	  if((!destnationParentFile.exists())||(destnationParentFile.exists() && !destnationParentFile.isDirectory()))
	  {
		  lastError=-10;
		  return isCopySuccess;
	  }
	  
	  if(paramFile2.exists())
	  {
		  lastError=-6;
		  return isCopySuccess;
	  }
		  
	  if(!paramFile1.isDirectory())
	  {
		  isCopySuccess=doCopyFile(paramFile1, paramFile2, paramBoolean);
		  return isCopySuccess;
		  
	  }
	  
	  Log.i("DeviceJS",paramFile1.getCanonicalPath()+" is dictionary");
	  // The -6 check above guarantees the destination is absent here, so the directory is always
	  // created before its children are copied.
	  if(!paramFile2.exists())
	  {
		  Log.i("DeviceJS",paramFile2.getCanonicalPath() +" does not exist!");
	      paramFile2.mkdirs();
	  }
	    
	  java.io.File[] currentFile = paramFile1.listFiles();
	    
	  String pathFile1;
	  String pathFile2;
	    
	  // Entries that are neither plain files nor directories are skipped.
	  for(int i=0;i<currentFile.length;i++)
	   {
	     if(currentFile[i].isFile())
	     {
	    	 pathFile1 = paramFile1.getCanonicalPath()+"/"+currentFile[i].getName();
	         pathFile2 = paramFile2.getCanonicalPath()+"/"+currentFile[i].getName();
	         Log.i("DeviceJS", pathFile1);
	         Log.i("DeviceJS", pathFile2);
	         java.io.File pathFile1File = new java.io.File(pathFile1);
	         java.io.File pathFile2File = new java.io.File(pathFile2);
	         if(!doCopyFile(pathFile1File, pathFile2File, paramBoolean))
	        	 return isCopySuccess;
	      }
	      
	      if(currentFile[i].isDirectory())
	      {
	    	  pathFile1 = paramFile1.getCanonicalPath()+"/"+currentFile[i].getName();
	          Log.i("DeviceJS", "paramFile1path = " + pathFile1);
	          pathFile2 = paramFile2.getCanonicalPath()+"/"+currentFile[i].getName();
	          Log.i("DeviceJS", "paramFile2path = " + pathFile2);
	          Log.i("DeviceJS", pathFile2);
	          // Child paths are built from canonical paths and so start with "/". The recursive
	          // call therefore passes the string checks and again requires the child destination
	          // to be absent.
	          if(!copyFile(pathFile1, pathFile2))
	        	  return isCopySuccess;
	      }
	    }
	  isCopySuccess=true;
	  return isCopySuccess;
	 }
	
	/**
	 * Refuses an existing destination with -6. openInputStream and openOutputStream return null
	 * instead of throwing for unusable files, and either null sets -7. The finally block closes
	 * both streams even on that early return. After copying, a source and destination whose
	 * lengths differ sets -1 and returns false.
	 */
	private boolean doCopyFile(java.io.File paramFile1, java.io.File paramFile2, boolean paramBoolean)
    throws IOException
	{
	  boolean isCopySuccess=false;
	  boolean destinationNameExists=paramFile2.exists();
	  	  
	  if(destinationNameExists)
	  {
		lastError=-6;
		return isCopySuccess;  
	  }
	  	 
      FileInputStream inputStream=openInputStream(paramFile1);
      FileOutputStream outputStream=null;
      try
      {
      outputStream=openOutputStream(paramFile2);
      if((inputStream==null)||(outputStream==null))
      {
    	  lastError=-7;
    	  return isCopySuccess;
      }
	  IOUtils.copy(inputStream,outputStream);
      }
      finally
      {
      IOUtils.closeQuietly(outputStream);
      IOUtils.closeQuietly(inputStream);
      }
      long sourceSize=paramFile1.length();
      long destinationSize=paramFile2.length();
      if(sourceSize!=destinationSize)
      {
    	  lastError=-1;
    	  return isCopySuccess;
      }
      isCopySuccess=true;
	  return isCopySuccess;
	}
    
	/**
	 * Replaces the whole file: it deletes any existing file, creates missing parent directories
	 * and writes data in the platform default charset. A name with no parent directory makes
	 * getParentFile return null; that exception, like any other, is caught and the method returns
	 * false.
	 */
	public boolean writeFiles(String fileName, String data){
		Log.e("DeviceJs", "writeFile Enter|");
		boolean bwrite = true;
        FileOutputStream fos = null;

		try{
			java.io.File m_ofile = new java.io.File(fileName);
			if(m_ofile.exists())
			{
				m_ofile.delete();
			}
			if(!m_ofile.getParentFile().exists())
			{
				m_ofile.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(m_ofile);
			// The stream constructor has already created the file, so this call finds it present.
			m_ofile.createNewFile();
			fos.write(data.getBytes());
			fos.close();
        }catch(Exception e){
            bwrite = false;
            e.printStackTrace();
        }
		Log.e("DeviceJs", "writeFile Leave|");
        return bwrite;
    }
	/**
	 * Reads a whole text file with the platform default charset and joins its lines with no
	 * separator. Example: "a\nb\n" gives "ab". A missing file, an empty file or an I/O error gives
	 * "".
	 */
	public String readFile(String fileName){

		Log.e("DeviceJs", "readFile Enter|");
		String strFile="";
		StringBuffer sbResult=null;
		//判断文件是否存在
		java.io.File mConfig = new java.io.File(fileName);
		if (!mConfig.exists()) {
			strFile = "";
		} else {
			try {
				//读取文件内容
				FileInputStream is = new FileInputStream(fileName);
				BufferedReader data = new BufferedReader(new InputStreamReader(is));
				String strLine = "";
				while ((strLine = data.readLine()) != null) {
					
					if (null == sbResult) {
						
						sbResult = new StringBuffer();
					}
					sbResult.append(strLine);
				}
				strFile = (sbResult == null) ? "" : sbResult.toString();
				is.close();
				data.close();
			} catch (FileNotFoundException e) {
				strFile = "";
			} catch (UnsupportedEncodingException e) {
				strFile = "";
			} catch (IOException e) {
				strFile = "";
			}
		}
		Log.e("DeviceJs", "readFile Leave|");
		return strFile;
	}
	
	/**
	 * Returns null, not an exception, for a missing file, a directory or an unreadable file.
	 */
	public static FileInputStream openInputStream(java.io.File file) throws IOException
	{
		FileInputStream streamForValidFile=null;
		if((file.exists())&&(!file.isDirectory()))
		{
			if(file.canRead())
			{
				streamForValidFile=new FileInputStream(file);
			}
		}
		return streamForValidFile;
	}
	
	/**
	 * Returns null for a directory, an existing file that cannot be written, or a missing parent
	 * that mkdirs fails to create. Otherwise it creates the parent directories and opens the file
	 * for writing, replacing its contents.
	 */
	public static FileOutputStream openOutputStream(java.io.File file)
	throws IOException
	{
		FileOutputStream output=null;
		if(file.exists())
		{
			if(file.isDirectory())
			{
				return output;
			}
			else
			{
				if(!file.canWrite())
				{
					return output;
				}
			}
		}
		else
		{
			java.io.File parent=file.getParentFile();
			if((parent != null)&&(!parent.exists()))
			{
				if(!parent.mkdirs())
				{
					return output;
				}
			}		
		}
		output=new FileOutputStream(file);
		return output;
	}
	
	
	/**
	 * Uses the same path-string checks as copyFile, then: missing source -4, existing destination
	 * -3, bad destination parent -10. The move is a copy followed by a delete. A failed copy
	 * reports -1 in place of the copy's own code. If the source cannot be deleted, the new copy is
	 * deleted to undo the move and -9 is reported.
	 */
	public boolean moveFile(String originalFile, String destinationFullName) throws IOException{
		boolean isMoveSuccess=false;
		if(originalFile.contains("\\") || originalFile.contains("*") ||destinationFullName.contains("\\") || destinationFullName.contains("*"))
		{
			lastError=-12;
			return isMoveSuccess;
		}
		else if(!originalFile.startsWith("/") || !destinationFullName.startsWith("/"))
		{
			lastError=-13;
			return isMoveSuccess;
		}
		java.io.File source=new java.io.File(originalFile);
		java.io.File dest=new java.io.File(destinationFullName);
		if(!source.exists())
		{
			lastError=-4;
			return isMoveSuccess;
		}
		if(dest.exists())
		{
			lastError=-3;
			return isMoveSuccess;
		}
		if(source == dest)
		{
			lastError=-11;
			return isMoveSuccess;
		}
		java.io.File destinationParentFile=dest.getParentFile();
		    
		if(!destinationParentFile.exists()||(destinationParentFile.exists()&&!destinationParentFile.isDirectory()))
		{
			lastError=-10;
			return isMoveSuccess;
		}
		if(!copyFile(originalFile, destinationFullName))
		{
		     lastError=-1;
		     return isMoveSuccess;
		       
		}
		// Goes through this class's deleteFile override, which checks the path again and deletes
		// directories recursively.
		if(!deleteFile(originalFile))
		{
			lastError=-9;
		    deleteFile(destinationFullName);
		    return isMoveSuccess;
		}
		isMoveSuccess=true;
		return isMoveSuccess;
	}
	
	/**
	 * Replaces Context.deleteFile with a delete by absolute path: -12 for a backslash or '*', -13
	 * if the path is not absolute, -4 if the target is missing. For anything that is not a plain
	 * file, each child is deleted first, then the directory. true only means the target existed
	 * when checked; the results of File.delete are not consulted.
	 */
	@Override
	public boolean deleteFile(String destinationFullName) {
		boolean isDeleteSuccess=false;
		if(destinationFullName.contains("\\") || destinationFullName.contains("*"))
		{
			lastError=-12;
			return isDeleteSuccess;	
		}
		else if(!destinationFullName.startsWith("/"))
		{
			lastError=-13;
			return isDeleteSuccess;	
		}
		java.io.File dirTarget=new java.io.File(destinationFullName);
		if(!dirTarget.exists())
		{
			lastError=-4;
			return isDeleteSuccess;
		}
		if (!dirTarget.isFile()){
			java.io.File[] files = dirTarget.listFiles();
			
			for (int i = 0; i < files.length; i++)
				deleteFile(files[i].getPath());
			dirTarget.delete();
			isDeleteSuccess=true;
		}
		else
		{
			dirTarget.delete();
			isDeleteSuccess=true;
		}
		return isDeleteSuccess;
	}
	
	/**
	 * Returns -1 for a missing path, -2 for a path that is not a directory, and 0 otherwise. These
	 * are the cases in which getDirectoryFileNames returns null.
	 */
	public int checkGetDirectoryFIleNames(String sourceDirectory)
	{
		java.io.File source=new java.io.File(sourceDirectory);
		if(!source.exists())
			return (-1);
	    if(!source.isDirectory())
	    	return (-2);//folder is invalid
	    return 0;
	}
	
	/**
	 * Returns bare entry names, not paths, in the order listFiles gives. null comes back for a
	 * missing path, a plain file or an unlistable directory. An empty directory gives a wrapper
	 * over an empty array.
	 */
	public JavaArrayJSWrapper getDirectoryFileNames(String sourceDirectory)
	{
		 JavaArrayJSWrapper listing=null;
		 ArrayList<String> fileNames=new ArrayList<String>();
		 java.io.File source=new java.io.File(sourceDirectory);
		 Log.e("DeviceJS","source exists" + source.exists());
	    if ((!source.exists()) || (source.isFile())) {
	      return listing;
	    }
	    if (source.isDirectory()) {
	      java.io.File[] file = source.listFiles();
	      if(file == null) {
	      	Log.e("DeviceJS","not able to list");	
	      	return listing;
	      }
	      for (int i = 0; i < file.length; i++) {
	    	fileNames.add(file[i].getName());  
	      }
	    }
	    String[] names=new String[fileNames.size()];
	    String[]nameArray=fileNames.toArray(names);
	    listing=new JavaArrayJSWrapper(nameArray);
	    return listing;
	}
	
	/**
	 * The local variable File shadows both the field and the type name. Path strings are checked
	 * as in copyFile: -12 or -13 give null.
	 */
	public File getFile(String fullName)
	{
		File File=null;
		if(fullName.contains("\\") || fullName.contains("*"))
		{
			lastError=-12;
			return File;	
		}
		else if(!fullName.startsWith("/"))
		{
			lastError=-13;
			return File;	
		}
		else
		{
			File=new File(fullName);
			Log.i("DeviceJS","fileName"+File.getFileName());
			Log.i("DeviceJS","getCreateDate = " + File.getCreateDate());
			Log.i("DeviceJS","fileSize"+File.getFileSize());
		}
		return File;
	}
	
	/**
	 * A directory sets -7 and returns null. A missing file is created, and -4 is still recorded
	 * even though the call goes on and returns it. Each call sets the offset back to 0, so
	 * reopening the same path rewinds it. The encoding is then detected, and a newly created empty
	 * file gets GBK.
	 */
	public java.io.File openFile(String path,Number mode,String encoding) throws IOException
	{
		int nCurPos = 0;
		java.io.File oFile = new java.io.File(path);
		if(oFile.isDirectory())
		{
			lastError = -7;
			oFile = null;
		}
		else
		{
			if(!oFile.exists())
			{
				lastError = -4;
				oFile.createNewFile();
			}
			my_Hashtable.put(oFile, nCurPos);
			
			setFileCharset(oFile);
			
		}
		
	    return oFile;
	}

    /**
     * Reads about maxNum characters from the stored offset. The buffer allows two bytes per
     * character for UNICODE and UTF-16BE and three otherwise, plus one extra character on the
     * first read to hold the mark. Example: a UTF8 file holding the mark and "hello world", read
     * with maxNum 4, reads 14 of 15 bytes. getStr gives "hell", properStr keeps "hell", getLen
     * gives 4, calPos adds 3, and the offset becomes 7.
     */
    public String readFile(java.io.File file,int maxNum) throws Exception{
    	boolean bfristRead = false;
    	String strRet = null;
    	if (file == null)
    	{
    		lastError = -2;
    		strRet = null;
    		return strRet;
    	}
    	
    	try{
    		RandomAccessFile oSrcFile = new RandomAccessFile(file, "rw");
    		oSrcFile.seek(my_Hashtable.get(file));
    		String currentEncodingCode = charset_table.get(file);
    		int   readlen=0;
    		
    		//通过文件的指针位置确认是否是第一次读
    		if(my_Hashtable.get(file) == 0)
    		{	
    			bfristRead = true;
    			if(currentEncodingCode.equals("UNICODE") || currentEncodingCode.equals("UTF-16BE"))
    				readlen= (maxNum + 1) * 2;
    			else //GBK UTF8
    				readlen= (maxNum + 1) * 3;
    		}
    		else
    		{

				if(currentEncodingCode.equals("UNICODE") || currentEncodingCode.equals("UTF-16BE"))
					readlen= maxNum * 2;
				else //GBK UTF8
					readlen= maxNum * 3;
    		}
    		
    	    
	        byte[] buffer = new byte[readlen];
	        int line = 1;
	        // At end of file read returns -1; the method then returns null and the offset stays
	        // the same.
	        int nReadByteCount = oSrcFile.read(buffer,0,readlen);
              if (nReadByteCount != -1) {
	          		System.out.println("line " + line + ": " + buffer.toString());
	          		// Only a chunk starting at offset 0 contains the file's real mark. Later
	          		// chunks are rebuilt by getBYTE before decoding.
	          		if( my_Hashtable.get(file) ==0)
	          		{
	          				strRet =new String(buffer, currentEncodingCode);
	          		}
	          		else
	          		{
	          				byte[] temBuffer =getBYTE(buffer, currentEncodingCode);
	          				strRet =new String(temBuffer, currentEncodingCode);
	          		}	
	          		
	          		   
	          		  //排除BOM头
	          		 strRet = getStr(strRet,currentEncodingCode, bfristRead, maxNum);
	          		 //排除1byte读不全剩下的字符
	          		 strRet = properStr(strRet,nReadByteCount, maxNum);
	          		 //返回字符串的真正长度
	          		 int nLen =getLen(strRet,currentEncodingCode);
	          		 
	          		 //如果是第一读，要加上BOM头的长度。
	          		 if(bfristRead)
	          			 nLen = calPos(file, nLen);			 
	          		 
              	   // The offset advances by the bytes the returned text takes up, not by
              	   // nReadByteCount, so bytes that were read but cut off are read again next time.
              	   my_Hashtable.put(file, my_Hashtable.get(file) + nLen);
	        	  }
	        oSrcFile.close();   
            }catch(IOException e) {
            	e.printStackTrace(); 
            }   

    	return strRet;
    }
    
    /**
     * Returns text up to and including the first "\n" within the next numberof characters, where 0
     * means 1024. The buffer size, decoding and mark removal match readFile. At end of file, read
     * gives -1, so "" is returned and the offset moves by 0. Example: a GBK file "ab\ncd" with
     * numberof 0 gives "ab\n" and moves the offset to 3.
     */
    public String readLine(java.io.File file, int numberof) throws java.io.FileNotFoundException{
    	String retStr="";
    	boolean bfristRead = false;
    	
    	//如果输入的len=0,表明是读一行或者到最后
    	if( numberof == 0)
  			numberof = 1024;
    	
    	if (file == null)
    	{
    		lastError = -2;
    		retStr = null;
    		return retStr;
    	}
    		
    	try{
    		RandomAccessFile oSrcFile = new RandomAccessFile(file, "rw");
    		oSrcFile.seek(my_Hashtable.get(file));
    		String currentEncodingCode = charset_table.get(file);
    		int   readlen=0;
    		
    		
    		if(my_Hashtable.get(file) == 0)
    		{			
    			bfristRead = true;
    			if(currentEncodingCode.equals("UNICODE") || currentEncodingCode.equals("UTF-16BE"))
    				readlen= (numberof + 1) * 2;
    			else //GBK UTF8
    				readlen= (numberof + 1) * 3;
    		}
    		else
    		{

				if(currentEncodingCode.equals("UNICODE") || currentEncodingCode.equals("UTF-16BE"))
					readlen= numberof * 2;
				else //GBK UTF8
					readlen= numberof * 3;
    		}
        	
	        byte[] tByte = new byte[readlen];
	        for (int m = 0; m < readlen; m++) 
	        {
	        	tByte[m] = 0x00;
	        }

	        String strCon = null;
	        
	        int totalLen = oSrcFile.read(tByte);
	          if(my_Hashtable.get(file)==0)
	          	strCon=  new String(tByte, currentEncodingCode);
	          else
	          {
	          	byte[] temBuffer =getBYTE(tByte, currentEncodingCode);
	          	strCon =new String(temBuffer, currentEncodingCode);
	          }
              
	          	if(currentEncodingCode.equals("UNICODE"))
	          	{
	          		if(bfristRead)
	          			strCon = strCon.substring(0, numberof);
	          		else
	          			strCon = strCon.substring(0, numberof);
	          	}
	          	else if( currentEncodingCode.equals("GBK"))
	          	{
	          		strCon = strCon.substring(0, numberof);
	          	}
	          	else if( currentEncodingCode.equals("UTF-16BE"))
	          	{   
	          		if(bfristRead)
	          			strCon = strCon.substring(1, numberof + 1);//去除前面的"fe""ff"
	          		else 
	          			strCon = strCon.substring(0, numberof);
	          	}
	          	else //UTF8
	          	{
	          		if(bfristRead)
	          			strCon = strCon.substring(1, numberof + 1);
	          		else
	          			strCon = strCon.substring(0, numberof);
	          	}
	          	
	          	int nCrCount = strCon.indexOf("\n");
	          	int nLen = 0;
                if(totalLen!=-1)
                {
            	if(nCrCount != -1)
            	{
            		//如果一行长度大于请求的长度，则截取
            		if(nCrCount - 1 > numberof)
            		{
		            		
		            	retStr = getStr(strCon,currentEncodingCode, bfristRead, numberof);
		            	
		            	//返回字符串的真正长度
			          	nLen =getLen(retStr,currentEncodingCode);
			          		
			          	//如果是第一读，要加上BOM头的长度。
			          	if(bfristRead)
			          		nLen = calPos(file, nLen);			 
            		}
            		else
            		{
            			// The line is returned with its "\n", and the offset moves past it by its
            			// encoded byte length.
            			retStr = strCon.substring(0, nCrCount + 1);
            			//返回字符串的真正长度
                        nLen =getLen(retStr,currentEncodingCode);
                        
                        //如果是第一次读，要加上BOM头的长度。
                        if(bfristRead)
                        	nLen = calPos(file, nLen);	
            		}
            		
            	}
            	else
            	{
            		// With no newline and at least numberof bytes read, the returned text is the
            		// prefix whose bytes reach the count read, capped at numberof characters, and
            		// the offset moves by its byte length.
            		if(totalLen >= numberof)
            		{
    	            	 getStr(strCon, currentEncodingCode, bfristRead, numberof);
    	            	 retStr = properStr(strCon,totalLen, numberof);
    	            	 
    	            	//返回字符串的真正长度
    	                 nLen =getLen(retStr,currentEncodingCode);
    	                 
    	            	//如果是第一读，要加上BOM头的长度。
    		          	if(bfristRead)
    		          		nLen = calPos(file, nLen);	
					}
					else
					{
						getStr(strCon, currentEncodingCode, bfristRead, numberof);
						retStr = properStr(strCon,totalLen, numberof);
						// With fewer bytes read than requested, the offset moves by the raw count
						// read, which takes it to the end of the file.
						nLen = totalLen;
						
						//如果是第一读，要加上BOM头的长度。
		                if(bfristRead)
			                nLen = calPos(file, nLen);	
					}
				}
                }
            	
              oSrcFile.close();
	         my_Hashtable.put(file, my_Hashtable.get(file) + nLen);
            	
        	}catch(IOException e) {
        		// Opening or reading failures set -7 and return null without moving the offset.
        		lastError = -7;
        		System.out.println("读取数据错误.");
        		retStr = null;
        		return retStr;
        	}	
    	return retStr;
	}
    
    /**
     * RandomAccessFile.readLine maps each byte to one character, so getBytes("ISO-8859-1")
     * restores the raw bytes, which are then decoded with the platform default charset. The
     * encoding stored in charset_table is ignored here. The offset moves to the file pointer after
     * the line terminator. null marks end of file, and lines of 1024 or more characters are cut to
     * 1023.
     */
    public String readLine(java.io.File tmpFile) throws java.io.FileNotFoundException
    {
    	String returnStr;
    	if (tmpFile == null)
    	{
    		lastError = -2;
    		returnStr = null;
    		return returnStr;
    	}
    	// Opening in "r" mode throws FileNotFoundException for a missing file instead of reporting
    	// an error code.
    	RandomAccessFile reader = new RandomAccessFile(tmpFile, "r");
    	try{
    		String currentRecord;
    		try{
    			reader.seek(my_Hashtable.get(tmpFile));
    			currentRecord = reader.readLine();
    			my_Hashtable.put(tmpFile, (int)reader.getFilePointer());
    		}finally{
    			reader.close();
    		}
    		if(currentRecord != null){
    			returnStr =new String(currentRecord.getBytes("ISO-8859-1"));
    			if (returnStr.length()>=1024)
    				returnStr=returnStr.substring(0,1023);
    		}
    		else
    		{
    			return null;
    		}

    	}catch(IOException e) 
    	{
    		lastError = -7;
    		System.out.println("读取数据错误.");
    		return null;
    	}    	
    	return returnStr;
    }
    
    /**
     * Overwrites bytes at the stored offset without inserting, in the platform default charset,
     * and moves the offset by that byte count. The return value is the character count, which
     * differs from the byte count for multi-byte text. A null file or an IOException returns -1,
     * with lastError set to -2 or -7.
     */
    public Number writeFile(java.io.File file, String data)  throws IOException{  
    	Integer writeLen;
		if (file == null)
		{
			lastError = -2;
			writeLen = -1;
			return writeLen;
		}
		
  	  	try{
  	  		RandomAccessFile oSrcFile = new RandomAccessFile(file, "rw");
  	  		
  	  		oSrcFile.seek(my_Hashtable.get(file));
  	  		oSrcFile.write(data.getBytes());
  	  		my_Hashtable.put(file, my_Hashtable.get(file) + data.getBytes().length);
  	  		
  	  		oSrcFile.close();
  	  		
  	  	}catch(IOException e) {
  	  		lastError = -7;
  	  		writeLen = -1;
  	  		return writeLen;
		}
  	  	writeLen = data.length();
		return writeLen;
    }
    public Number writeFile(java.io.File file, String data, int numberof)   throws IOException{    	
    	Integer writeLen;
		if (file == null)
		{
			lastError = -2;
			writeLen = -1;
			return writeLen;
		}
		int nDataLen = data.length();
		String strUTF8="";
		// A numberof of 0, or data shorter than numberof, leaves data whole. Otherwise only the
		// first numberof characters are written. Example: "hello" with numberof 3 writes "hel",
		// moves the offset by 3 and returns 3.
		if ((numberof != 0) && (nDataLen >= numberof))
		{
			data = data.substring(0, numberof);
		}
		
  	  	try{
  	  		RandomAccessFile oSrcFile = new RandomAccessFile(file, "rw");
  	  		  
  	  		oSrcFile.seek(my_Hashtable.get(file));
  	  		// The default-charset bytes are decoded as UTF-8, and that string's default-charset
  	  		// bytes are what get written. The offset still moves by data's own byte length.
  	  		strUTF8 = new String(data.getBytes(), "UTF-8");
  	  		oSrcFile.write(strUTF8.getBytes());
  	  		my_Hashtable.put(file, my_Hashtable.get(file) + data.getBytes().length);  	  		
  	  		oSrcFile.close();
  	  		
  	  	}catch(IOException e){
  	  		System.out.println("Open文件错误"+e.getMessage());
  	  		lastError = -7;
  	  		writeLen = -1;
  	  		return writeLen;
  	  	}
  	  	writeLen = strUTF8.length();

		return writeLen;
    }
    /**
     * Writes the text followed by "\r\n" at the stored offset. Example: "ab" writes 4 bytes, moves
     * the offset by 4 and returns 4, terminator included. A null tempcon is written as the text
     * "null"; the offset only moves when tempcon is not null.
     */
    public Number writeLine(java.io.File file,String tempcon) throws java.io.FileNotFoundException{ 
    	Integer writeLen;
    	if (file == null)
    	{
    		lastError = -2;
    		writeLen = -1;
    		return writeLen;
    	}
    	String strCon;
    	
    	try{
    		RandomAccessFile oSrcFile = new RandomAccessFile(file, "rw");
    		oSrcFile.seek(my_Hashtable.get(file));
    		strCon = tempcon + "\r\n";
    		oSrcFile.write(strCon.getBytes());
    		
        	if(tempcon != null)
        	{
        		int nWriteBytesCount = strCon.getBytes().length;
        		my_Hashtable.put(file, my_Hashtable.get(file) + nWriteBytesCount);
        	}
            oSrcFile.close();
            
        }catch(IOException e) {
        	  lastError = -7;
        	  System.out.println("读取数据错误.");
        	  return null;
        }    	
    	writeLen = strCon.length();
    	return writeLen;
    }
    /**
     * Reports end of file by trying to read a line at the stored offset, which is not moved. A
     * null file gives false with -2. Opening in "rw" mode creates a missing file.
     */
    public Boolean atEndOfFile(java.io.File file) throws  IOException{ 
    	Boolean isAtEnd;
    	if (file == null)
    	{
    		lastError = -2;
    		isAtEnd = false;
    		return isAtEnd;
    	}
    	
    	RandomAccessFile oSrcFile = new RandomAccessFile(file, "rw");
    	oSrcFile.seek(my_Hashtable.get(file));
    	String strReadLine = oSrcFile.readLine();
    	oSrcFile.close();
    	if(strReadLine == null)
    		isAtEnd = true;
    	else
    		isAtEnd = false;
    	return isAtEnd;
    }
    public int getLastFileError(){
    	return lastError;
    }
	/**
	 * Only the offset is removed; the encoding entry stays. The same File must go through openFile
	 * again before any position-based call.
	 */
	public void closeFile(java.io.File file) throws  IOException{ 
		my_Hashtable.remove(file);
	}
	/**
	 * origin 0 sets the offset to offset, 1 adds offset to the stored offset, 2 adds it to the
	 * file length, and any other value acts like 1. Example: a file of length 100 with offset -10
	 * and origin 2 gives 90. The stored value is what later reads and writes use; the
	 * RandomAccessFile here is closed straight away.
	 */
	public long seekFile(java.io.File file,int offset,int origin) throws  IOException{ 
		long nRetuenOrigin = -1;
    	if (file == null)
    	{
    		lastError = -2;
    		return nRetuenOrigin;
    	}
    	
    	if(file.isDirectory())
    	{
    		lastError = -7;
    		return nRetuenOrigin;
    	}
    	
    	if(!file.exists())
    	{
    		lastError = -4;
    		return nRetuenOrigin;
    	}
    	
    	RandomAccessFile SrcFile = new RandomAccessFile(file, "rw");
    	switch(origin)
    	{
    		case 0://set

    			my_Hashtable.put(file, offset);
    			SrcFile.seek(my_Hashtable.get(file));
    	     	 break;
    		case 1:
    			my_Hashtable.put(file, my_Hashtable.get(file) + offset);
    			SrcFile.seek(my_Hashtable.get(file));
    			break;
    		case 2:
    			{
    				my_Hashtable.put(file, (int)SrcFile.length() + offset);
    				SrcFile.seek(my_Hashtable.get(file));
    			}    	      	
    			break;
    		default:
    			my_Hashtable.put(file, my_Hashtable.get(file) + offset);
    			SrcFile.seek(my_Hashtable.get(file));
    	      	break;
    	}
    	SrcFile.close();
    	
		return my_Hashtable.get(file);
	}
	             
	public int getErrorType() {		
		return lastError;
	}
	
	/**
	 * Picks an intent from name. Every intent adds FLAG_ACTIVITY_NEW_TASK because it is started
	 * from Dummy.context rather than from a running activity. An unknown name starts nothing and
	 * still returns true. Any RuntimeException, such as no matching activity or a null parameter,
	 * is logged and returns false.
	 */
	public boolean launchApplication(String name, String parameters) {
		  try {
			  String type="";
			  String AppName=name;
			  String fileName=parameters;
			  Log.v("DeviceJS", AppName);
			  Log.v("DeviceJS", fileName);
		      
			  if(AppName.equals("BROWSER")) {
				  Log.w("DeviceJS", ":):):):) Browser:1");
				  if(fileName.startsWith("http://")||fileName.startsWith("https://")||
						  fileName.startsWith("rtsp://")||fileName.startsWith("file://") ||
						  fileName.startsWith("data:")||fileName.startsWith("about:") || 
						  fileName.startsWith("content:") || fileName.startsWith("javascript:")) {
					  Intent myIntent = new Intent(Intent.ACTION_VIEW);
					  myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					  Uri data = Uri.parse(parameters); 
					  myIntent.setDataAndType(data, "text/html");
					  Dummy.context.startActivity(myIntent);
				  }
				  else {
					Uri data = Uri.parse("http://"+fileName);
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				    myIntent.setDataAndType(data, "text/html"); 
				    Dummy.context.startActivity(myIntent);
				  }
			  }
			  
			 
			  if(AppName.equals("FILES")) {
				  type=getMIMEType(fileName);
				  Log.w("DeviceJS", ":):):):) File Manager:mimetype: "+type);
				  Intent myIntent = new Intent(Intent.ACTION_VIEW);
				  myIntent.addCategory(Intent.CATEGORY_DEFAULT);
				  myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  if(!fileName.startsWith("file://")) {
					  fileName = "file://"+fileName;
				  }
				  Uri data = Uri.parse(fileName);
				  myIntent.setDataAndType(data, type);
				  Dummy.context.startActivity(myIntent);
			  }
			  
			  if(AppName.equals("PICTURES")) {
				  type=getMIMEType(fileName);
				  Intent myIntent = new Intent(Intent.ACTION_VIEW);
				  myIntent.addCategory(Intent.CATEGORY_DEFAULT);
				  myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  Log.w("DeviceJS", ":):):):) Pictures or Media Player :mimetype2: "+type);
			      if(!fileName.startsWith("file://")) {
					  fileName = "file://"+fileName;
				  }
				  Uri data = Uri.parse(fileName);
				  myIntent.setDataAndType(data, type);
				  Dummy.context.startActivity(myIntent);
			  }
			  
			  if(AppName.equals("MEDIAPLAYER")) {
				  type=getMIMEType(fileName);
				  Log.w("DeviceJS", ":):):):) Pictures or Media Player :mimetype: "+type);
				  Intent myIntent = new Intent(Intent.ACTION_VIEW);
				  myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
				  myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  myIntent.putExtra("oneshot", 0);
				  myIntent.putExtra("configchange", 0);
				  if(!fileName.startsWith("file://")) {
					  fileName = "file://"+fileName;
				  }
				  Uri data = Uri.parse(fileName);
				  myIntent.setDataAndType(data, type); 
				  Dummy.context.startActivity(myIntent);
			  }
			  
			  if (AppName.equals("PHONECALL")) {
				  Log.w("DeviceJS", ":):):):) Dialer :1");
				  Uri data = Uri.parse("tel:"+fileName);
				  // ACTION_CALL places the call directly rather than opening the dialer, using the
				  // digits as a tel: URI.
				  Intent myIntent = new Intent(Intent.ACTION_CALL,data);
				  myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  Dummy.context.startActivity(myIntent);
			  }
        
		  }
		  catch (RuntimeException e) {
             Log.i("DeviceJS", "got exception:"+e.getMessage());
             return false;
		  }
		  return true;
	}
	
	private String getDefaultMediaMimeType() {
		  return getMIMEType("file://default.mp3");
	}

	private String getDefaultPicutreMimeType() {
		  return getMIMEType("file://default.png");
	}

	private String getMIMEType(String FileName) {
		java.io.File oFile = new java.io.File(FileName);
		String fName =oFile.getName();
		String extend = fName.substring(fName.lastIndexOf(".")+1, fName.length()).toLowerCase();
		String type="*";
		
		//audio : m4a(mpeg4), mp3(mpeg3), mav, amr, awb(3gpp), wma, ogg, oga, mid, midi, xmf, rtttl, smf, imy, rtx, ota, m3u, pls, wpl
		if(extend.equals("m4a")||extend.equals("mp3")||extend.equals("mav")||extend.equals("amr")||extend.equals("awb")||
		   extend.equals("wma")||extend.equals("ogg")||extend.equals("oga")||extend.equals("mid")||extend.equals("midi")||
		   extend.equals("xmf")||extend.equals("rtttl")||extend.equals("smf")||extend.equals("imy")||extend.equals("rtx")||
		   extend.equals("ota")||extend.equals("m3u")||extend.equals("pls")||extend.equals("wpl")) {
			type = "audio";
		}
		else {
			//video : 3gp(3gpp,3gpp2,3g2), mp4, m4v, wmv
			if(extend.equals("3gp")||extend.equals("mp4")||extend.equals("m4v")||extend.equals("3gpp")||
			   extend.equals("3g2")||extend.equals("3gpp2")||extend.equals("wmv")) {
				type = "video";
			}
			else {
				//picture : jpg, gif, png, jpeg, bmp, wbmp; documents below
				if(extend.equals("jpg")||extend.equals("gif")||extend.equals("png")||extend.equals("jpeg")||
				   extend.equals("bmp")||extend.equals("wbmp")) {
					type="image";
				}
				else {
					if(extend.equals("txt")) {
						type="text/plain";
						return type;
					}
					if(extend.equals("pdf")) {
						type="application/pdf";
						return type;
					}
					if(extend.equals("chm")) {
						type="application/x-chm";
						return type;
					}
					if(extend.equals("doc")||extend.equals("docx")) {
						type="application/msword";
						return type;
					}
					if(extend.equals("xls")||extend.equals("xlsx")) {
						type="application/vnd.ms-excel";
						return type;
					}
					if(extend.equals("ppt")||extend.equals("pptx")) {
						type="application/vnd.ms-powerpoint";
						return type;
					}
				}
			}
		}
		
		type = type + "/*";
		
		return type;
	}

	private void updateAppMap() {
		Log.w("DeviceJS", "before update: ");
		logAllMap();
		
		String activityName = null;
		String pkgName = null;
		int label = 0;
		CharSequence text = null;
		String labelName = null;
	    String intentDetail=null;
		
        if (mAppEnToPackCp == null) 
        {
        	mAppEnToPackCp = new HashMap<String, String>();
        	
        	Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      
    		PackageManager pm = Dummy.context.getPackageManager();
    		List<ResolveInfo> activity = pm.queryIntentActivities(mainIntent, 0);
    		
    		for(int i = 0; i < activity.size(); i++) 
    		{
    			ResolveInfo ri = activity.get(i);
    			ActivityInfo ai = ri.activityInfo;
    			ApplicationInfo app = ai.applicationInfo;
    		
    			pkgName = app.packageName + ":";
                activityName = ai.name;
                
		        label = ai.labelRes;
		        if (label == 0){		        	
		        	label = app.labelRes;
		        }
		        text = pm.getText(app.packageName ,label ,app);
		        
		        
                Log.w("DeviceJS", "nonLocalizedLabel" + ai.nonLocalizedLabel  + "lable: " + label+ "");
                Log.w("DeviceJS", "dataDir " + app.dataDir + "" + app.descriptionRes + "" + app.publicSourceDir + "" + app.sourceDir);
                
                labelName = text.toString();
    			
                intentDetail = intentDetailInAppMap(activityName);
                mAppEnToPackCp.put(labelName, activityName); 
    		}
        }
        else
        {
            mAppEnToPackCp.clear();
        	mAppEnToPackCp.put(intentDetail, activityName);
        	
        }
        											
		Log.w("DeviceJS", "label: " + labelName+ "intentDetail: " + activityName);
	}
	
	private void logAllMap(){
		Log.w("DeviceJS", "mAppEnToPack Map: ");
		Log.w("DeviceJS", "mAppEnToPackcp Map: ");
	}
	
	private String  intentDetailInAppMap(String activityName)
	{
		Set<?> set = mAppEnToPack.keySet();

	    set.toArray();
	    
		return null;
		
	}
    
	/**
	 * matchFile is a ';'-separated query. Field 1 is the name pattern, 2 the search root, 3 the
	 * size and 4 the directory flag. Fields 0 and 5 are times, with 5 winning when both are set.
	 * The literal "null" leaves a field unconstrained. The search collects at most endInx + 1
	 * matches depth-first and then drops the first startInx. Example: startInx 2 and endInx 4 keep
	 * matches 2 to 4. If startInx > endInx the list is only cleared.
	 */
	public void findFiles(String matchFile, int startInx, int endInx, int dictionary) throws IOException {
		Log.i("DeviceJS", "dictionary = " + dictionary);
		if(files != null)
			files.clear();
		else
			files = new ArrayList<String>();
		
		if(startInx <= endInx)
		{
			String filePath = matchFile.split(";")[2];
			if( filePath.equals("null") )
			{
				// A "null" root falls back to /sdcard/ on SDK 7 and lower, and to /mnt/sdcard/
				// above that.
				if(Integer.parseInt(SDKVersion) <= 7)
					find("/sdcard/", matchFile, startInx, endInx, dictionary);
				else
					find("/mnt/sdcard/", matchFile, startInx, endInx, dictionary);
			}
			else
			{
				Log.i("DeviceJS", "filePath ==  " + filePath);
				find(filePath, matchFile, startInx, endInx, dictionary);
			}
			
			if(startInx > 0){
				ArrayList<String> fileArray = new ArrayList<String>();
				for(int i = startInx; i < files.size(); i++){
					fileArray.add(files.get(i));
				}
				files = fileArray;
			}
			Log.i("DeviceJS", "fileNames.size() ==  " + files.size());
		}
	    // The callback is posted whether or not anything matched. It runs on the looper of the
	    // thread that built this object and tells the page to call findFilesCallback, which can
	    // then read the list through onFilesFound.
	    mHandler.post(new Runnable(){
		   
			@Override
			public void run(){
				
				ApiJsBridge oApiJsBridge = m_oApiJsBridge;
	            if (oApiJsBridge != null)
	            {
		           Log.i("ConfigJS", "before callback");
		           oApiJsBridge.sendMsgToWebView("javascript:findFilesCallback()");
	            }
			 
			 }
			
		});
		
	}
	
	/**
	 * The query is parsed again on each recursion, and the query needs all six fields. A
	 * dictionary of 0 ignores the directory flag; any other value also requires it to match. A
	 * directory can be both a match and a place to search further.
	 */
	private void find(String path, String matchFile, int startInx, int endInx, int dictionary) throws IOException 
	{
		String tmpName = new String();
		String[] temStr = matchFile.split(";");
		tmpName = temStr[1];//file name
		long tmpCreateTime = 0;
		if(!temStr[0].equals("null"))
			tmpCreateTime = Long.parseLong(temStr[0]);
		if(!temStr[5].equals("null"))
			tmpCreateTime = Long.parseLong(temStr[5]);
		Number tmpSize;
		if(temStr[3].equals("null"))
			tmpSize = 0;
		else
			tmpSize = Long.parseLong(temStr[3]);
		
		boolean tmpIsDictionary;
		if(temStr[4].equalsIgnoreCase("true"))
			tmpIsDictionary = true;
		else
			tmpIsDictionary = false;
		
	    java.io.File strPath = new java.io.File(path);
	    
		java.io.File []allFiles = strPath.listFiles();
		if(allFiles  != null)
		{
			for (java.io.File f : allFiles) 
			{
				// Checked before each entry, including inside recursive calls, so the search stops
				// once the list holds endInx + 1 entries.
				if(files.size() > endInx)
					return;
				File File = new File(f.getCanonicalPath());
				if(dictionary == 0){
					if(matchFileName(File.getFileName(), tmpName)&&
					   matchFileSize(File.getFileSize(), tmpSize)&&
					   matchTime(File.getLastModifyDate(), tmpCreateTime))
					{
						String fileStr = fileToString(File);
						files.add(fileStr);
					}
					if(f.isDirectory()){
						find(f.getPath(), matchFile, startInx, endInx , dictionary);
					}
				}else{
					if(matchFileName(File.getFileName(), tmpName)&&
					   matchFileSize(File.getFileSize(), tmpSize)&&
					   matchTime(File.getLastModifyDate(), tmpCreateTime)&&
					   matchIsDirectory(File.getIsDirectory(), tmpIsDictionary))
					{
						String fileStr = fileToString(File);
						files.add(fileStr);
					}
					if(f.isDirectory()){
						find(f.getPath(), matchFile, startInx, endInx , dictionary);
					}
				}
				
			}
		}
	}
	
	/**
	 * "null" matches every name. A pattern without '*' must equal the name exactly, case included.
	 * With '*', matching ignores case and the pieces between stars must appear in order. A pattern
	 * that does not start with '*' must have its first piece at the start of the name. Example:
	 * "*.txt" against "Notes.TXT" finds ".txt" and leaves nothing after it, so it matches.
	 */
	private boolean matchFileName(String fileName, String matchName){
		boolean flag = true;
		if(!matchName.equals("null")){
			if(matchName.indexOf("*") < 0){
				if(!fileName.equals(matchName)){
					flag = false;
				}
			}else{
				fileName = fileName.toLowerCase();
				matchName = matchName.toLowerCase();
				if(matchName.indexOf("*") == 0){
					String []fileNameSplit = null;
					if(matchName.equals("*")){
						return flag;
					}else{
						fileNameSplit = matchName.split("[*]");
						for(int i = 1; i < fileNameSplit.length; i++){
							if(fileName.indexOf(fileNameSplit[i]) < 0){
								return false;
							}else{
								fileName = fileName.substring(fileName.indexOf(fileNameSplit[i])+fileNameSplit[i].length());
							}
						}
					}
				}else{
					String []fileNameSplit = matchName.split("[*]");
					for(int i = 0; i < fileNameSplit.length; i++){
						if(i == 0){
							if(fileName.indexOf(fileNameSplit[i]) != 0){
								return false;
							}
						}
						if(fileName.indexOf(fileNameSplit[i]) < 0){
							return false;
						}else{
							fileName = fileName.substring(fileName.indexOf(fileNameSplit[i])+fileNameSplit[i].length());
						}
					}
				}
				Log.i("DeviceJS","fileName(after) = " + fileName + "    length  = " + fileName.length());
				// A pattern that does not end with '*' must also end the name with its last piece.
				// Example: "a*c" against "abcbc" leaves "bc" after the in-order search, and "c"
				// ends it, so it matches.
				if(matchName.lastIndexOf("*") != matchName.length()-1 && fileName.length() != 0){
					String []fileNameSplit = matchName.split("[*]");
					if((fileName.lastIndexOf(fileNameSplit[fileNameSplit.length - 1]) != fileName.length() - fileNameSplit[fileNameSplit.length - 1].length())){
						flag = false;
					}
				}
			}
			
		}
		return flag;
	}
	
	private boolean matchFileSize(Number fileSize, Number matchSize){
		// This identity test holds for the Integer 0 that find assigns when the size field is
		// "null", because both come from Integer's cache of small values. A size parsed as a Long,
		// even 0, goes on to the value comparison.
		if(matchSize == Integer.valueOf(0)){
			return true;
		}
		else if(fileSize != null && matchSize != null && fileSize.longValue() == matchSize.longValue()){
			return true;
		}
		else
			return false;
	}
	
	
	private boolean matchIsDirectory(boolean isDirectory, boolean matIsDirectory){
		Log.i("DeviceJS","isDirectory = " + isDirectory +"     matchIsDirectory = " + matIsDirectory);
		// true when both flags are equal, whether both true or both false.
		return !(isDirectory ^ matIsDirectory);
	}
	
	private boolean matchTime(long fileTime, long matchTime){
		
		// A matchTime of 0 accepts any time. Otherwise fileTime must fall strictly within 1000
		// either side. Example: 5000 accepts 4001 to 5999.
		return matchTime == 0 || (fileTime > matchTime - 1000 && fileTime < matchTime + 1000);
	}
	
	/**
	 * Joins six fields with ';' in this order: creation date, last modification date, name, path,
	 * size, directory flag.
	 */
	private String fileToString(File File){
		String a = new String();
		    a = File.getCreateDate()
			+ ";" + File.getLastModifyDate()
			+ ";" + File.getFileName()
			+ ";" + File.getFilePath()
			+ ";" + File.getFileSize()
			+ ";" + File.getIsDirectory();
		return a;
	}
	
	/**
	 * Shared by findFiles and onFilesFound. findFiles replaces it with a trimmed copy when
	 * startInx > 0, so onFilesFound returns the trimmed list.
	 */
	ArrayList<String> files;
	public ArrayList<String> onFilesFound(){
		return files;
	}
	public JavaArrayJSWrapper getAvailableApplications() {
		// The path has no leading '/', so it is resolved against the process working directory.
		// Only the entry names found there are returned.
		JavaArrayJSWrapper listing=getDirectoryFileNames("system/app/");

		return listing;
	}
	/**
	 * Returns the names of the entries directly under "/" without their leading slash, or null if
	 * "/" cannot be listed.
	 */
	public JavaArrayJSWrapper getFileSystemRoots() {
		JavaArrayJSWrapper listing=null;
		ArrayList<String> fileNames=new ArrayList<String>();
		
		java.io.File source=new java.io.File("/");
		
	    if ((!source.exists()) || (source.isFile())) {
	    	return listing;
	    }
	    
	    if (source.isDirectory()) {
	    	java.io.File[] file = source.listFiles();
	      
	      if(file == null) {
		      	return listing;
		  }
	      
	      for (int i = 0; i < file.length; i++) {
	      	fileNames.add(file[i].getName());  
	      }
	    }
	    String[] names=new String[fileNames.size()];
	    String[]nameArray=fileNames.toArray(names);
	    listing=new JavaArrayJSWrapper(nameArray);
	    return listing;
	}
	public Number getFileSystemSize(String fileSystemRoot) {
		Number num = -1;
		if(fileSystemRoot == null)
			return num;
		java.io.File filePath = new java.io.File(fileSystemRoot);
		if(!filePath.exists())
			return num;
		if(filePath.isFile())
			return num;
		else
		{
			StatFs stat = new StatFs(filePath.getPath());
			// The block count is cast to long before multiplying so large volumes do not overflow
			// int. Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000. A null or missing
			// path, or a plain file, gives -1.
			long blockSize = (long)stat.getBlockCount() * stat.getBlockSize();
			num = blockSize;
			return num;
		}
	}

	public Number GetStorageSpareSize(String path) {
		Number num = -1;
		if(path == null)
			return num;
		java.io.File filePath = new java.io.File(path);
		if (!filePath.exists())
			return num;
		if (filePath.isFile())
			return num;
		else
		{
			StatFs stat=new StatFs(filePath.getPath());
			// StatFs.getFreeBlocks counts every free block, including any the file system keeps
			// back, multiplied by block size. Returns -1 in the same cases as getFileSystemSize.
			long freeBlock = (long)stat.getFreeBlocks() * stat.getBlockSize();
			num = freeBlock;
			return num;
		}
	}
	
	private String[] fileSize(long fileBlock){
		long file_size = fileBlock;
		String showFileSize = "";
		int unit = 1024;

		if(file_size >= unit){
			showFileSize = "KB";
			file_size = file_size / unit;
			if(file_size >= unit){
				showFileSize = "MB";
				file_size = file_size / unit;
			}
		}
		DecimalFormat formatter = new DecimalFormat();
		formatter.setGroupingSize(3);

		String result[] = new String[2];

		result[1] = showFileSize;
		result[0] = formatter.format(file_size);

		return result;
	}
	
	public void setRingtone(String filePath, AddressBookItem contact) {
	}
	
	/**
	 * duration is in seconds and Vibrator takes milliseconds, so 2 becomes 2000. The vibrator call
	 * is made on a new thread, so this method returns without waiting.
	 */
	public void vibrate(long duration) {
		duration = duration * 1000;
		VibratorThread vibratorThread = new VibratorThread(duration);
		vibratorThread.start();
	}
	
	/**
	 * Holds the duration already converted to milliseconds and asks the Vibrator service from
	 * Dummy.context to vibrate for that long when the thread runs.
	 */
	class VibratorThread extends Thread {
		long mVibrationDuration;

		public VibratorThread(long duration) {
			mVibrationDuration = duration;
		}

		@Override
		public void run() {
			long duration = mVibrationDuration;
			Vibrator vib = (Vibrator) Dummy.context.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(duration);
		}

	}


}
