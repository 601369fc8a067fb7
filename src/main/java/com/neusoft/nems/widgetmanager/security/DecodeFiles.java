/*
 * Finds encoded files under a directory by extension, decodes each one with a codec chosen by
 * name, and writes the result next to it under the same name without the extension. decode drives
 * the steps: search fills two parallel path lists through an EnumFiles walk, saveArrayToFile
 * records the output paths in a control file, and the static decode writes each output. That
 * control file later lets loadArrayFromFile and delFiles, or delFilesByCtlsInPath for a whole
 * directory, remove the decoded files.
 */
package com.neusoft.nems.widgetmanager.security;

import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.common.util.StringUtils;
import com.neusoft.nems.widgetmanager.security.codec.CodecLoader;
import com.neusoft.nems.widgetmanager.security.codec.ICodec;

import java.io.File;
import java.util.ArrayList;

public class DecodeFiles {
	private static final String TAG = "DecodeFiles";
	private static final boolean LOG = false;
	
	/**
	 * Parallel to mDecFiles: index i of each list holds the input and output path of the same
	 * file. Neither list is cleared, so repeated decode calls on one instance keep earlier
	 * entries.
	 */
	private ArrayList<String> mEncFiles = new ArrayList<String>();
	private String mEncFilesExt = ".nems";
	private ArrayList<String> mDecFiles = new ArrayList<String>();
	private String mDecCtlFile = null;
	
	public static String getListStr(ArrayList<String> oList, String sSplitor) {
		String sRet = StringUtils.convertArrayToStr(oList, sSplitor);
		return sRet;
	}
	
	public static ArrayList<String> loadArrayFromFile(String sFile, String sSplitor) {
		ArrayList<String> aRet = StringUtils.convertStrToArray(
				FileUtils.loadStrFromFile(sFile), sSplitor);
		return aRet;
	}
	
	public static boolean saveArrayToFile(String sFile, ArrayList<String> oList, String sSplitor) {
		boolean bRet = FileUtils.saveStrToFile(sFile, getListStr(oList, sSplitor));
		return bRet;
	}
	
	/**
	 * Only .ctl files directly in sPath are handled, not those in subdirectories. For each one,
	 * the files it lists are removed first, then the .ctl file itself. Returns true whenever the
	 * directory has at least one entry, whatever the deletions returned, and false for a blank
	 * path, a non-directory, an empty directory or any exception.
	 */
	public static boolean delFilesByCtlsInPath(String sPath) {
		boolean bRet = false;
		
		if (null != sPath) sPath = sPath.trim();
		
		try {
			File[] files = null;
			if ((null != sPath) && (0 < sPath.length())) {
				File fPath = new File(sPath);
				if ((null != fPath) && (true == fPath.isDirectory())) {
					files = fPath.listFiles();
				}
			}
			
			if ((null != files) && (0 < files.length)) {
				for (int i = 0; i < files.length; i++) {
					String sFile = files[i].getAbsolutePath();
					if ((null != sFile) && (Constants.C_CODEC_CONTROL_FILE_EXT_LEN < sFile.length())) {
						// The suffix test is case-sensitive, so only names ending exactly in .ctl
						// match.
						if (true == sFile.regionMatches(
								(sFile.length() - Constants.C_CODEC_CONTROL_FILE_EXT_LEN), 
								".ctl", 
								0 , 
								Constants.C_CODEC_CONTROL_FILE_EXT_LEN)) {
							FileUtils.deleteFiles(FileUtils.loadStrFromFile(sFile), null);
							FileUtils.deleteFile(files[i]);
						}
					}
				}
				bRet = true;
			}
		} catch (Exception e) {
		}

		return bRet;
	}
	
	public ArrayList<String> getList() {
		return this.getDecFiles();
	}
	
	public String getListStr(String sSplitor) {
		String sRet = DecodeFiles.getListStr(this.getDecFiles(), sSplitor);
		return sRet;
	}
	
	/**
	 * The first non-blank path given becomes the control file; later calls write to that stored
	 * path and ignore their argument.
	 */
	public boolean saveArrayToFile(String sFile) {
		boolean bRet = false;
		String sDecCtlFile = this.getDecCtlFile();
		if (((null == sDecCtlFile) || (1 > sDecCtlFile.length())) && (null != sFile)) {
			String s = sFile.trim();
			if (0 < s.length()) {
				this.setDecCtlFile(s);
			}
		}
		sDecCtlFile = this.getDecCtlFile();
		if ((null != sDecCtlFile) && (0 < sDecCtlFile.length())) {
			bRet = DecodeFiles.saveArrayToFile(sDecCtlFile, this.getDecFiles(), null);
		}
		return bRet;
	}
	
	/**
	 * A null argument reloads from the stored control file. The list and the path are replaced
	 * only when the load yields at least one entry; otherwise state stays as it was.
	 */
	public boolean loadArrayFromFile(String sFile) {
		boolean bRet = false;
		String s = null;
		if (null != sFile) {
			s = sFile.trim();
		} else {
			s = this.getDecCtlFile();
		}
		
		if ((null != s) && (0 < s.length())) {
			ArrayList<String> oArray = DecodeFiles.loadArrayFromFile(s, null);
			if ((null != oArray) && (0 < oArray.size())) {
				this.setDecFiles(oArray);
				this.setDecCtlFile(s);
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * The control file is deleted only after every listed file was deleted successfully.
	 */
	public boolean delFiles() {
		boolean bRet = false;
		if (FileUtils.deleteFiles(this.getDecFiles())) {
			if (FileUtils.deleteFile(this.getDecCtlFile())) {
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * Returns -1 for a blank path, a blank extension or an unknown decoder name. Returns the
	 * walk's result when search fails and 0 when the control file cannot be saved. Otherwise it
	 * returns the count of files written, or -1 at the first failed write. An sExt of only spaces
	 * is stored but trims to empty, so it also gives -1.
	 */
	public int decode(String sPath, String sDecoder, String sExt) {
		int iRet = -1;
		
		if ((null != sPath) && 0 < sPath.length()) {
			if ((null != sExt) && (0 < sExt.length())) {
				this.setEncFilesExt(sExt);
			}
			
			String sEncFilesExt = this.getEncFilesExt();
			if ((null != sEncFilesExt) && (0 < sEncFilesExt.length())) {
				if ((null != sDecoder) && (0 < sDecoder.length())) {
					ICodec ic = CodecLoader.load(sDecoder);
					
					if (null != ic) {						
						if (0 == (iRet = this.search(sPath))) {
							if (true == this.saveArrayToFile(
									(FileUtils.removeLastDirSeparator(sPath) 
											+ ".ctl"                      
									))) {
								iRet = DecodeFiles.decode(ic, this.getDecFiles(), this.getEncFiles());	
							}
						}
					}
				}
			}	
		}

		return iRet;
	}
	
	/**
	 * Walks up to 20 levels below sPath, and onFind always returns 0, so no file stops the walk.
	 * Example with .nems: /w/a.txt.nems adds /w/a.txt to the decoded list and the full name to the
	 * encoded list; /w/B.NEMS also matches, since the comparison ignores case.
	 */
	private int search(String sPath) {
		DecodeFiles df= this;
		
			int iRet = new EnumFiles() {
				private String mExt =
						df.getEncFilesExt();
				
				@Override 
				public int onFind(int act, 
						int type, 
						String sEncFile) {
					if ((0 == act) && 
							('0' == type) && //find a file, '0': file; '1': dir  
							(null != sEncFile) && 
							(mExt.length() < sEncFile.length())) {
						String sDecFile = sEncFile.substring(0, (sEncFile.length() - 
								mExt.length()));
						String sEncFileExt = sEncFile.substring(sEncFile.length() - 
								mExt.length());
						if ((null != sDecFile) && 
								(null != sEncFileExt) &&
								(0 < sDecFile.length()) && 
								(0 < sEncFileExt.length()) &&
								(true == sEncFileExt.equalsIgnoreCase(mExt))) {
							df.addDecFile(sDecFile);
							df.addEncFile(sEncFile);
						}
					}
					return 0;
				}
			}.doEnum(sPath, 20);

		return iRet;
	}

	/**
	 * Writes the decoded bytes of each encoded file to the output path at the same index. Returns
	 * the number written, 0 for empty lists, or -1 at the first failure, with earlier outputs left
	 * on disk.
	 */
	private static int decode(ICodec ic, ArrayList<String> oDecList, ArrayList<String> oEncList) {
		int iRet = 0;

		for (int i = 0; i < oEncList.size(); i++) {
			if (FileUtils.writeFile(oDecList.get(i), ic.decode(oEncList.get(i)), true)) {
				iRet = i + 1;
			} else {
				iRet = -1;
				break;
			}
		}
		return iRet;
	}
	
	private ArrayList<String> getEncFiles() {
		return mEncFiles;
	}
	
	private void setEncFiles(ArrayList<String> oEncFiles) {
		mEncFiles = oEncFiles;
	}

	private void addEncFile(String sEncFile) {
		if (null != mEncFiles) {
			mEncFiles.add(sEncFile);
		}
	}
	
	/**
	 * The value is trimmed, so the extension compared in search never carries spaces; null becomes
	 * empty, which decode rejects.
	 */
	private String getEncFilesExt() {
		return ((null == mEncFilesExt) ? "" : mEncFilesExt.trim());
	}
	
	private void setEncFilesExt(String sFilesExt) {
		mEncFilesExt = sFilesExt;
	}

	private ArrayList<String> getDecFiles() {
		return mDecFiles;
	}
	
	private void setDecFiles(ArrayList<String> oDecFiles) {
		mDecFiles = oDecFiles;
	}

	private void addDecFile(String sDecFile) {
		if (null != mDecFiles) {
			mDecFiles.add(sDecFile);
		}
	}
	
	private String getDecCtlFile() {
		return ((null == mDecCtlFile) ? "" : mDecCtlFile.trim());
	}

	private void setDecCtlFile(String sFile) {
		mDecCtlFile = sFile;
	}

}
