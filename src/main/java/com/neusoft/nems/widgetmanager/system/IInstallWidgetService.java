package com.neusoft.nems.widgetmanager.system;

import com.neusoft.nems.widgetmanager.entity.WidgetEntity;

import java.io.File;

public interface IInstallWidgetService {
	/**
	 * 将widgetFile解压安装到安装目录
	 * @param widgetFile 要安装的widget压缩文件
	 * @param widgetName widget文件名
	 * @return 返回widget安装文件夹的路径
	 * @throws Exception
	 */
	public String installWidget(File widgetFile, String widgetName) throws Exception;
	
	public WidgetEntity installWidget(File widgetFile, boolean isChanged, WidgetEntity widgetEntity) throws Exception;
	
	/**
	 * 从widget安装目录中删除安装的应用程序
	 * @param intCategoryId Widget的分类标识
	 * @param strArea 区域
	 * @return 删除结果
	 * @throws Exception
	 */
	public boolean UnInstallWidget(Integer intCategoryId,String strArea) throws Exception;
	
	/**
	 * 从widget安装目录中删除安装的应用程序
	 * @param widgetEntity 要删除的Widget
	 * @return 删除结果
	 * @throws Exception
	 */
	public boolean UnInstallWidget(WidgetEntity widgetEntity) throws Exception;
	/**
	 * 删除指定的widget安装文件夹
	 * @param strInstallFolder widget安装文件夹路径
	 * @return 删除结果
	 * @throws Exception
	 */
	public boolean UnInstallWidget(String strInstallFolder) throws Exception;
	
	/**
	 * 删除指定的widget文件
	 * @param file 要删除的文件
	 * @return 删除结果
	 * @throws Exception
	 */
	public boolean UnInstallWidget(File file) throws Exception;
	public  boolean hasInstallationWidget(String uuid);
}
