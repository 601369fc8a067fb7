/*
 * Process-wide holder of the widget manager's directory layout and widget container. initalize
 * records a root path once, and the first getInstance call builds the single instance from it,
 * deriving config, installed and tmp directories beneath that root; later calls return the same
 * object. The order matters: if getInstance runs before initalize supplies a root, the paths stay
 * null until set through the setters.
 */
package com.neusoft.nems.widgetmanager.system;

import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;

import java.io.Serializable;

public class SystemEnvironmentHolder implements Serializable {
	private static final String TAG = "SystemEnvironmentHolder";
	
    private static final boolean LOG = false;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Lazily created by getInstance and never replaced afterwards.
	 */
	private static SystemEnvironmentHolder m_SystemEnvironmentHolder = null;
	
	private static String m_sInitRootPath = null;
	
	/*系统配置目录*/
	private String m_sSystemConfPath = null;
	
	/*widget安装目录*/
	private String m_sSystemInstalledPath = null;
	
	/*系统临时文件夹地址*/
	private String m_sSystemTmpPath = null;
	
	private String m_sRootPath = null;

	/*应用程序集合*/
	private WidgetContainerStruct m_oWidgetContainer = null;
	
	
	
	/**
	 * Only the first non-null root is kept; later calls, or a null argument, leave the stored root
	 * unchanged.
	 */
	public static void initalize(String sInitRootPath){
		if(m_sInitRootPath == null && sInitRootPath != null){
			m_sInitRootPath = sInitRootPath;
		}
	}
	
	public static String getInitRootPath(){
		
		return m_sInitRootPath;
		
	}
	
	public static SystemEnvironmentHolder getInstance(){
		if(m_SystemEnvironmentHolder == null){
			m_SystemEnvironmentHolder = new SystemEnvironmentHolder();
			
			// Paths are filled only on the first creation; a root set by initalize after this
			// point never reaches the existing instance.
			if(m_SystemEnvironmentHolder != null && m_sInitRootPath != null){
				
				String sRootPath = FileUtils.appendDirSeparator(m_sInitRootPath);
				
				m_SystemEnvironmentHolder.setStrRootPath(sRootPath);
				
				// Each subdirectory is the normalized root plus a fixed name, normalized again;
				// for a root normalized to "/w/" the config path starts as "/w/config".
				String strConfigPath = sRootPath + "config";
		        strConfigPath = FileUtils.appendDirSeparator(strConfigPath);
		        m_SystemEnvironmentHolder.setStrSystemConfPath(strConfigPath);
		        
		        String installedPath = sRootPath + "installed";
		        installedPath = FileUtils.appendDirSeparator(installedPath);
		        m_SystemEnvironmentHolder.setStrSystemInstalledPath(installedPath);
		        
		        String strTmpPath = sRootPath + "tmp";
		        strTmpPath = FileUtils.appendDirSeparator(strTmpPath);
		        m_SystemEnvironmentHolder.setStrSystemTmpPath(strTmpPath);
				
			}
			
		}
		
		return m_SystemEnvironmentHolder;
	}

	/**
	 * Get the rootpath of system.
	 * @return
	 */
	public String getStrRootPath() {
		return m_sRootPath;
	}

	public void setStrRootPath(String sRootPath){
		m_sRootPath = sRootPath;
	}
	

	/**
	 * @return the m_sSystemConfPath
	 */
	public String getStrSystemConfPath() {
		return m_sSystemConfPath;
	}

	/**
	 * @param strSystemConfPath the m_sSystemConfPath to set
	 */
	public void setStrSystemConfPath(String strSystemConfPath) {
		this.m_sSystemConfPath = strSystemConfPath;		
	}
	
	/**
	 * @return the m_sSystemInstalledPath
	 */
	public String getStrSystemInstalledPath() {
		return m_sSystemInstalledPath;
	}

	/**
	 * @param strSystemInstalledPath the m_sSystemInstalledPath to set
	 */
	public void setStrSystemInstalledPath(String strSystemInstalledPath) {
		this.m_sSystemInstalledPath = strSystemInstalledPath;
	}

	/**
	 * @return the m_oWidgetContainer
	 */
	public WidgetContainerStruct getWidgetContainerStruct() {
		return m_oWidgetContainer;
	}

	/**
	 * @param widgetContainerStruct the m_oWidgetContainer to set
	 */
	public void setWidgetContainerStruct(WidgetContainerStruct widgetContainerStruct) {
		// Replaces the shared container; lookups such as uninstall by category read whatever
		// object was set last.
		this.m_oWidgetContainer = widgetContainerStruct;
	}

	/**
	 * @return the m_sSystemTmpPath
	 */
	public String getStrSystemTmpPath() {
		return m_sSystemTmpPath;
	}

	/**
	 * @param strSystemTmpPath the m_sSystemTmpPath to set
	 */
	public void setStrSystemTmpPath(String strSystemTmpPath) {
		this.m_sSystemTmpPath = strSystemTmpPath;
	}

}
