/*
 * Runs widget update, install and uninstall operations for a service, reporting each outcome back
 * as a broadcast. action reads a command name from the service's current intent and dispatches it
 * to a matching no-argument method of this class. Each operation takes its inputs from intent
 * extras, works through the update support, install service, file utilities and database, and
 * broadcasts an intent with a numeric "result" code, often with an ApplicationParcelable. An
 * update runs as queryRemoteWidget, then downloadRemoteWidget, which records the package's local
 * path, then installRemoteVersion, which reads that path back from the parcelable.
 * installFromFileManager installs a local package directly, and unstallWidget removes a widget by
 * its list index.
 */
package com.neusoft.nems.widgetmanager.thread.handlerImpl;

import android.content.Intent;
import android.util.Log;

import com.neusoft.nems.widgetmanager.common.parcelable.ApplicationParcelable;
import com.neusoft.nems.widgetmanager.common.util.CheckW3CFormat;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.common.util.UpdateUtil;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.exception.BusinessException;
import com.neusoft.nems.widgetmanager.service.UpdateWidgetService;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.nems.widgetmanager.system.impl.InstallWidgetServiceImpl;
import com.neusoft.nems.widgetmanager.thread.IThreadHandler;
import com.neusoft.nems.widgetmanager.update.WidgetUpdateSupport;
import com.neusoft.nems.widgetmanager.update.entity.EngineUpdateEntity;
import com.neusoft.nems.widgetmanager.update.entity.WidgetUpdateEntity;
import com.neusoft.neuapps.util.SlsLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedList;

/**
 * 
 *  更新实现类<br/>
 *  指定不同的更新操作<br/>
 *  
 */
public class UpdateHandlerImpl implements IThreadHandler {

	/** print flag **/
	private static final boolean LOG = false;

	/**
	 * Tag for every Log call in this class except a few calls that pass their own tag strings.
	 */
	private static final String TAG = "UpdateHandlerImpl";

	/**
	 * Obtained once in the constructor and shared by the install, uninstall and container-reload
	 * steps.
	 */
	private DatabaseHelper m_oDatabase = null;

	/**
	 * Every operation reads its input from this service's getIntent and delivers its result
	 * through its sendBroadcast, so it must be set before action runs.
	 */
	private UpdateWidgetService m_oUpdateWidgetService = null;

	/**
	 * constructor
	 * 
	 * @param oUpdateWidgetService
	 */
	public UpdateHandlerImpl(UpdateWidgetService oUpdateWidgetService) {
		this.m_oUpdateWidgetService = oUpdateWidgetService;
		m_oDatabase = DatabaseHelper.getInstance(null, null, null, 1);
	}

	/**
	 * invokeMethod
	 * 
	 * @param methodName
	 * @throws Exception
	 */
	public void invokeMethod(String methodName) throws Exception {
		// queryRemoteWidget is called directly. Any other name is looked up with no parameter
		// types, so only no-argument methods declared in this class can be reached; an unknown
		// name makes getDeclaredMethod throw NoSuchMethodException to the caller.
		if ("queryRemoteWidget".equals(methodName)) {
			queryRemoteWidget();
		} else {
			// Exceptions thrown by the invoked method reach the caller wrapped in
			// InvocationTargetException.
			Method m = getClass().getDeclaredMethod(methodName);
			m.invoke(this);
		}
	}

	/**
	 * action
	 * 
	 * @throws Throwable
	 */
	@Override
	public void action() throws Throwable {
		// A missing "commond" extra yields null, which fails the equals test, and
		// getDeclaredMethod(null) then throws NullPointerException.
		String methodName = m_oUpdateWidgetService.getIntent().getStringExtra(
				"commond");
		invokeMethod(methodName);
	}

	/**
	 * finalize
	 * 
	 * @throws Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * 
	 * 检查engineUpdateEntity是否可以更新<br/>
	 * 
	 */
	public void queryRemoteWidget() {
		// The incoming parcelable is sent back unchanged unless remote update information is
		// obtained.
		ApplicationParcelable oAppParcelable = (ApplicationParcelable) this.m_oUpdateWidgetService
				.getIntent().getParcelableExtra("application_parcelable");

		// 错误代码（初始化为更新错误）
		int iStatus = 203;

		// Stays null when the fetch throws BusinessException, so the mapping below is skipped and
		// the exception's key is the reported status.
		EngineUpdateEntity engineUpdateEntity = null;

		// The outer catch also covers a non-numeric remote status, because Integer.parseInt throws
		// NumberFormatException; that case reports 203 with the original parcelable.
		try {
			try {
				// 获得widget
				WidgetEntity widgetEntity = this.getWidgetEntity();
				engineUpdateEntity = WidgetUpdateSupport
						.gatherRemoteWidgetInfo(widgetEntity);

			} catch (BusinessException ex) {
				Log.e(TAG, "queryRemoteWidget Error|BusinessException ex=" + ex);

				// 从产品端获取更新信息失败
				iStatus = ex.getKey();
			}

			if (engineUpdateEntity != null) {
				// 更新状态
				int iNetWordResult = Integer.parseInt(engineUpdateEntity
						.getStatus());

				// Remote status 0 reports 0, 202 reports 2, 204 reports 204 and any other value
				// reports 203. For example, "202" parses to 202 and the broadcast carries result
				// 2.
				switch (iNetWordResult) {
				case 0:
					iStatus = 0;
					break;
				case 202:
					iStatus = 2;
					break;
				case 204:
					iStatus = 204;
					break;
				default:
					iStatus = 203;
					break;
				}

				// 更新实体放到返回信息里
				oAppParcelable = new ApplicationParcelable(engineUpdateEntity);

			}
		} catch (Exception ex) {
			Log.e(TAG, "queryRemoteWidget Error|Exception ex=" + ex);

			iStatus = 203;
		}

		// 返回操作结果
		Intent oResult = new Intent(Constants.MESSAGENODE_FRAMENAME);
		// The receiver gets the status and either the fresh update entity or the caller's original
		// parcelable.
		oResult.putExtra("result", iStatus);
		oResult.putExtra("application_parcelable", oAppParcelable);
		this.m_oUpdateWidgetService.sendBroadcast(oResult);

	}

	/**
	 * 
	 * 下载更新版本 <br/>
	 * 
	 */
	public void downloadRemoteWidget() {

		// 错误代码（初始化为更新错误）
		int iStatus = 203;

		// 获取传入的Parcelable
		ApplicationParcelable oAppParcelable = (ApplicationParcelable) this.m_oUpdateWidgetService
				.getIntent().getParcelableExtra("application_parcelable");

		// 更新包
		File oFile = null;
		// A missing parcelable or update entity throws NullPointerException here, which the outer
		// catch reports as 203.
		try {
			EngineUpdateEntity engineUpdateEntity = oAppParcelable
					.getEngineUpdateEntity();

			// Only the download URL is carried into the request entity.
			WidgetUpdateEntity widgetUpdateEntity = new WidgetUpdateEntity();
			widgetUpdateEntity.setDownloadUrl(engineUpdateEntity
					.getDownloadUrl());

			// The package counts as complete only when its length equals the expected download
			// size. A 1000-byte file against an expected 1024 is deleted, and the status stays 203
			// or the BusinessException key.
			try {
				// 下载更新版本
				oFile = WidgetUpdateSupport
						.downloadRemoteWidget(widgetUpdateEntity);

			} catch (BusinessException ex) {
				Log.e(TAG, "downloadRemoteWidget Error|BusinessException ex="
						+ ex);
				iStatus = ex.getKey();
			}

			// 更新包下载完成
			if (oFile != null && oFile.length() == engineUpdateEntity.getIntDownloadSize()) {
				// 下载更新获得的临时文件路径
				engineUpdateEntity.setLocalurlpath(oFile.getPath());
				// 更新实体放到返回信息里
				oAppParcelable = new ApplicationParcelable(engineUpdateEntity);
				// 更新包下载完成
				iStatus = 4;

			} else if (oFile != null) {
				// 删除错误的下载更新包
				FileUtils.deleteFile(oFile);
			}
		} catch (Exception ex) {
			// A runtime error anywhere above ends here; any downloaded file is deleted and 203
			// replaces any business key already set.
			Log.e(TAG, "downloadRemoteWidget Error|Exception ex=" + ex);
			// 删除错误的下载更新包
			FileUtils.deleteFile(oFile);
			// 更新出错
			iStatus = 203;
		}

		// 返回操作结果
		Intent result = new Intent(Constants.MESSAGENODE_FRAMENAME);
		// On success the parcelable carries the local package path that installRemoteVersion later
		// reads through getLocalurlpath.
		result.putExtra("application_parcelable", oAppParcelable);
		result.putExtra("result", iStatus);
		this.m_oUpdateWidgetService.sendBroadcast(result);
	}

	/**
	 * 
	 * 获得本身中的WidgetEntity<br/>
	 * 
	 * @return <br/>
	 */
	private WidgetEntity getWidgetEntity() {
		Log.v(TAG, "into getWidgetEntity");

		// The entity carries only the update URL and version from the extras; this is all
		// gatherRemoteWidgetInfo receives.
		Intent intent = this.m_oUpdateWidgetService.getIntent();

		// 获得更新的URL
		String widgetUpdateUrl = intent
				.getStringExtra("widget_update_url");
		String widgetUpdateVersion = intent
				.getStringExtra("widget_version_id");
		// 获得widget的实体
		WidgetEntity widgetEntity = new WidgetEntity();

		widgetEntity.setStrUpdate(widgetUpdateUrl);
		widgetEntity.setStrVersion(widgetUpdateVersion);
		return widgetEntity;
	}

	/**
	 * installRemoteVersion <br/>
	 * 
	 */
	public void installRemoteVersion() {
		// Declared outside the try so the failure branch can send back the caller's original
		// parcelable.
		ApplicationParcelable oAppParcelable = null;

		Intent oIntent = this.m_oUpdateWidgetService.getIntent();

		oAppParcelable = (ApplicationParcelable) oIntent
				.getParcelableExtra("application_parcelable");
		// 返回信息实体
		Intent result = new Intent(Constants.MESSAGENODE_FRAMENAME);

		// 备份文件
		String backupPath = null;
		// Both paths are set before any unpacking so the catch block can pass them to restoreFile
		// if a later step fails.
		String backupBeforePath = null;
		File unZipFile = null;

		try {
			Log.v(TAG, "into installRemoteVersion");

			ApplicationParcelable applicationParcelable = (ApplicationParcelable) this.m_oUpdateWidgetService
					.getIntent().getParcelableExtra("application_parcelable");

			EngineUpdateEntity engineUpdateEntity = applicationParcelable
					.getEngineUpdateEntity();

			// 获取临时目录
			String path = engineUpdateEntity.getLocalurlpath();

			Log.v("install temp", path);
			// 获取需要安装或者升级的Widget对象
			InstallWidgetServiceImpl installWidgetServiceImpl = new InstallWidgetServiceImpl();
			WidgetEntity updateWidgetEntity = new WidgetEntity();

			// 备份原有文件
			backupBeforePath = engineUpdateEntity.getWidgetInstallFolder();
			// The current install folder is renamed first, and the returned path is kept alongside
			// the original one for restoreFile.
			backupPath = FileUtils.rename(engineUpdateEntity
					.getWidgetInstallFolder());

			Log.v("updateHandlerImpl--------installRemoteVersion", backupPath);

			// 解压缩新安装包
			File updateFile = new File(path);
			// Order matters: unpack, then validate the unpacked configuration, then install.
			// unZipFile is set right after unpacking so that a failure in any later step deletes
			// the unpacked folder.
			String unZipPath = installWidgetServiceImpl.installWidget(
					updateFile, updateFile.getName());
			// 从新下载的包中获取WidgetEntity
			unZipFile = new File(FileUtils.appendDirSeparator(unZipPath));

			new InstallWidgetServiceImpl();
			WidgetEntity widgetEntity = validateWidget(unZipPath, updateFile);
			// The true flag is used on this update path; installFromFileManager passes false.
			widgetEntity = installWidgetServiceImpl.installWidget(unZipFile, true,
					widgetEntity);

			Date data = new Date();

			// The UUID comes from the update entity, and the current time in milliseconds is
			// stored as a decimal string.
			m_oDatabase.updateWidgetEntityVersion(widgetEntity, engineUpdateEntity.getStrUUId(),String.valueOf(data.getTime()));

			WidgetContainerStruct widgetContainerStruct = SystemEnvironmentHolder
					.getInstance().getWidgetContainerStruct();

			// Reloading the "page" widgets from the database keeps the shared in-memory container
			// in line with the stored rows.
			widgetContainerStruct.setWidgetEntitys(m_oDatabase
					.getWidgetEntitys("page"));

			// Result 6 is set only after the database update. The downloaded package and then the
			// backup folder are removed before the broadcast is sent.
			result.putExtra("result", 6);

			// 删除已经安装的文件夹
			installWidgetServiceImpl.UnInstallWidget(updateFile);
			result.putExtra("application_parcelable",
					applicationParcelable);

			// 删除备份的文件夹
			updateWidgetEntity.setStrInstalledFolder(backupPath);
			installWidgetServiceImpl.UnInstallWidget(updateWidgetEntity);
			this.m_oUpdateWidgetService.sendBroadcast(result);
		} catch (Exception e) {

			// Any failure reports 30, deletes the unpacked files and puts the backed-up folder
			// back under its original name.
			Log.e(TAG, "installRemoteVersion Error|Exception ex=" + e);
			// 返回传入的实体
			result.putExtra("application_parcelable",
					oAppParcelable);

			// 将新解压的文件删除
			FileUtils.deleteFile(unZipFile);
			// 恢复原来的文件
			FileUtils.restoreFile(backupBeforePath, backupPath);

			result.putExtra("result", 30);
			this.m_oUpdateWidgetService.sendBroadcast(result);

		}

	}

	/**
	 * 
	 * void
	 * 
	 * @param flag
	 */
	public void sendCloseDialogEvent(int flag) {
		// Sends only a result code with no parcelable. Because it takes a parameter, action cannot
		// reach it; unstallWidget calls it with 15.
		Log.v(TAG, "into sendCloseDialogEvent");
		Intent result = new Intent(Constants.MESSAGENODE_FRAMENAME);
		result.putExtra("result", flag);
		this.m_oUpdateWidgetService.sendBroadcast(result);
	}

	/**
	 * installFromFileManager <br/>
	 * 
	 */
	public void installFromFileManager() {
		// Results: 205 when space is short, 12 for a new widget, 21 for a widget already
		// installed, and on failure the BusinessException key or 106.
		SlsLog.info1("installFromFileManager begin");
		Log.v(TAG, "into installFromFileManager");
		// 获得实体
		ApplicationParcelable oAppParcelable = null;

		int kind = 0;
		Intent result = null;

		// 不重名的文件路径
		String NoDuplicateFilePath = null;
		File selectFile = null;

		try {

			InstallWidgetServiceImpl installWidgetService = new InstallWidgetServiceImpl();
			// 获得文件路径
			Intent intent = this.m_oUpdateWidgetService.getIntent();
			// Replies are broadcast with the action named in the "broadflag" extra rather than the
			// fixed message constant used elsewhere.
			String broad = intent
					.getStringExtra("broadflag");
			result = new Intent(broad);
			String strRootPath = intent
					.getStringExtra("filepath");
			kind = intent.getIntExtra(
					"widget_kind",
					0);
			File selectedFile = new File(strRootPath);

			// Space is checked against the package size before unpacking. When it fails, the kind
			// and auto-install flag are echoed back with 205; the flag defaults to true when
			// absent.
			if (!FileUtils.vaildateInstallSize(selectedFile.length())) {

				// 空间不足，返回错误
				result.putExtra("result",
						205);
				result.putExtra("widget_kind", kind);
				result.putExtra(
						"widget_install_auto",
						intent.getBooleanExtra("widget_install_auto",
								true));
				m_oUpdateWidgetService.sendBroadcast(result);
				SlsLog.info1("installFromFileManager end -2");
				return;
			}
			// selectFile points at the unpacked folder so that both catch blocks can delete it.
			NoDuplicateFilePath = installWidgetService.installWidget(
					selectedFile, selectedFile.getName());
			selectFile = new File(FileUtils
					.appendDirSeparator(NoDuplicateFilePath));
			WidgetEntity updateWidgetEntity = null;

			// A null validation result becomes BusinessException 106, which the first catch
			// reports after deleting the unpacked folder.
			updateWidgetEntity = validateWidget(NoDuplicateFilePath,
					new File(strRootPath));
			// 获得更新实体
			EngineUpdateEntity engineUpdateEntity = getEngineUpdateEntity(updateWidgetEntity);

			// 判断当前组件是否存在

			if (!installWidgetService.hasInstallationWidget(updateWidgetEntity
					.getStrUuid())) {
				// 返回新增widget的结果
				result.putExtra("result",
						12);
				result.putExtra("widget_kind", kind);
				result.putExtra(
						"widget_install_auto",
						intent.getBooleanExtra("widget_install_auto",
								true));
				result.putExtra("widget_uuid",
						updateWidgetEntity.getStrUuid());

				installWidgetService.installWidget(selectFile, false,
						updateWidgetEntity);

				// 重新加载widget container struct
				WidgetContainerStruct widgetContainerStruct = SystemEnvironmentHolder
						.getInstance().getWidgetContainerStruct();
				// 获取组件信息
				widgetContainerStruct.setWidgetEntitys(m_oDatabase
						.getWidgetEntitys("page"));
				this.m_oUpdateWidgetService.sendBroadcast(result);

				if (intent.getBooleanExtra("widget_install_auto",
						true)) {
					this.deleteFile(strRootPath);
				}
				SlsLog.info1("installFromFileManager end -1");
				return;
			}

			// 组件已存在，读取原有的安装信息
			installWidgetService.hasInstallationWidget(updateWidgetEntity
					.getStrUuid());
			this.m_oDatabase
					.getStringValue("strUuid",
							updateWidgetEntity.getStrUuid(),
							"strVersion");
			this.m_oDatabase.getStringValue(
					"strUuid",
					updateWidgetEntity.getStrUuid(),
					"strInstalledFolder");
			WidgetEntity widgetEntity = this.m_oDatabase
					.getWidgetEntityByWidgetId(updateWidgetEntity
							.getStrUuid());
			// The existing widget's folder and package YM are copied onto the new entity. The icon
			// path is plain string concatenation, so folder "/w/a/" plus "icon.png" gives
			// "/w/a/icon.png".
			updateWidgetEntity.setLocalpath(widgetEntity
					.getStrInstalledFolder());
			updateWidgetEntity.setPackageYM(widgetEntity.getPackageYM());

			// 更新Icon地址
			engineUpdateEntity.setStrIcon(updateWidgetEntity.getLocalpath()
					+ updateWidgetEntity.getStrIcon());
			engineUpdateEntity.setWidgetInstallFolder(updateWidgetEntity.getLocalpath());
			// The local path points at the source package, not at the unpacked folder.
			engineUpdateEntity.setLocalurlpath(strRootPath);

			oAppParcelable = new ApplicationParcelable(engineUpdateEntity);

			result.putExtra("application_parcelable",
					oAppParcelable);
			// Result 21 carries the update entity so the receiver has the installed folder, icon
			// and package path.
			result.putExtra("result",
					21);

			result.putExtra("widget_kind", kind);
			result.putExtra(
					"widget_install_auto",
					intent.getBooleanExtra("widget_install_auto",
							true));
			result.putExtra("widget_uuid",
					updateWidgetEntity.getStrUuid());

			installWidgetService.installWidget(selectFile, false,
					updateWidgetEntity);

			// 重新加载widget container struct
			WidgetContainerStruct widgetContainerStruct = SystemEnvironmentHolder
					.getInstance().getWidgetContainerStruct();
			// 获取组件信息
			widgetContainerStruct.setWidgetEntitys(m_oDatabase
					.getWidgetEntitys("page"));

			this.m_oUpdateWidgetService.sendBroadcast(result);

			if (intent.getBooleanExtra("widget_install_auto", true)) {
				this.deleteFile(strRootPath);

			}
			SlsLog.info1("installFromFileManager end 1");
			return;

		} catch (BusinessException e) {
			// Deletes the unpacked folder and reports the exception's own key.
			Log.e("installFromFileManager", "unzip error, delete  "
					+ NoDuplicateFilePath);
			// 删除无效的组件
			FileUtils.deleteFile(selectFile);

			result.putExtra("result", e.getKey());
			result.putExtra("widget_kind", kind);
			m_oUpdateWidgetService.sendBroadcast(result);
			SlsLog.info1("installFromFileManager end 2");
			return;
		} catch (Exception e) {

			// Any other exception is reported as 106 after the same cleanup.
			Log.e("installFromFileManager", "unzip error, delete  "
					+ NoDuplicateFilePath);
			// 删除无效的组件
			FileUtils.deleteFile(selectFile);

			result.putExtra("result",
					106);
			result.putExtra("widget_kind", kind);
			m_oUpdateWidgetService.sendBroadcast(result);
			SlsLog.info1("installFromFileManager end 3");
			return;
		}

	}

	/**
	 * validateWidget <br/>
	 * 
	 * @param unZipPath
	 *            widget解压后所在的文件路径
	 * @param selectedFile
	 *            压缩包文件
	 * @return
	 * @throws Exception
	 */
	private static WidgetEntity validateWidget(String unZipPath,
			File selectedFile) throws Exception {

		// The checker receives the unpacked folder with a trailing separator and the original
		// archive. Both catch blocks rethrow the exception unchanged.
		Log.v(TAG, "into validateWidget");
		try {
			// 验证解压正确性
			CheckW3CFormat checkW3CFormat = new CheckW3CFormat(
					FileUtils.appendDirSeparator(unZipPath));
			checkW3CFormat.setWidgetFile(selectedFile);

			WidgetEntity widgetEntity = checkW3CFormat.validateWidget();
			if (widgetEntity == null) {
				throw new BusinessException(106);
			}
			return widgetEntity;
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}

	}

	// 获得更新实体

	private static EngineUpdateEntity getEngineUpdateEntity(
			WidgetEntity updateWidgetEntity) {

		// Builds the update entity from the validated widget. currentversion is fixed at "0", the
		// location page at "page", and the download URL comes from the widget's update URL.
		EngineUpdateEntity engineUpdateEntity = new EngineUpdateEntity();
		engineUpdateEntity.setWidgetEntity(updateWidgetEntity);
		engineUpdateEntity.setVersionLabel(updateWidgetEntity.getStrVersion());
		engineUpdateEntity.setPeriod(updateWidgetEntity.getPeriod());
		engineUpdateEntity.setWidgetName(updateWidgetEntity.getStrName());
		engineUpdateEntity.setStrUUId(updateWidgetEntity.getStrUuid());
		engineUpdateEntity.setStrContent(updateWidgetEntity.getStrContent());
		engineUpdateEntity.setStrFilename(updateWidgetEntity.getStrFilename());
		engineUpdateEntity.setWidgetInstallFolder(updateWidgetEntity
				.getStrInstalledFolder());
		engineUpdateEntity.setDownloadUrl(updateWidgetEntity.getStrUpdate());
		engineUpdateEntity.setVersionLabel(updateWidgetEntity.getStrVersion());
		engineUpdateEntity.setCurrentversion("0");
		engineUpdateEntity.setPeriod(updateWidgetEntity.getPeriod());
		engineUpdateEntity
				.setLocationpage("page");
		engineUpdateEntity.setStrAudio(updateWidgetEntity.getStrAudio());
		engineUpdateEntity.setIsPaid(updateWidgetEntity.getIsPaid());
		engineUpdateEntity.setPackageYM(updateWidgetEntity.getPackageYM());
		engineUpdateEntity.setSubCategoryId(updateWidgetEntity
				.getSubCategoryId());
		return engineUpdateEntity;
	}

	/**
	 * UnstallWidget <br/>
	 * 
	 */
	public void unstallWidget() {
		// The target is the index in the "unstallWidget" extra. A missing extra gives -1, which
		// makes list.get throw IndexOutOfBoundsException to the caller.
		Log.v(TAG, "unstallWidget");
		InstallWidgetServiceImpl installWidgetServiceImpl = new InstallWidgetServiceImpl();
		Intent intent = m_oUpdateWidgetService.getIntent();
		WidgetContainerStruct widgetContainerStruct = SystemEnvironmentHolder
				.getInstance().getWidgetContainerStruct();

		intent
				.getStringExtra("unstallWidgetAreaFlag");
		int i = intent
				.getIntExtra("unstallWidget", -1);
		installWidgetServiceImpl.UnInstallWidget(Integer.valueOf(i),
				"page");
		// 删除数据库对应的数据

		LinkedList<WidgetEntity> list = widgetContainerStruct
				.getWidgetEntitys();
		// The entity is read before deleteWidgetEntity removes it from the list, so its UUID is
		// still available for the database delete.
		WidgetEntity entity = list.get(i);
		widgetContainerStruct.deleteWidgetEntity(i);

		this.m_oDatabase.deleteWidget(entity.getStrUuid());

		widgetContainerStruct.setWidgetEntitys(m_oDatabase
				.getWidgetEntitys("page"));

		// After the in-memory and database removal, the container is reloaded from the database
		// and 15 tells the receiver to close its dialog.
		sendCloseDialogEvent(15);

	}

	/**
	 * updateBeforeStartWebView <br/>
	 * 
	 */
	public void updateBeforeStartWebView() {

		// 取传入的Parcelable
		ApplicationParcelable oAppParcelable = (ApplicationParcelable) this.m_oUpdateWidgetService
				.getIntent().getParcelableExtra("application_parcelable");

		// When UpdateUtil allows an update for this period and count, queryRemoteWidget runs and
		// broadcasts its own result; otherwise 1 is sent with the original parcelable.
		try {
			// 获取更新实体
			EngineUpdateEntity engineUpdateEntity = oAppParcelable
					.getEngineUpdateEntity();
			// 获得更新周期
			String period = engineUpdateEntity.getPeriod();
			// 获得更新周期内更新次数
			String time = engineUpdateEntity.getIntUpdateTimes();

			// 检查当前是否在周期内，并且在次数内
			if (UpdateUtil.checkUpdateTime(period, time)) {
				// 检查更新
				this.queryRemoteWidget();
			} else {
				// 返回更新信息
				Intent result = new Intent(Constants.MESSAGENODE_FRAMENAME);
				result.putExtra("application_parcelable",
						oAppParcelable);
				result.putExtra("result",
						1);
				this.m_oUpdateWidgetService.sendBroadcast(result);
			}
		} catch (Exception ex) {
			// Only failures before or during the time check reach this catch, because
			// queryRemoteWidget handles its own exceptions. Its result is 44.
			Log.e(TAG, "updateBeforeStartWebView Error|Exception ex=" + ex);

			// 更新信息，失败，启动WEBVIEW
			// 返回更新信息
			Intent result = new Intent(Constants.MESSAGENODE_FRAMENAME);
			result.putExtra("application_parcelable",
					oAppParcelable);
			result.putExtra("result", 44);
			this.m_oUpdateWidgetService.sendBroadcast(result);

		}
	}

	/**
	 * 删除文件
	 * 
	 * @param dirNameStr
	 *            文件路径
	 * @return 是否删除了文件
	 */
	public boolean deleteFile(String dirNameStr) {

		// 设置可用标志
		boolean flg = false;
		// Only an existing regular file is deleted; a directory or missing path returns false. The
		// flag becomes true once delete is called, whatever delete returns.
		if ((dirNameStr == null)) {
			return false;
		}
		File file = new File(dirNameStr);
		try {
			boolean blexists = false;
			// 传入文件路径存在
			blexists = (file.isFile()) && (file.exists());
			if (blexists) {
				// 删除该文件
				file.delete();
				// 设置文件处理标志
				flg = true;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return flg;
	}
}
