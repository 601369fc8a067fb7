/*
 * Tracks whether external storage is mounted by listening for media broadcasts, and checks free
 * space against download sizes. initalize creates the single instance and the CEventUtil built
 * around it, registers one receiver for mount and removal actions on the file scheme, and then
 * reads the current storage state to set the mounted flag. When storage goes away the receiver
 * clears the flag, marks the class as exiting and posts WM_DEADL events. uninitalize unregisters
 * the receiver and resets every static field so initalize can run again.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SdCardUtil implements CEventUtil.IEvent
{
	private static final boolean LOG = false;
	private static final String TAG = "SdCardUtil";

	private static final int WM_DEADL = 9999;

	private static SdCardUtil m_oSdCardUtil = null;
	/**
	 * Once set by a removal broadcast, every later broadcast is ignored until uninitalize clears
	 * it.
	 */
	private static boolean m_bExiting = false;

	private static Context m_oContext = null;
	private static BroadcastReceiver m_oSdCardReceiver = null;
	private static boolean m_bSdCardMounted = false;
	private static CEventUtil m_oEventUtil = null;

	public static boolean initalize(Context oContext)
	{
		boolean bRet = false;
		if ((null == m_oContext) && (null != oContext))
		{
			m_oContext = oContext;

			if ((null == m_oSdCardUtil) || (null == m_oEventUtil))
			{
				SdCardUtil oSdCardUtil = new SdCardUtil();
				CEventUtil oEventUtil = new CEventUtil(oSdCardUtil);
				oEventUtil.enableEvent(true);

				m_oSdCardUtil = oSdCardUtil;
				m_oEventUtil = oEventUtil;
			}

			if (null == m_oSdCardReceiver)
			{
				m_oSdCardReceiver = new BroadcastReceiver()
				{
					@Override
					public void onReceive(Context context, Intent intent)
					{
						String sAction = intent.getAction();

						// The exiting flag makes sure the removal events are posted once.
						if (m_bExiting || (null == sAction))
						{
							return;
						}

						if (sAction.equals(Intent.ACTION_MEDIA_MOUNTED))
						{
							m_bSdCardMounted = true;
						}
						else if (sAction.equals(Intent.ACTION_MEDIA_REMOVED)
								|| sAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)
								|| sAction.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
								|| sAction.equals(Intent.ACTION_MEDIA_EJECT)
								|| sAction.equals("android.intent.action.UMS_CONNECTED")
								|| sAction.equals(Intent.ACTION_MEDIA_SHARED))
						{
							m_bSdCardMounted = false;
							m_bExiting = true;

							// Events are posted only while ActivityUtil reports a positive count:
							// to the currently focused event target at once, and to this class's
							// own event util 3000 ms later.
							if (ActivityUtil.getNormalSum() > 0)
							{
								{
									CEventUtil.IEvent obj = CEventUtil.getCurrentFocus();
									if (null != obj)
									{
										obj.putEvent(WM_DEADL, 1, (int) 0, null, 0);
									}

									CEventUtil eu = m_oEventUtil;
									if (null != eu)
									{
										eu.putEvent(WM_DEADL, 1, (int) 0, null, 3000);
									}
								}
							}
						}
					}
				};
			}

			IntentFilter oIntentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			if ((null != oIntentFilter) && (null != m_oSdCardReceiver))
			{
				oIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
				oIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
				oIntentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
				oIntentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
				oIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
				oIntentFilter.addDataScheme("file");
				oContext.registerReceiver(m_oSdCardReceiver, oIntentFilter);
				bRet = true;
			}

			// The flag starts from the current storage state, since a broadcast only arrives on a
			// later change.
			if (bRet)
			{
				String sState = Environment.getExternalStorageState();
				m_bSdCardMounted = ((null != sState) && sState.equals(Environment.MEDIA_MOUNTED));
			}
		}

		return bRet;
	}

	public static boolean uninitalize()
	{
		if (null != m_oContext)
		{
			m_oContext.unregisterReceiver(m_oSdCardReceiver);
		}
		m_oSdCardReceiver = null;

		if (null != m_oEventUtil)
		{
			m_oEventUtil.enableEvent(false);
		}
		m_oEventUtil = null;

		m_oSdCardUtil = null;
		m_oContext = null;

		m_bSdCardMounted = false;
		m_bExiting = false;

		return true;
	}

	public static boolean isSdCardMount()
	{
		return m_bSdCardMounted;
	}

	private SdCardUtil()
	{
	}

	/**
	 * The instance only serves as the target of m_oEventUtil; its own enableEvent and putEvent do
	 * nothing and return false.
	 */
	@Override
	public final boolean enableEvent(boolean bEnable)
	{
		return false;
	}

	@Override
	public final boolean putEvent(int iWhat, int iArg1, int iArg2, Object oArg, int iDelayed)
	{
		return false;
	}

	// handle event
	@Override
	public boolean onEvent(int iWhat, int iArg1, int iArg2, Object oArg)
	{
		boolean bRet = false;

		if (WM_DEADL == iWhat)
		{
			switch (iArg1)
			{
			case 1:
			{
				Context oContext = m_oContext;
				break;
			}
			default:
				break;
			}
		}

		return bRet;
	}

	public static long getAvailableSize()
	{
		long lRet;

		File oSdCardPath = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(oSdCardPath.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are long, so the product holds sizes past the int range: 1,000,000 free
		// blocks of 4096 bytes give 4,096,000,000 bytes.
		lRet = availableBlocks * blockSize;

		return lRet;
	}

	public static boolean vaildateDownloadSize(long lSize)
	{
		boolean bRet = false;

		// Free space must be at least 2.5 times the download, so a 100 MB download needs 250 MB
		// free.
		if (getAvailableSize() >= 2.5 * lSize)
		{
			bRet = true;
		}

		return bRet;
	}
}
