/*
 * Installs and removes widgets on disk and records them. One installWidget unzips a widget archive
 * into a uniquely named folder under the installed directory from SystemEnvironmentHolder,
 * deleting that folder if unzipping fails. The other takes an unpacked folder, fills a
 * WidgetEntity with paths rooted at it, and saves or updates it through DatabaseHelper and the
 * AppsCenterAnimation cache. The UnInstallWidget overloads delete a folder or file and report true
 * in every case.
 */
package com.neusoft.nems.widgetmanager.system.impl;

import android.util.Log;

import com.neusoft.nems.widgetmanager.common.util.CZipUtil;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.common.util.StringUtils;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.exception.BusinessException;
import com.neusoft.nems.widgetmanager.system.IInstallWidgetService;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.neuapps.appsCenter.AppsCenterAnimation;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class InstallWidgetServiceImpl implements IInstallWidgetService {
	/**
	 * Result of the last database lookup made by the entity-based installWidget; shared by all
	 * calls on this object.
	 */
	private boolean hasInstallationWidget=false;

	public WidgetEntity installWidget(File fWidget, boolean isChanged,WidgetEntity widgetEntity)
			throws Exception {
		
		if(fWidget==null){
			Log.e("InstallWidgetServiceImpl.installWidget", "target file is null.");
		}
		
		// Any failure inside this block, including the missing config.xml case, is logged and
		// rethrown as BusinessException(106).
		try{
			String strInstallDir=fWidget.getPath();
			strInstallDir=FileUtils.appendDirSeparator(strInstallDir);
			
			//检查config.xml文件是否存在
			File fConfigXml=new File(strInstallDir+"config.xml");

			// A folder without config.xml is rejected before the entity is changed or anything is
			// written to the database.
			if(!fConfigXml.exists()){
				Log.e("InstallWidgetServiceImpl.installWidget", "widget "+fWidget.getName()+" has no config.xml.");
				throw new BusinessException(106);
			}

			widgetEntity.setLocationflag("page");
			widgetEntity.setLSize(fWidget.length());
			widgetEntity.setStrFilename( fWidget.getName());
			widgetEntity.setStrInstalledFolder(strInstallDir);
			// Icon, audio and content arrive as paths relative to the widget folder and are made
			// absolute by prefixing the folder path, e.g. folder "/w/a/" and icon "i.png" give
			// "/w/a/i.png".
			widgetEntity.setStrIcon(strInstallDir+widgetEntity.getStrIcon());
			widgetEntity.setStrAudio(strInstallDir+widgetEntity.getStrAudio());
			widgetEntity.setIsPaid(0);
			// Only when no package value is set: it becomes empty and, for names of at least 19
			// characters, the sub-category comes from characters 11 and 12 of the folder name and
			// the year from character 1.
			if(widgetEntity.getPackageYM()==null){
				widgetEntity.setPackageYM("");
				if(fWidget.getName().length()>=19){
				widgetEntity.setSubCategoryId(fWidget.getName().substring(11, 13));
				widgetEntity.setStrYear(fWidget.getName().substring(1,2));
				}
			}
			widgetEntity.setStrContent(strInstallDir+widgetEntity.getStrContent());
			widgetEntity.setPeriod(widgetEntity.getPeriod());
			 // The current time in milliseconds, as a string, is stored as the update time and
			 // also passed to the version update below.
			 Date date=new Date();
			 widgetEntity.setIntUpdateTimes(String.valueOf(date.getTime()));
			
			hasInstallationWidget = DatabaseHelper
					.getInstance(null, null, null, -1)
					.hasInstallationWidget(widgetEntity.getStrUuid());
			
			// An existing uuid has its database record updated and its cached entry removed, so
			// the add below replaces rather than duplicates it; a new uuid is inserted.
			if(hasInstallationWidget==true){
				
				Log.d("InstallWidgetServiceImpl.installWidget", "Aready installation this Widget");
				DatabaseHelper.getInstance(null, null, null, -1).updateWidgetEntityVersion(widgetEntity, widgetEntity.getStrUuid(), widgetEntity.getIntUpdateTimes());
				if(null!=AppsCenterAnimation.sAppEntityManager){
					AppsCenterAnimation.sAppEntityManager.removeWidgetEntity(widgetEntity.getStrUuid());
				}
						
				
			}else{
				DatabaseHelper.getInstance(null, null, null, -1).saveWidgetEntity(widgetEntity);
				
			}
			
			//The following is widget installed sucessfully ,then add Widget of new to Cache
			if(null!=AppsCenterAnimation.sAppEntityManager){
				AppsCenterAnimation.sAppEntityManager.addWidgetEntity(widgetEntity);
			}
			
			
			Log.d("InstallWidgetServiceImpl.installWidget", "finish append widget "+fWidget.getName()+" to environment holder");
			
			
			return widgetEntity;

		}catch(Exception ex){
			Log.e("InstallWidgetServiceImpl.installWidget", "file [" + fWidget.getName() + "] is not found.",ex);
			throw new BusinessException(106);
		}
		
		
		
		
	}

	

	public String installWidget(File widgetStream, String strWidgetName) throws Exception {

		String strResult=null;
		
		// With a null archive or blank name nothing is installed and null is returned.
		if(widgetStream!=null&&!StringUtils.isBlank(strWidgetName)){

			//从strWidgetName中获取应用名称
			String strLowerName=strWidgetName.toLowerCase();
			// The base name is the lowercased text before the first dot, e.g. "Clock.v2.zip" gives
			// "clock".
			int intDotIndex=strLowerName.indexOf(".");
			String strBaseName=intDotIndex<0?strLowerName:strLowerName.substring(0, intDotIndex);
			
			Log.d("InstallWidgetServiceImpl.installWidget", "start install: "+strBaseName);
			
		    //获取系统安装目录
			String strInstallPath=SystemEnvironmentHolder.getInstance().getStrSystemInstalledPath();
			
			Log.d("InstallWidgetServiceImpl.installWidget", "install path: "+strInstallPath);
			
		    //获取安装目录下文件夹名称
			File dirInstallPath=new File(strInstallPath);

			String[] arrFileName = dirInstallPath.list();
			
			//确定安装文件夹的名字
			try{
				// An empty or unlistable installed directory has no names to clash with, so the
				// base name is used as is.
				if(arrFileName==null||arrFileName.length==0){
					Log.d("InstallWidgetServiceImpl.installWidget", "no file in installed path,start unzip.");
					strInstallPath=FileUtils.appendDirSeparator(strInstallPath);
					CZipUtil.UnZip(widgetStream, strInstallPath+strBaseName);
					Log.d("InstallWidgetServiceImpl.installWidget", "unzip successfully.");
					
						
					strResult=strInstallPath+strBaseName;
					
				}else{

					Log.d("InstallWidgetServiceImpl.installWidget", "there are file in installed dir,unique filename needed.");
					
					// Arrays.asList writes through to the array, so set() lowercases the names in
					// place to match the lowercased base name.
					List<String> lstFilename=Arrays.asList(arrFileName);
					
					//all filename convert to lower case
					for(int i=0;i<lstFilename.size();i++){
						
						lstFilename.set(i, lstFilename.get(i).toLowerCase());
						
					}
					
					// Numbering starts at 2, so a second "clock" becomes "clock(2)".
					strBaseName=this.generateNoDuplicateName(lstFilename, strBaseName, 2);
					Log.d("InstallWidgetServiceImpl.installWidget", "got unique filename: "+strBaseName);
					
					CZipUtil.UnZip(widgetStream, strInstallPath+strBaseName);
					strResult= strInstallPath+strBaseName;
				}
			}catch(Exception ex){
				Log.e("InstallWidgetServiceImpl.installWidget", "An error generate during installation.",ex);
				
				//如果安装过程出现异常，则删除安装开始前已解压的文件文件夹，保持系统安装文件夹处于一个正确的状态
				File installFile=new File(FileUtils.appendDirSeparator(strInstallPath+strBaseName));
				FileUtils.deleteFile(installFile);
				
				throw new BusinessException(106);
			}

		}else{
			Log.d("InstallWidgetServiceImpl.installWidget", "arrguments has null value.");
		}
		
		return strResult;

	}

	public boolean UnInstallWidget(Integer intCategoryId, String strArea) {

 
		// The widget is looked up by category id only; strArea is not used.
		WidgetEntity widgetEntity=SystemEnvironmentHolder.getInstance().getWidgetContainerStruct().getWidgetEntity(intCategoryId);
		String strInstallFolder=widgetEntity.getStrInstalledFolder();

		File dirInstall=new File(strInstallFolder);
		if(dirInstall.isDirectory()==true&&dirInstall.exists()){
			FileUtils.deleteFile(dirInstall);
			Log.d("InstallWidgetServiceImpl.UnInstallWidget", "delete widget "+widgetEntity.getStrName()+ " install folder successfully.");
			
		}

		
		return true;
	}
	
	public boolean UnInstallWidget(WidgetEntity widgetEntity) {

		 
		String strInstallFolder=widgetEntity.getStrInstalledFolder();

		File dirInstall=new File(strInstallFolder);
		if(dirInstall.isDirectory()==true&&dirInstall.exists()){
			FileUtils.deleteFile(dirInstall);
			Log.d("InstallWidgetServiceImpl.UnInstallWidget", "delete widget "+widgetEntity.getStrName()+ " install folder successfully.");
			
		}

		
		
		return true;
	}
	
	public boolean UnInstallWidget(String strInstallFolder) {

		 

		File dirInstall=new File(strInstallFolder);
		if(dirInstall.isDirectory()==true&&dirInstall.exists()){
			FileUtils.deleteFile(dirInstall);
			Log.d("InstallWidgetServiceImpl.UnInstallWidget", "delete widget "+strInstallFolder+ " install folder successfully.");
			
		}

		
		
		return true;
	}
	
	public boolean UnInstallWidget(File file) {

		// The result of delete is discarded; true is returned whether or not the file was removed.
		file.delete();
		
		return true;
	}

	/**
	 * 根据当前系统已有应用名称集合对要安装的当前应用名称进行处理从而产生一个不重复的应用名称
	 *
	 * @param lstFilename 当前系统已有应用名称集合
	 * @param strWidgetName 要安装的当前应用名称
	 * @param index (n)的递进序号
	 * @return 返回不重复的应用名称
	 */
	public String generateNoDuplicateName(List lstFilename,String strWidgetName,int index){
		
		Log.d("InstallWidgetServiceImpl.generateNoDuplicateName","original filename: "+strWidgetName);
		// Loops until the name is absent from the list, raising index each round. With "clock" and
		// "clock(2)" taken and index 2: "clock" gets "(2)" appended, that is taken, so the number
		// between the first "(" and first ")" becomes 3, and "clock(3)" is returned.
		while(lstFilename.contains(strWidgetName)){

			if(!strWidgetName.matches(".*\\(\\d+\\)")){
				
				//can't find "(n)" format											
				strWidgetName+="("+index+")";
				
			}else{
				//the filename fit the format "xxx(n)"
				int intBeginIndex=strWidgetName.indexOf("(");
				int intEndIndex=strWidgetName.indexOf(")");
				strWidgetName=strWidgetName.substring(0,intBeginIndex+1)+index+strWidgetName.substring(intEndIndex);		
				
			}
			
			index++;
		}
			
		Log.d("InstallWidgetServiceImpl.generateNoDuplicateName", "finally filename: "+strWidgetName);
		return strWidgetName;
				
	}

	public  boolean hasInstallationWidget(String uuid){
		 // Queries the database directly and leaves the hasInstallationWidget field unchanged.
		 boolean flag =DatabaseHelper.getInstance(null, null, null, -1).hasInstallationWidget(uuid);

		return flag;
		
	}
	

	
	
	
}
