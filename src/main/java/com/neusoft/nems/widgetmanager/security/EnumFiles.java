/*
 * Walks a file tree depth first and reports to the subclass through onFind each file, and each
 * directory after its contents. Any non-zero onFind result stops the walk and is returned. -1
 * means a blank path, a path that is neither a file nor a directory, or an exception.
 */
package com.neusoft.nems.widgetmanager.security;

import java.io.File;

public abstract class EnumFiles {
	private static final String TAG = "EnumFiles";
	private static final boolean LOG = false;

	private int mDeepMax = 0;
	
	public abstract int onFind(int act, int type, String sFile);

	public int doEnum(String sPath, int iDeepMax) {
		int iRet = -1;
		
		if (null != sPath) sPath = sPath.trim();
		if ((null != sPath) && (0 < sPath.length())) {
			try {
				File fCur = new File(sPath);
				this.setDeepMax(iDeepMax); 
				iRet = this.doEnum(fCur, 0);
			} catch (Exception e) {
			}
		}
		return iRet;
	}

	private int doEnum(File f, int iDeep) {
		int iRet = -1;
		int iDeepMax = this.getDeepMax();

		// Example with the cap of 20: the root is depth 0, and a directory reached at depth 20 is
		// still reported, but its entries are not listed.
		if (iDeepMax >= iDeep) { //avoid deep 20
			iDeep++;
			if (f.isFile()) {
				iRet = this.onFind(0, '0', f.getAbsolutePath());	 
			} else if (f.isDirectory()) {
				iRet = 0;
				if (iDeepMax >= iDeep) { //avoid deep 20
				File[] files = f.listFiles();
					for (int i = 0; (null != files) && (i < files.length); i++) {
						iRet = this.doEnum(files[i], iDeep);
						if (iRet != 0) break;
					}
				}
				
				if (0 == iRet) {
					iRet = this.onFind(0, '1', f.getAbsolutePath()); 
				}
			}
		} //avoid deep 20
		
		return iRet;
	}

	private int getDeepMax() {
		return (mDeepMax);

	}

	/**
	 * Clamps the value into the range 0..20.
	 */
	private void setDeepMax(int iDeepMax) {
		mDeepMax = (0 > iDeepMax) ? 0 : iDeepMax;
		mDeepMax = (20 >= mDeepMax) ? mDeepMax : 20;
	}

}
