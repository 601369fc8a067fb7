/*
 * Checks an unpacked widget directory against W3C packaging rules, also accepting the JIL
 * namespace, and turns its config.xml into a WidgetEntity. validateWidget parses config.xml with
 * WidgetConfigTreeParser into validwidget. It then runs the same ordered checks as the JIL
 * variant: index, icon, id, package name, config, namespace and decryption. Any failure or
 * exception returns null. On success it copies the fields into the result, including audio,
 * packageYM and subCategoryId. The package must first be supplied through setWidgetFile, because
 * the file-name check reads it.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.util.Log;

import com.neusoft.nems.widgetmanager.common.xml.WidgetConfigTreeParser;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.entity.validWidgetEntity;

import java.io.File;
import java.io.IOException;

/**
 * Check widget package (W3C format)
 */
public class CheckW3CFormat {

	/**
	 * Directory holding the unpacked widget; all relative names from the config are joined onto
	 * it.
	 */
	private String filePath = "";
	private File configFile = null;
	/**
	 * Parsed configuration, filled by validateWidget and used or modified by every private check
	 * that follows.
	 */
	private validWidgetEntity validwidget = null;
	private File iconFile = null;
	private File indexFile = null;
	/**
	 * Package file whose name must end in ".wgt"; if nothing sets it before validateWidget, the
	 * name check throws and validation returns null.
	 */
	private File widgetFile = null;

	/*
	 * Index File name list
	 */
	private static final String[] defaultIndexFileNameList = {"index.html","index.htm","index.xhtml","index.xht"};
	
	/**
	 * constructor(init)
	 */
	public CheckW3CFormat(String filePath) {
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
			// The algorithm is constrained only when decryption is required; then anything other
			// than "gf", compared case-insensitively, rejects the widget.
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

			// A null widgetFile throws here, which makes the check false.
			String sWidgetFileName = widgetFile.getName();
			String sFileext = null;
			if (null != sWidgetFileName) {
				// For "pack.WGT" the last dot gives ".WGT", which passes; a name without any dot
				// fails.
				int dotPos = sWidgetFileName.lastIndexOf(".");
				if (-1 < dotPos) {
					sFileext = sWidgetFileName.substring(dotPos,sWidgetFileName.length());
				}
			}

			if (null != sFileext) {

				if (".wgt".equalsIgnoreCase(sFileext)) {
					Log.i("CheckW3CFormat", "legal widget file postfix");
					flag = true;
				}
				
			} 

		} catch (Exception e) {
			Log.e("CheckW3CFormat", e.getMessage());
		}
		
		Log.d("CheckW3CFormat", "isLegalFileName Leave|flag=" + flag);
		return flag;
	}

	/**
	 * Method name: isIconFile Description：Check icon file extension
	 * @return boolean
	 */
	private static boolean isIconFile(File iconFile) {
		boolean legal = true;
		try {
			String[] iconExtensionName = {"png","svg","ico","gif","jpg"};
			// A name without a dot makes substring(-1, …) throw, which ends as false; the
			// extension list is compared case-insensitively.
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
	 * Method name: isLegelConfig Description：Check is exist config file
	 * 
	 * @return boolean
	 */
	private boolean isLegelConfig() {
		boolean legal = false;
		try {
			// The newly constructed File is non-null, so this succeeds; whether the file exists is
			// decided by the check at the top of validateWidget.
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
		boolean bRet = false;
		try {
			// Either the W3C or the JIL widget namespace passes, case-insensitively; a null xmlns
			// matches neither.
			if ("http://www.w3.org/ns/widgets".equalsIgnoreCase(validwidget.getWidget_xmlns())
					|| "http://www.jil.org/ns/widgets".equalsIgnoreCase(validwidget.getWidget_xmlns())) {
					bRet = true;
			}
		} catch (Exception e) {

		}
		return bRet;
	}

	/**
	 * Method name: isLegalIcon Description：Check icon file
	 * 
	 * @return boolean
	 */
	private boolean isLegalIcon() {
		try {
			// The icon named in the config wins only if it stays inside the widget directory, is a
			// regular file and has an image extension.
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
			// Otherwise the first existing file among icon.svg, icon.ico, icon.png, icon.gif and
			// icon.jpg, in that order, becomes the icon name.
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
			Log.e("CheckW3CFormat", e.getMessage());
		}
		// Reached when nothing matched or an exception occurred; the icon becomes "" and the
		// widget is still accepted.
		validwidget.setIcon("");
		return true;// icon is optional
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

			// If the declared start file is not found, the default names are tried in order and
			// the first match replaces the content, e.g. content "app.html" missing with
			// "index.xhtml" present becomes "index.xhtml".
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
			Log.e("CheckW3CFormat", "illegal index file");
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
			File indexFile = new File(FileUtils.appendDirSeparator(this.filePath)+ defultFileName);
			// All three tests are needed: containment rejects "../" escapes, and isFile rejects a
			// directory with a matching name.
			flag = isInsideWidgetDir(indexFile) && indexFile.exists() && indexFile.isFile();
			// With decryption required, "<name>.nems" is the accepted fallback, e.g.
			// "index.htm.nems" for "index.htm".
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
		// Both paths are canonicalized before comparison, so relative segments and symbolic links
		// cannot hide an escape.
		String base = new File(FileUtils.appendDirSeparator(this.filePath)).getCanonicalPath();
		// The separator is added so the base "/data/w" does not prefix-match "/data/wx/file".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}


	/**
	 * Method name: isLegalId Description：Check id
	 * 
	 * @return boolean
	 */	
	public boolean isLegalId() {
		try {
			// Only a non-null id is required; any exception returns false after logging.
			if (null != validwidget.getWidget_id()) {
				return true;
			}
		} catch (Exception e) {
			Log.e("CheckW3CFormat", e.getMessage());
		}
		Log.e("CheckW3CFormat", "illgal id");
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
			
			// Validation stops here when config.xml is absent or cannot be read.
			if (!this.getConfigFile().exists() || !this.getConfigFile().canRead()) {
				Log.e("CheckW3CFormat", "config file do not exist");
				return null;
			}

			//parse widget config file
			WidgetConfigTreeParser oWidgetConfigTreeParse = new WidgetConfigTreeParser();
			oWidgetConfigTreeParse.setFileUrl(configFile.toURL());
			validwidget = oWidgetConfigTreeParse.parse();
			
			
			if (null == validwidget) {
				return null;
			}
			// The checks run in sequence and the first false returns null; the index and icon
			// checks must run before the copy because they can change content and icon.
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

			if (null == validwidget.getWidget_id()) {
				return null;
			}

			widgetentityTemp.setStrUuid(validwidget.getWidget_id());
			if (null != validwidget.getName()) {

				widgetentityTemp.setStrName(validwidget.getName());
			} else {
				widgetentityTemp.setStrName("");
			}

			if (null != validwidget.getIcon()) {
				widgetentityTemp.setStrIcon(validwidget.getIcon());
			}
			// The audio, packageYM and subCategoryId fields are copied only when present.
			if (null != validwidget.getStrAudio()) {
				widgetentityTemp.setStrAudio(validwidget.getStrAudio());
			}
			
			if(null != validwidget.getPackageYM()){
				widgetentityTemp.setPackageYM(validwidget.getPackageYM());
			}
			
			if(null != validwidget.getSubCategoryId()){
				widgetentityTemp.setSubCategoryId(validwidget.getSubCategoryId());
			}
			
			if (null != validwidget.getContent()) {
				widgetentityTemp.setStrContent(validwidget.getContent());
			}

			// Period values outside 0–3 are dropped, e.g. 3 becomes "3" and 5 is ignored.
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
			// Any exception thrown during parsing or copying also makes the result null.
			widgetentityTemp = null;
		}
		return widgetentityTemp;
	}

}
