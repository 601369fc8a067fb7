/*
 * Checks an unpacked widget directory against JIL packaging rules and turns its config.xml into a
 * WidgetEntity. validateWidget parses config.xml under filePath into validwidget, then runs the
 * private checks in a fixed order: index, icon, id, package name, config, namespace and
 * decryption. It returns null at the first failed check or on any exception. The index and icon
 * checks may write fallback names back into validwidget before its fields are copied into the
 * result. setWidgetFile must be called with the .wgt package first, because the file-name check
 * reads it.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.util.Log;

import com.neusoft.nems.widgetmanager.common.xml.XmlPullAppWidgetParserImplforCheckJIL;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.entity.validWidgetEntity;

import java.io.File;
import java.io.IOException;

/**
 * Check widget package (JIL format)
 */
public class CheckJILFormat {

	/**
	 * Root directory of the unpacked widget; every looked-up path is built by joining a relative
	 * name onto this through FileUtils.appendDirSeparator.
	 */
	private String filePath = "";
	private File configFile = null;
	/**
	 * Parsed config.xml, set by validateWidget and then read or rewritten by the private checks,
	 * so those checks rely on validateWidget having parsed first.
	 */
	private validWidgetEntity validwidget = null;
	private File iconFile = null;
	private File indexFile = null;
	/**
	 * The .wgt package, read only by isLegalFileName; left unset, that check fails and
	 * validateWidget returns null.
	 */
	private File widgetFile = null;

	/*
	 * Index File name list
	 */
	private static final String[] defaultIndexFileNameList = {"index.html","index.htm","index.xhtml","index.xht"};
	
	/**
	 * constructor(init)
	 */
	public CheckJILFormat(String filePath) {
		super();
		setFilePath(filePath);
	}

	/**
	 * Get widgetFile
	 * 
	 * @return widgetFile
	 */
	public File getWidgetFile() {
		return widgetFile;
	}

	/**
	 * Set widgetFile
	 * 
	 * @param widgetFile
	 *            widgetFile
	 */
	public void setWidgetFile(File widgetFile) {
		this.widgetFile = widgetFile;
	}

	/**
	 * Get indexFile
	 * 
	 * @return indexFile
	 */
	public File getIndexFile() {
		return indexFile;
	}

	/**
	 * Set indexFile
	 * 
	 * @param indexFile
	 *            indexFile
	 */
	public void setIndexFile(File indexFile) {
		this.indexFile = indexFile;
	}

	/**
	 * Get iconFile
	 * 
	 * @return iconFile
	 */
	public File getIconFile() {
		return iconFile;
	}

	/**
	 * Set iconFile
	 * 
	 * @param iconFile
	 *            iconFile
	 */
	public void setIconFile(File iconFile) {
		this.iconFile = iconFile;
	}

	/**
	 * Get configFile
	 * 
	 * @return configFile
	 */
	public File getConfigFile() {
		return configFile;
	}

	/**
	 * Set configFile
	 * 
	 * @param configFile
	 *            configFile
	 */
	public void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	/**
	 * Get filePath
	 * 
	 * @return filePath
	 */
	public String getFilePath() {
		return this.filePath;
	}

	/**
	 * Set filePath
	 * 
	 * @param file
	 *            filePath
	 */
	public void setFilePath(String file) {
		this.filePath = file;
	}

	/**
	 * Method name: isLegalDecrypy Description：Check decrypy
	 * 
	 * @return boolean
	 */
	private boolean isLegalDecrypy() {
		boolean flag = true;
		try {
			// Only a case-insensitive "true" demands a check: the algorithm must then be "gf". An
			// absent or other flag passes, and an exception leaves flag at true.
			if ("true".equalsIgnoreCase(validwidget.getDecrypt_required())) {
				if ("gf".equalsIgnoreCase(validwidget.getDecrypt_algorithm())) {
					flag = true;
				} else {
					flag = false;
				}
			}
		} catch (Exception e) {

		}
		Log.d("isLegalDecrypy", String.valueOf(flag));
		return flag;
	}

	
	/**
	 * Method name: isLegalFileName Description：Check widget file name
	 * 
	 * @return boolean
	 */
	private boolean isLegalFileName() {
		boolean flag = false;
		try {

			// A null widgetFile throws here and the catch leaves flag false.
			String sWidgetFileName = widgetFile.getName();
			String sFileext = null;
			if (null != sWidgetFileName) {
				// The extension starts at the last dot, so "clock.v2.WGT" yields ".WGT", which
				// matches case-insensitively; a name with no dot leaves sFileext null and fails.
				int dotPos = sWidgetFileName.lastIndexOf(".");
				if (-1 < dotPos) {
					sFileext = sWidgetFileName.substring(dotPos,sWidgetFileName.length());
				}
			}

			if (null != sFileext) {

				if (".wgt".equalsIgnoreCase(sFileext)) {
					Log.i("CheckJILFormat", "legal widget file postfix");
					flag = true;
				}
				
			} 

		} catch (Exception e) {
			Log.e("CheckJILFormat", e.getMessage());
		}
		
		Log.d("CheckJILFormat", "isLegalFileName Leave|flag=" + flag);
		return flag;
	}

	/**
	 * Method name: isIconFile Description：Check icon file extension
	 * @return boolean
	 */
	private boolean isIconFile(File iconFile) {
		boolean legal = true;
		try {
			String[] iconExtensionName = {"png","svg","ico","gif","jpg"};
			// With no dot, lastIndexOf gives -1 and substring throws, which the catch turns into
			// false; "logo.PNG" gives ".PNG" and matches "png".
			int dotPos = iconFile.getName().lastIndexOf(".");
			String File_extension_name = iconFile.getName().substring(dotPos,iconFile.getName().length());
			for (int i = 0; i < iconExtensionName.length; ++i) {
				if (("." + iconExtensionName[i]).equalsIgnoreCase(File_extension_name)) {
					Log.i("CheckW3CFormat", "legal icon file postfix");
					return legal;
				}
			}

		} catch (Exception e) {

		}
		return false;
	}

	
	/**
	 * Method name: isZipFile Description：Check is zip file
	 * 
	 * @return boolean
	 */
	private boolean isZipFile() {
		boolean legal = true;
		return legal;
	}

	/**
	 * Method name: isLegelConfig Description：Check is exist config file
	 * 
	 * @return boolean
	 */
	private boolean isLegelConfig() {
		boolean legal = false;
		try {
			// Builds the same config.xml path as validateWidget. A newly constructed File is never
			// null, so this passes unless building the path throws; existence was already checked
			// at the start of validateWidget.
			this.setConfigFile(new File(FileUtils.appendDirSeparator(this
					.getFilePath())
					+ "config.xml"));
			if (null != this.getConfigFile()) {
				legal = true;
			}
		} catch (Exception e) {

		}
		return legal;
	}

	/**
	 * Method name: isLegalNamespace Description：Check namespace
	 * 
	 * @return boolean
	 */
	private boolean isLegalNamespace() {
		boolean legal = false;
		try {
			// Only the JIL widget namespace is accepted, compared case-insensitively; a missing
			// xmlns value fails.
			if ("http://www.jil.org/ns/widgets".equalsIgnoreCase(validwidget.getWidget_xmlns())) {
					legal = true;
			}
		} catch (Exception e) {

		}
		return legal;
	}

	/**
	 * Method name: isLegalIcon Description：Check icon file
	 * 
	 * @return boolean
	 */
	private boolean isLegalIcon() {
		try {
			// A declared icon is accepted only if it resolves inside the widget directory, is not
			// a directory, has an image extension and is a regular file; any other result falls
			// through to the default names.
			if (null != validwidget.getIcon()) {
				File iconFile = new File(FileUtils.appendDirSeparator(this.filePath)
						+ validwidget.getIcon());
				if (isInsideWidgetDir(iconFile) && false == iconFile.isDirectory()) {
					if (isIconFile(iconFile)) {
						if (iconFile.isFile()) {
							return true;
						}
					}
				}
			}
			// Defaults are tried in the order svg, ico, png, gif, jpg. The first that exists
			// replaces validwidget's icon with its bare name; only existence is tested here.
			File[] iconFileArray = { new File(FileUtils.appendDirSeparator(this.filePath)
							+ "icon.svg"),
							new File(FileUtils.appendDirSeparator(this.filePath)
							+ "icon.ico"),
							new File(FileUtils.appendDirSeparator(this.filePath)
							+ "icon.png"),
							new File(FileUtils.appendDirSeparator(this.filePath)
							+ "icon.gif"),
							new File(FileUtils.appendDirSeparator(this.filePath)
							+ "icon.jpg") 
							};
			for (File file : iconFileArray) {
				if (file.exists()) {
					validwidget.setIcon(file.getName());
					Log.i("CheckW3CFormat", "legal icon file");
					return true;
				}
			}
		} catch (Exception e) {
			// An exception, such as an IOException from canonicalizing the declared icon path,
			// skips any remaining lookups and lands on the blank-icon path.
			Log.e("CheckW3CFormat", e.getMessage());
		}
		// With no usable icon the name is blanked to "" and the check still passes, so
		// validateWidget copies "" as the icon.
		validwidget.setIcon("");
		return true;// icon is optional
	}

	/**
	 * Method name: isIndexFile Description：Check is index file
	 * @return boolean
	 */
	private boolean isIndexFile(File indexFile) {
		boolean legal = true;
		try {
			String[] indexExtensionName = {"htm","html","xhtml","xht"};// extension name of index file
			int dotPos = indexFile.getName().lastIndexOf("."); 
			String File_extension_name = indexFile.getName().substring(dotPos,indexFile.getName().length());
			for (int i = 0; i < indexExtensionName.length; ++i) {
				if (("." + indexExtensionName[i]).equalsIgnoreCase(File_extension_name)) {
					Log.i("CheckJILFormat", "legal index file postfix");
					return legal;
				}
			}

		} catch (Exception e) {

		}
		return false;
	}
	
	/**
	 * Method name: isLegalIndex Description：Check index file
	 * 
	 * @return boolean
	 */
	private boolean isLegalIndex() {
		boolean flag = false;
		try {
			boolean decrypt_required = false;
			String sourceFileName = validwidget.getContent();
			if ("true".equalsIgnoreCase(validwidget.getDecrypt_required())) {
				decrypt_required = true;
			}

			// The declared content name is tried first; only if it fails are the default names
			// tried in list order. The first hit is written back into validwidget, so a missing
			// "main.html" with an existing "index.htm" makes the content "index.htm".
			flag = isSourceFileNameExist(sourceFileName, decrypt_required);
			if (false == flag) {
				for (int i = 0; i < defaultIndexFileNameList.length; i++) {
					flag = isSourceFileNameExist(defaultIndexFileNameList[i],decrypt_required);
					if (true == flag) {
						validwidget.setContent(defaultIndexFileNameList[i]);
						break;
					}
				}
			}
		} catch (Exception e) {
			Log.e("CheckJILFormat", "illegal index file");
		}
		Log.d("index file", String.valueOf(flag));
		return flag;
	}		
	
	/**
	 * Check whether the source file exists, or its encrypted ".nems" form
	 * when decryption is required.
	 * 
	 * @param defultFileName
	 *            file name to check
	 * @param decrypt_required
	 *            whether the encrypted form is accepted
	 * @return boolean
	 */

	private boolean isSourceFileNameExist(String defultFileName,boolean decrypt_required) 
	{
		boolean flag = false;
		try {
			// A name that escapes the widget directory, such as "../x.html", fails here whether or
			// not the file exists.
			File indexFile = new File(FileUtils.appendDirSeparator(this.filePath)+ defultFileName);
			flag = isInsideWidgetDir(indexFile) && indexFile.exists() && indexFile.isFile();
			// When decryption is required, an encrypted copy with ".nems" appended also counts, so
			// "index.html" is satisfied by "index.html.nems"; callers still record the plain name.
			if ( true!=flag && decrypt_required) {
				String nemsFileName = defultFileName + ".nems";
				File nemsIndexFile = new File(FileUtils.appendDirSeparator(filePath)+ nemsFileName);
				if (isInsideWidgetDir(nemsIndexFile) && true==nemsIndexFile.exists() && nemsIndexFile.isFile()) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return flag;
	}	

	/**
	 * Check that the file lies inside the widget folder.
	 */
	private boolean isInsideWidgetDir(File file) throws IOException {
		// getCanonicalPath resolves ".", ".." and symbolic links on both sides before the prefix
		// test.
		String base = new File(FileUtils.appendDirSeparator(this.filePath)).getCanonicalPath();
		// The trailing separator stops a sibling such as "/sdcard/w2/a.png" from passing for the
		// base "/sdcard/w".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		// If canonicalization fails, the IOException goes to the caller, whose catch treats it as
		// a failed check.
		return file.getCanonicalPath().startsWith(base);
	}


	/**
	 * Method name: isLegalId Description：Check id
	 * 
	 * @return boolean
	 */	
	public boolean isLegalId() {
		try {
			// Only the presence of an id is tested, so an empty string passes; a null validwidget
			// throws and ends as false.
			if (null != validwidget.getWidget_id()) {
				return true;
			}
		} catch (Exception e) {
			Log.e("CheckJILFormat", e.getMessage());
		}
		Log.e("CheckJILFormat", "illgal id");
		return false;
	}

	/**
	 * Method name: validateWidget Description：Check widget
	 * 
	 * @return WidgetEntity
	 */
	public WidgetEntity validateWidget() {
		WidgetEntity widgetentityTemp = new WidgetEntity();
		try {
			//check exist config.xml file
			this.setConfigFile(new File(FileUtils.appendDirSeparator(this
					.getFilePath())
					+ "config.xml"));
			
			// A config.xml that is missing or unreadable stops validation before any parsing.
			if (!this.getConfigFile().exists() || !this.getConfigFile().canRead()) {
				Log.e("CheckJILFormat", "config file do not exist");
				return null;
			}

			XmlPullAppWidgetParserImplforCheckJIL parser = new XmlPullAppWidgetParserImplforCheckJIL();
			
			//parse widget config file
			parser.setFileUrl(configFile.toURL());
			validwidget = parser.parse();
			
			
			if (null == validwidget) {
				return null;
			}
			// Order matters: isLegalIndex and isLegalIcon can rewrite content and icon in
			// validwidget before the copy below, and the first failing check returns null.
			if (false == this.isLegalIndex()) {
				return null;
			}
			
			if (false == this.isLegalIcon()) {
				return null;
			}

			if (false == this.isLegalId()) {
				return null;
			}		
			
			if (false == this.isLegalFileName()) {
				return null;
			}

			if (false == this.isLegelConfig()) {
				return null;
			}

			if (false == this.isLegalNamespace()) {
				return null;
			}

			if (false == this.isLegalDecrypy()) {
				return null;
			}

			if (null != validwidget.getWidget_version()) {
				widgetentityTemp.setStrVersion(validwidget.getWidget_version());				
			}
			widgetentityTemp.setIntWidth(validwidget.getWidget_width());
			widgetentityTemp.setIntHeight(validwidget.getWidget_height());

			// Repeats the isLegalId test, so after the checks above this branch cannot return
			// null.
			if (null == validwidget.getWidget_id()) {
				return null;
			}

			widgetentityTemp.setStrUuid(validwidget.getWidget_id());
			if (null != validwidget.getName()) {

				widgetentityTemp.setStrName(validwidget.getName());
			} else {
				// A missing name is stored as an empty string rather than left unset.
				widgetentityTemp.setStrName("");
			}

			if (null != validwidget.getIcon()) {
				widgetentityTemp.setStrIcon(validwidget.getIcon());
			}
			
			if (null != validwidget.getContent()) {
				widgetentityTemp.setStrContent(validwidget.getContent());
			}

			// Only periods 0 through 3 are copied, so 2 becomes "2", while 4 or -1 leaves the
			// entity's period unset.
			if (validwidget.getPeroid() >= 0 && validwidget.getPeroid() < 4) {
				widgetentityTemp.setPeriod(String.valueOf(validwidget.getPeroid()));
			}

			if (null != validwidget.getUpdate_href()) {
				widgetentityTemp.setStrUpdate(validwidget.getUpdate_href());
			}

			if (null != validwidget.getDecrypt_required()) {
				widgetentityTemp.setDecrypt_required(validwidget.getDecrypt_required());
			}

			if (null != validwidget.getDecrypt_algorithm()) {
				widgetentityTemp.setDecrypt_algorithm(validwidget.getDecrypt_algorithm());
			}
			widgetentityTemp.setIntWidth(validwidget.getWidget_width());
			widgetentityTemp.setIntHeight(validwidget.getWidget_height());

		} catch (Exception e) {
			// Any exception, including from parsing or toURL, also yields null, which callers
			// cannot tell apart from a failed check.
			widgetentityTemp = null;
		}
		return widgetentityTemp;
	}

}
