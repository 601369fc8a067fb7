/*
 * Keeps one SQLite store for installed widgets and their display order, per-widget key/value
 * preferences, a lock key, an account password, an app-package download record, usage times and
 * per-widget scores. A single instance comes from getInstance, and nearly every public method
 * locks on that shared instance, opens a readable or writable handle, runs its SQL, then closes
 * the cursor and handle before returning. Most methods catch their own failures and return a
 * default instead: false, 0, -1, an empty string, null or an empty list. The itemPosition column
 * of the widget table holds a display order that saveWidgetEntity, updateItemPosition and
 * deleteWidget shift together. Scores go from the integrate, master and times columns through
 * upDateWidget and setSum into the separate scoreData table.
 */
package com.neusoft.nems.widgetmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.neusoft.nems.widgetmanager.entity.WidgetEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Every public method that touches data synchronizes on mDatabaseHelper, so calls from different
 * threads run one after another. The private helpers take no lock and count on their caller
 * already holding it. Java monitors are reentrant, so a locked method can call another locked one,
 * as setSum does with saveScoreData.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "DatabaseHelper";
	private static final boolean LOG = false;
	/**
	 * Instance methods use this field, not this, both as their lock and to get database handles.
	 * getInstance is the only place that assigns it.
	 */
	public static volatile DatabaseHelper mDatabaseHelper = null;
	private static final String WIDGET_VERSION_TABLE_NAME = "widgetversion";

	/**
	 * The table keeps one row in normal use, because saveLockKeyWord empties it before each
	 * insert.
	 */
	private static final String sqlLockManager = "CREATE TABLE IF NOT EXISTS lockmanager (ID INTEGER PRIMARY KEY, lockkey VARCHAR);";

	private static final String sqlWidgetVersion = "CREATE TABLE IF NOT EXISTS widgetversion (ID INTEGER PRIMARY KEY, widgetid VARCHAR, version VARCHAR,localupdatepath VARCHAR);";
	/**
	 * One row per widget. Every lookup below goes by strUuid, but only ID is a declared key, so
	 * the schema does not stop two rows from sharing a uuid. Several numeric-looking columns, such
	 * as intUpdateTimes, are VARCHAR and are read back as strings. The last column,
	 * isJustDownload, has no declared type, so SQLite stores whatever value is bound.
	 */
	private static final String sqlWidget = "CREATE TABLE IF NOT EXISTS widget (ID INTEGER PRIMARY KEY, strName VARCHAR, strUuid VARCHAR,"
			+ "intCategoryId INTEGER ,strRating VARCHAR,strIcon VARCHAR,strContent VARCHAR,strFilename VARCHAR,strInstalledFolder VARCHAR,localpath VARCHAR,"
			+ "strUpdate VARCHAR,intUpdateTimes VARCHAR, strVersion VARCHAR,locationflag VARCHAR,currentversion VARCHAR,period VARCHAR,intallationDate VARCHAR,isEngine VARCHAR,"
			+ "decrypt_required VARCHAR, decrypt_algorithm VARCHAR, intHeight INTEGER, intWidth INTEGER, itemPosition INTEGER,strAudio VARCHAR,isPaid INTEGER,packageYM TEXT,subCategoryId TEXT," +
			"strYear TEXT,strMonth TEXT,integrate TEXT,master TEXT,times INTEGER,isOver INTEGER, score INTEGER,status INTEGER,  isJustDownload);";

	/**
	 * Reads take whichever row the query returns first, while upDateApkEdition only changes the
	 * row whose ID is 1.
	 */
	private static final String sqlUpdataAPk = "CREATE TABLE IF NOT EXISTS apkEdition (ID INTEGER PRIMARY KEY, strURL VARCHAR,strVersion VARCHAR,isUpdata INTEGER,isDownload INTEGER);";

	/**
	 * A generic per-widget key/value store. The preference methods use only rows with type 1 and
	 * write value1 and value2 as empty strings. deleteWidget removes a widget's rows here by
	 * widgetId.
	 */
	private static String sqlWidgetMiscellaneous = "CREATE TABLE IF NOT EXISTS miscellaneous (ID INTEGER PRIMARY KEY, widgetId VARCHAR, type INTEGER, key VARCHAR, value VARCHAR, value1 VARCHAR, value2 VARCHAR);";

	/**
	 * Closes the cursor if there is one and ignores any error, so cleanup at the end of a method
	 * cannot throw and replace the result the method has already worked out.
	 */
	private static void closeCursor(final Cursor oCursor) {
		if (oCursor != null) {
			try {
				oCursor.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Every method ends with this. No handle is kept open between calls, and each call gets its
	 * own handle from the helper.
	 */
	private static void closeDatabase(final SQLiteDatabase oDatabase) {
		if (oDatabase != null) {
			try {
				oDatabase.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Every statement is CREATE TABLE IF NOT EXISTS, so this runs without error on a new file or
	 * an existing one. The version arguments are never read. A table that already exists keeps its
	 * old column set, because IF NOT EXISTS skips the whole statement rather than adding columns.
	 */
	private void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(sqlWidget);
		db.getPath();
		db.execSQL(sqlWidgetVersion);
		db.execSQL(sqlWidgetMiscellaneous);
		db.execSQL(sqlLockManager);
		db.execSQL(sqlUpdataAPk);
	}

	/**
	 * Creates the instance on the first call. Later calls return that same instance and ignore
	 * their arguments, so the name, factory and version from the first call apply for the life of
	 * the process.
	 */
	public static DatabaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		if (null == mDatabaseHelper) {
			mDatabaseHelper = new DatabaseHelper(context, name, factory, version);
		}
		return mDatabaseHelper;
	}

	/**
	 * Private, so instances come only from getInstance, which also stores the result in
	 * mDatabaseHelper.
	 */
	private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// upgradeDatabase ignores its version arguments, so the -1 values have no effect. The
		// ceepusedtime and scoreData tables below are created only here, without IF NOT EXISTS.
		// onUpgrade runs upgradeDatabase alone, so it never adds them to an existing file that
		// lacks them.
		upgradeDatabase(db, -1, -1);
		//ceep 使用时间
		db.execSQL("CREATE TABLE ceepusedtime (_id INTEGER PRIMARY KEY,usestarttime TEXT,usetimediffence TEXT);");
		//保存分数
		db.execSQL("CREATE TABLE scoreData (uuid TEXT PRIMARY KEY,score TEXT);");
	}

	/**
	 * Returns the lockkey of the last row the cursor yields. It returns null when the table is
	 * empty or the query fails. Since saveLockKeyWord keeps a single row, that row is normally the
	 * only key stored.
	 */
	public String getLockKeyWord() {
		synchronized (mDatabaseHelper) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			String message = null;
			try {
				db = mDatabaseHelper.getReadableDatabase();
				cursor = db.rawQuery("select * from lockmanager ", null);
				final int lockkey = cursor.getColumnIndex("lockkey");

				while (cursor.moveToNext()) {
					message = cursor.getString(lockkey);
				}
			} catch (Exception ex) {
				Log.e(TAG, "getLockKeyWord Error|ex=" + ex);
			}
			// Cleanup runs after the catch, so the cursor and handle are released whether the
			// query succeeded or not. Both helpers accept null when the open itself failed.
			closeCursor(cursor);
			closeDatabase(db);
			return message;
		}
	}

	/**
	 * Replaces the stored key by clearing the table and then inserting one row. The result is true
	 * only if the insert ran. If the clear fails, clearLockKeyWord logs it and the insert still
	 * goes ahead, so the table could then hold more than one row.
	 */
	public boolean saveLockKeyWord(String keyMessage) {
		synchronized (mDatabaseHelper) {

			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				// Runs before this method opens its own writable handle, because clearLockKeyWord
				// opens and closes a handle of its own. It takes no lock itself and relies on the
				// one held here.
				clearLockKeyWord();
				db = mDatabaseHelper.getWritableDatabase();
				db.execSQL("insert into lockmanager(lockkey) values(?)", new Object[] { keyMessage });
				bRet = true;
			} catch (Exception ex) {
				Log.e(TAG, "saveLockKeyWord Error|ex=" + ex);
			}
			closeDatabase(db);
			return bRet;
		}
	}

	/**
	 * Deletes every lockmanager row. It is called only from saveLockKeyWord, which already holds
	 * the lock.
	 */
	private void clearLockKeyWord() {
		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.execSQL("delete from lockmanager");
		} catch (Exception ex) {
			Log.e(TAG, "clearLockKeyWord Error|ex=" + ex);
		}
		closeDatabase(db);
	}

	/**
	 * Inserts the engine row, which is marked by isEngine = "engine" rather than found by uuid.
	 * getWidgetManagerEntity and upDateWidgetManagerEntity find it by that marker. Nothing checks
	 * for an existing engine row, so a second call adds another one, and the marker-based methods
	 * then act on every such row. itemPosition, strYear and packageYM stay NULL on this row.
	 */
	public boolean saveWidgetManagerEntity(WidgetEntity widgetManagerEntity) {
		Log.v(TAG, "saveWidgetManagerEntity");
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				db.execSQL("insert into widget(strName,strUuid,strVersion,intallationDate,strUpdate,isEngine) values(?,?,?,?,?,?)", new Object[] { widgetManagerEntity.getStrName(),
						widgetManagerEntity.getStrUuid(), widgetManagerEntity.getStrVersion(), widgetManagerEntity.getIntallationDate(), widgetManagerEntity.getStrUpdate(),"engine"});
				bRet = true;
			} catch (Exception e) {
				Log.e("saveWidgetManagerEntity", e.getMessage());
			}
			closeDatabase(db);
			return bRet;
		}
	}
	
	/**
	 * Moves one widget from position clkPos to insPos and shifts the widgets in between by one
	 * place. Example with clkPos=2 and insPos=5: the row at 2 becomes 5, then rows 3..5 other than
	 * widgetId drop to 2..4. Example with clkPos=5 and insPos=2: the row at 5 becomes 2, then rows
	 * 2..4 rise to 3..5.
	 */
	public void updateItemPosition(String widgetId , int clkPos, int insPos)
	{
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				
				String offset;
				int beginPosition;
				int endPosition;
				// When the positions are equal the else branch runs: begin equals insPos and end
				// equals clkPos-1, which is below begin. The shift therefore matches no rows, and
				// the first update writes back the same value.
				if(clkPos < insPos)
				{
					beginPosition = clkPos + 1;
					endPosition = insPos;
					offset = "itemPosition - 1";
				}
				else
				{
					beginPosition = insPos;
					endPosition = clkPos - 1;
					offset = "itemPosition + 1";
				}
				
				String strSQL;
				
				// Picks the moving row by its old position, not by widgetId, so any row sharing
				// clkPos moves too. This step has to come first. The moved row then already sits
				// at insPos, inside the range shifted next, and the strUuid != ? filter below is
				// what keeps it from shifting again.
				strSQL = "update widget set itemPosition = " + insPos + " where itemPosition = "+clkPos ;
				db.execSQL(strSQL);
				// The positions are ints joined into the SQL text, while widgetId is bound. offset
				// is one of two fixed expressions chosen above.
				strSQL = "update widget set itemPosition = " + offset + " where strUuid != ? and itemPosition >= "+beginPosition + " and itemPosition <= "+endPosition ;
				db.execSQL(strSQL, new Object[] { widgetId });
			} catch (Exception ex) {
				Log.e(TAG, "updateItemPosition Error|ex=" + ex);
			}
			closeDatabase(db);
		}
	}

	/**
	 * Overwrites name, uuid, version, update, installation date and audio on every row whose
	 * isEngine is "engine". The result is true even when no row matched, because the count
	 * returned by update is not checked.
	 */
	public boolean upDateWidgetManagerEntity(WidgetEntity widgetManagerEntity) {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("strName", widgetManagerEntity.getStrName());
				values.put("strUuid", widgetManagerEntity.getStrUuid());
				values.put("strVersion", widgetManagerEntity.getStrVersion());
				values.put("strUpdate", widgetManagerEntity.getStrUpdate());
				values.put("intallationDate", widgetManagerEntity.getIntallationDate());
				values.put("strAudio", widgetManagerEntity.getStrAudio());
				db.update("widget", values, "isEngine=?", new String[] { "engine" });
				bRet = true;
			} catch (Exception ex) {
				Log.e("DatabaseHelper upDateWidgetManagerEntity", "ERROR " + ex.getMessage());
			}
			closeDatabase(db);
			return bRet;
		}
	}

	/**
	 * Appends one row per call, storing both strings exactly as given. If ceepusedtime is missing
	 * (see onCreate), the insert fails, gets logged, and false is returned.
	 */
	public boolean saveCeepUsedTime(String userStartTime, String useTimeDifference) {
		Log.v(TAG, "saveCeepUsedTime");
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				db.execSQL("insert into ceepusedtime(usestarttime , usetimediffence) values(?,?)", new Object[] { userStartTime, useTimeDifference });
				bRet = true;
			} catch (Exception e) {
				Log.e("saveCeepUsedTime", e.getMessage());
			}
			closeDatabase(db);
			return bRet;
		}
	}

	/**
	 * Adds a widget at the end of the display order: position 0 when the table is empty, otherwise
	 * one past the current maximum. Example: with positions 0..4 stored, queryMaxPosition returns
	 * 4 and the new row gets 5. The caller's entity is changed too, because its itemPosition is
	 * set before the insert, even if the insert then fails.
	 */
	public boolean saveWidgetEntity(WidgetEntity widgetEntity) {
		synchronized (mDatabaseHelper) {
			// Runs before this method opens its writable handle, because queryMaxPosition opens
			// and closes its own. The lock already held here is what keeps another insert from
			// reading the same maximum in between.
			int itemMaxPosition = queryMaxPosition();
			if (itemMaxPosition == -1) {
				widgetEntity.setItemPosition(0);
			} else {
				widgetEntity.setItemPosition(itemMaxPosition + 1);
			}

			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				// Binds 33 values in column order. The last seven (integrate, master, times,
				// isOver, score, status, isJustDownload) always start as "0", "0" and five zeros,
				// which upDateWidget and setSum later parse as numbers. intallationDate and
				// isEngine are not listed and so stay NULL. The NULL isEngine is how
				// getWidgetEntitysFilter tells these rows apart from the engine row.
				db.execSQL(
						"insert into widget(strName , strUuid ,intCategoryId  ,strRating ,strIcon , strContent ,strFilename ,strInstalledFolder ,localpath ,strUpdate ,intUpdateTimes ,strVersion,locationflag,currentversion,period,decrypt_required,decrypt_algorithm, " +
								"intWidth, intHeight, itemPosition, strAudio, isPaid,packageYM,subCategoryId,strYear,strMonth,integrate,master,times,isOver,score,status,isJustDownload) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { widgetEntity.getStrName(), widgetEntity.getStrUuid(), widgetEntity.getIntCategoryId(), widgetEntity.getStrRating(), widgetEntity.getStrIcon(),
								widgetEntity.getStrContent(), widgetEntity.getStrFilename(), widgetEntity.getStrInstalledFolder(), widgetEntity.getLocalpath(), widgetEntity.getStrUpdate(),
								widgetEntity.getIntUpdateTimes(), widgetEntity.getStrVersion(), widgetEntity.getLocationflag(), widgetEntity.getCurrentversion(), widgetEntity.getPeriod(),
								widgetEntity.getDecrypt_required(), widgetEntity.getDecrypt_algorithm(), widgetEntity.getIntWidth(), widgetEntity.getIntHeight(), widgetEntity.getItemPosition(),
								widgetEntity.getStrAudio(), widgetEntity.getIsPaid(), widgetEntity.getPackageYM(), widgetEntity.getSubCategoryId(),
								widgetEntity.getStrYear(), widgetEntity.getStrMonth(),"0","0",0,0,0,0,0});
				bRet = true;
			} catch (Exception e) {
				Log.e("saveWidgetManagerEntity", e.getMessage());
			}
			closeDatabase(db);
			return bRet;
		}
	}

	/**
	 * Returns the largest itemPosition, or -1 when the table has no rows or the query fails. The
	 * count check comes first because Max over an empty table still returns one row, holding NULL,
	 * and reading that row would overwrite the -1. Max skips NULL positions, such as the engine
	 * row's.
	 */
	private int queryMaxPosition() {
		int iRet = -1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDatabaseHelper.getReadableDatabase();
			int widgetCount = getWidgetCount(db);
			if (widgetCount > 0) {
				cursor = db.rawQuery("select Max(itemPosition) as maxItemPosition from widget", new String[] {});

				final int maxItemPositionIndex = cursor.getColumnIndex("maxItemPosition");

				while (cursor.moveToNext()) {
					iRet = cursor.getInt(maxItemPositionIndex);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "queryMaxPosition Error|ex=" + ex);
		}
		closeCursor(cursor);
		closeDatabase(db);
		return iRet;
	}

	/**
	 * Counts every widget row, the engine row included, using the handle the caller passes in. It
	 * closes only its own cursor and leaves the handle open for the caller. It returns 0 on
	 * failure.
	 */
	private int getWidgetCount(SQLiteDatabase oDB) {
		int iRet = 0;
		Cursor cursor = null;
		try {
			cursor = oDB.rawQuery("select count(*) as itemCount from widget", new String[] {});

			final int itemCountIndex = cursor.getColumnIndex("itemCount");

			while (cursor.moveToNext()) {
				iRet = cursor.getInt(itemCountIndex);
			}
		} catch (Exception ex) {
			Log.e(TAG, "getWidgetCount Error|ex=" + ex);
		}
		closeCursor(cursor);
		return iRet;
	}

	/**
	 * Refreshes name, icon, version, installed folder and content from the entity, and stores
	 * updateTime in intUpdateTimes. Rows are matched by the widgetId argument, not by the entity's
	 * own uuid. The result is true even when no row matched.
	 */
	public boolean updateWidgetEntityVersion(WidgetEntity widgetEntity, String widgetId, String updateTime) {
		Log.v(TAG, "updateWidgetEntityVersion " + widgetEntity.getStrVersion() + " " + widgetId);
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("strName", widgetEntity.getStrName());
				values.put("strIcon", widgetEntity.getStrIcon());
				values.put("strVersion", widgetEntity.getStrVersion());
				values.put("intUpdateTimes", updateTime);
				values.put("strInstalledFolder",widgetEntity.getStrInstalledFolder());
				values.put("strContent",widgetEntity.getStrContent());
				db.update("widget", values, "strUuid=?", new String[] { widgetId });
				bRet = true;
			} catch (Exception e) {
				Log.e("saveWidgetManagerEntity", e.getMessage());
			}
			closeDatabase(db);
			return bRet;
		}
	}
	/**
	 * Changes only intUpdateTimes on rows whose strUuid is widgetId. The result is true even when
	 * no row matched.
	 */
	public boolean updateWidgetEntityDate(String widgetId, String updateTime) {
		Log.v(TAG, "updateWidgetEntityVersion " + updateTime + " " + widgetId);
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("intUpdateTimes", updateTime);
				db.update("widget", values, "strUuid=?", new String[] { widgetId });
				bRet = true;
			} catch (Exception e) {
				Log.e("saveWidgetManagerEntity", e.getMessage());
			}
			closeDatabase(db);
			return bRet;
		}
	}


	/**
	 * Lists widgets whose locationflag equals the argument, highest itemPosition first. There is
	 * no try block here, so a failed query or read is thrown to the caller instead of being
	 * logged. The entities carry no intallationDate, isEngine or scoring columns, because none of
	 * those are read.
	 */
	public LinkedList<WidgetEntity> getWidgetEntitys(String locationFlag) {
		LinkedList<WidgetEntity> widgetEntitys = new LinkedList<WidgetEntity>();
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from widget where locationflag=? order by itemPosition desc", new String[] { locationFlag });

			final int strName = cursor.getColumnIndex("strName");
			final int strUuid = cursor.getColumnIndex("strUuid");
			final int intCategoryId = cursor.getColumnIndex("intCategoryId");
			final int strRating = cursor.getColumnIndex("strRating");
			final int strIcon = cursor.getColumnIndex("strIcon");
			final int strContent = cursor.getColumnIndex("strContent");
			final int strFilename = cursor.getColumnIndex("strFilename");
			final int strInstalledFolder = cursor.getColumnIndex("strInstalledFolder");
			final int localpath = cursor.getColumnIndex("localpath");
			final int strUpdate = cursor.getColumnIndex("strUpdate");
			final int intUpdateTimes = cursor.getColumnIndex("intUpdateTimes");
			final int strVersion = cursor.getColumnIndex("strVersion");
			final int locationflag = cursor.getColumnIndex("locationflag");
			final int currentversion = cursor.getColumnIndex("currentversion");
			final int period = cursor.getColumnIndex("period");
			final int decrypt_required = cursor.getColumnIndex("decrypt_required");
			final int decrypt_algorithm = cursor.getColumnIndex("decrypt_algorithm");
			final int intWidth = cursor.getColumnIndex("intWidth");
			final int intHeight = cursor.getColumnIndex("intHeight");
			final int itemPosition = cursor.getColumnIndex("itemPosition");
			final int strAudio = cursor.getColumnIndex("strAudio");
			final int isPaid = cursor.getColumnIndex("isPaid");
			final int strPackageYM = cursor.getColumnIndex("packageYM");
			final int strSubCategoryId = cursor.getColumnIndex("subCategoryId");
			final int strYear= cursor.getColumnIndex("strYear");

			// Each row becomes a new entity. The list order follows the descending ORDER BY in the
			// query.
			while (cursor.moveToNext()) {
				WidgetEntity widgetEntity = new WidgetEntity();
				widgetEntity.setStrName(cursor.getString(strName));
				widgetEntity.setStrUuid(cursor.getString(strUuid));
				widgetEntity.setIntCategoryId(cursor.getInt(intCategoryId));
				widgetEntity.setStrRating(cursor.getString(strRating));
				widgetEntity.setStrIcon(cursor.getString(strIcon));
				widgetEntity.setStrContent(cursor.getString(strContent));
				widgetEntity.setStrFilename(cursor.getString(strFilename));
				widgetEntity.setStrInstalledFolder(cursor.getString(strInstalledFolder));
				widgetEntity.setLocalpath(cursor.getString(localpath));
				widgetEntity.setStrUpdate(cursor.getString(strUpdate));
				widgetEntity.setIntUpdateTimes(cursor.getString(intUpdateTimes));
				widgetEntity.setStrVersion(cursor.getString(strVersion));
				widgetEntity.setLocationflag(cursor.getString(locationflag));
				widgetEntity.setCurrentversion(cursor.getString(currentversion));
				widgetEntity.setPeriod(cursor.getString(period));
				widgetEntity.setDecrypt_required(cursor.getString(decrypt_required));
				widgetEntity.setDecrypt_algorithm(cursor.getString(decrypt_algorithm));
				widgetEntity.setIntWidth(cursor.getInt(intWidth));
				widgetEntity.setIntHeight(cursor.getInt(intHeight));
				widgetEntity.setItemPosition(cursor.getInt(itemPosition));
				widgetEntity.setStrAudio(cursor.getString(strAudio));
				widgetEntity.setIsPaid(cursor.getInt(isPaid));
				widgetEntity.setPackageYM(cursor.getString(strPackageYM));
				widgetEntity.setSubCategoryId(cursor.getString(strSubCategoryId));
				widgetEntity.setStrYear(cursor.getString(strYear));

				widgetEntitys.add(widgetEntity);
			}
			closeCursor(cursor);
			closeDatabase(db);
			return widgetEntitys;
		}
	}

	/**
	 * Returns an entity filled from the first row with that uuid, and never returns null. When no
	 * row matches, moveToFirst fails and the first read on the empty cursor throws. The error is
	 * logged and the blank entity is returned, so a missing widget cannot be told apart by a null
	 * check. itemPosition is not read here.
	 */
	public WidgetEntity getWidgetEntityByWidgetId(String widgetId) {
		synchronized (mDatabaseHelper) {
			Cursor cursor = null;
			WidgetEntity widgetEntity = new WidgetEntity();
			SQLiteDatabase db = null;
			try {
				db = mDatabaseHelper.getReadableDatabase();
				cursor = db.rawQuery("select * from widget where strUuid=?", new String[] { widgetId });
				cursor.moveToFirst();

				final int strName = cursor.getColumnIndex("strName");
				final int strUuid = cursor.getColumnIndex("strUuid");
				final int intCategoryId = cursor.getColumnIndex("intCategoryId");
				final int strRating = cursor.getColumnIndex("strRating");
				final int strIcon = cursor.getColumnIndex("strIcon");
				final int strContent = cursor.getColumnIndex("strContent");
				final int strFilename = cursor.getColumnIndex("strFilename");
				final int strInstalledFolder = cursor.getColumnIndex("strInstalledFolder");
				final int localpath = cursor.getColumnIndex("localpath");
				final int strUpdate = cursor.getColumnIndex("strUpdate");
				final int intUpdateTimes = cursor.getColumnIndex("intUpdateTimes");
				final int strVersion = cursor.getColumnIndex("strVersion");
				final int locationflag = cursor.getColumnIndex("locationflag");
				final int currentversion = cursor.getColumnIndex("currentversion");
				final int period = cursor.getColumnIndex("period");
				final int decrypt_required = cursor.getColumnIndex("decrypt_required");
				final int decrypt_algorithm = cursor.getColumnIndex("decrypt_algorithm");
				final int intWidth = cursor.getColumnIndex("intWidth");
				final int intHeight = cursor.getColumnIndex("intHeight");
				final int strAudio = cursor.getColumnIndex("strAudio");
				final int isPaid = cursor.getColumnIndex("isPaid");
				final int strPackageYM = cursor.getColumnIndex("packageYM");
				final int strSubCategoryId = cursor.getColumnIndex("subCategoryId");
				final int strYear= cursor.getColumnIndex("strYear");

				widgetEntity.setStrName(cursor.getString(strName));
				widgetEntity.setStrUuid(cursor.getString(strUuid));
				widgetEntity.setIntCategoryId(cursor.getInt(intCategoryId));
				widgetEntity.setStrRating(cursor.getString(strRating));
				widgetEntity.setStrIcon(cursor.getString(strIcon));
				widgetEntity.setStrContent(cursor.getString(strContent));
				widgetEntity.setStrFilename(cursor.getString(strFilename));
				widgetEntity.setStrInstalledFolder(cursor.getString(strInstalledFolder));
				widgetEntity.setLocalpath(cursor.getString(localpath));
				widgetEntity.setStrUpdate(cursor.getString(strUpdate));
				widgetEntity.setIntUpdateTimes(cursor.getString(intUpdateTimes));
				widgetEntity.setStrVersion(cursor.getString(strVersion));
				widgetEntity.setLocationflag(cursor.getString(locationflag));
				widgetEntity.setCurrentversion(cursor.getString(currentversion));
				widgetEntity.setPeriod(cursor.getString(period));
				widgetEntity.setDecrypt_required(cursor.getString(decrypt_required));
				widgetEntity.setDecrypt_algorithm(cursor.getString(decrypt_algorithm));
				widgetEntity.setIntWidth(cursor.getInt(intWidth));
				widgetEntity.setIntHeight(cursor.getInt(intHeight));
				widgetEntity.setStrAudio(cursor.getString(strAudio));
				widgetEntity.setIsPaid(cursor.getInt(isPaid));
				widgetEntity.setPackageYM(cursor.getString(strPackageYM));
				widgetEntity.setSubCategoryId(cursor.getString(strSubCategoryId));
				widgetEntity.setStrYear(cursor.getString(strYear));

			} catch (Exception ex) {
				Log.e(TAG, "getWidgetEntityByWidgetId Error|ex=" + ex);
			} finally {
				closeCursor(cursor);
				closeDatabase(db);
			}
			return widgetEntity;
		}

	}

	/**
	 * Removes the widget and closes its gap in the order by moving every row at or above its old
	 * position down one place. Example: deleting the row at 2 from 0..4 leaves 0 and 1, and 3 and
	 * 4 become 2 and 3. A second step removes the widget's miscellaneous rows even if the first
	 * step failed. The result reflects only the first step.
	 */
	public boolean deleteWidget(String widgetId) {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			Cursor oCursor = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				oCursor = db.rawQuery("select * from widget where strUuid=?", new String[] { widgetId });
				final int ColumnIndex = oCursor.getColumnIndex("itemPosition");
				// When widgetId is unknown, moveToNext finds no row and reading the position
				// throws. Nothing is deleted or shifted, the error is logged, and false is
				// returned, but the miscellaneous cleanup below still runs.
				oCursor.moveToNext();
				int iItemPos = oCursor.getInt(ColumnIndex);
				// The delete comes before the shift. Because the row is already gone, the >= test
				// can only catch position iItemPos itself if another row shares it.
				db.execSQL("delete from widget where strUuid=?", new Object[] { widgetId });
				String strSQL = "update widget set itemPosition = itemPosition - 1 where " + " itemPosition >= " + iItemPos ;
				db.execSQL(strSQL);
				bRet = true;
			} catch (Exception ex) {
				Log.e(TAG, "deleteWidget Error|ex=" + ex);
			}
			closeCursor(oCursor);
			closeDatabase(db);
			// Set back to null so that, if the next open throws, the closeDatabase at the end does
			// not close the first step's handle a second time.
			db = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				db.execSQL("delete from miscellaneous where widgetId=?", new Object[] { widgetId });
			} catch (Exception ex) {
				Log.e(TAG, "deleteWidget Error|ex=" + ex);
			}

			closeDatabase(db);
			return bRet;
		}
	}

	/**
	 * True when at least one widget row has that uuid. False when none does or the query fails.
	 * Only the strUuid column is fetched, since only the count is used.
	 */
	public boolean hasInstallationWidget(String UUid) {
		Log.v(TAG, "hasInstallationWidget");
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getReadableDatabase();
				String[] column = new String[] { "strUuid" };
				
				cursor = db.query("widget", column, "strUuid=?", new String[] { UUid }, null, null, null);
				Integer num = cursor.getCount();
				if (num > 0) {
					bRet = true;
				} else {
					bRet = false;
				}
			} catch (Exception e) {
				Log.e("hasInstallationWidget", e.getMessage());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return bRet;
		}
	}
	/**
	 * Sets isPaid to 1 for the uuid and reports nothing back. upDateCount writes a count into the
	 * same column, matched by installed folder.
	 */
	public void upDateIsPaid(String UUid) {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("isPaid", 1);
				db.update("widget", values, "strUuid=?", new String[] { UUid });
			} catch (Exception e) {
				Log.e("hasInstallationWidget", e.getMessage());
			}
			closeDatabase(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeDatabase(db, oldVersion, newVersion);
	}

	/**
	 * Opens, and creates if needed, the database right away, so onCreate or onUpgrade runs now
	 * instead of on the first query. Unlike the other methods, it leaves the handle open and takes
	 * no lock.
	 */
	public void initDataBase() {
		mDatabaseHelper.getWritableDatabase();
	}

	/**
	 * Returns the engine row as an entity. It returns null when no row is marked "engine" or the
	 * query fails. If several engine rows exist, the loop writes each one into the same entity, so
	 * the last row read wins.
	 */
	public WidgetEntity getWidgetManagerEntity() {
		synchronized (mDatabaseHelper) {
			Cursor cursor = null;
			WidgetEntity oRet = null;
			SQLiteDatabase db = null;
			try {
				db = mDatabaseHelper.getReadableDatabase();
				cursor = db.rawQuery("select * from widget where isEngine=?", new String[] { "engine" });

				final int strName = cursor.getColumnIndex("strName");
				final int strUuid = cursor.getColumnIndex("strUuid");
				final int intCategoryId = cursor.getColumnIndex("intCategoryId");
				final int strRating = cursor.getColumnIndex("strRating");
				final int strIcon = cursor.getColumnIndex("strIcon");
				final int strContent = cursor.getColumnIndex("strContent");
				final int strFilename = cursor.getColumnIndex("strFilename");
				final int strInstalledFolder = cursor.getColumnIndex("strInstalledFolder");
				final int localpath = cursor.getColumnIndex("localpath");
				final int strUpdate = cursor.getColumnIndex("strUpdate");
				final int intUpdateTimes = cursor.getColumnIndex("intUpdateTimes");
				final int strVersion = cursor.getColumnIndex("strVersion");
				final int locationflag = cursor.getColumnIndex("locationflag");
				final int currentversion = cursor.getColumnIndex("currentversion");
				final int intallationDate = cursor.getColumnIndex("intallationDate");
				final int isEngine = cursor.getColumnIndex("isEngine");
				final int intWidth = cursor.getColumnIndex("intWidth");
				final int intHeight = cursor.getColumnIndex("intHeight");
				final int strAudio = cursor.getColumnIndex("strAudio");
				final int isPaid = cursor.getColumnIndex("isPaid");
				final int strPackageYM = cursor.getColumnIndex("packageYM");
				final int strSubCategoryId = cursor.getColumnIndex("subCategoryId");

				// The entity is created only when at least one row exists, which is what lets null
				// mean that no engine row was found.
				if (cursor.getCount() > 0) {
					WidgetEntity widgetManagerEntity = new WidgetEntity();

					while (cursor.moveToNext()) {
						widgetManagerEntity.setStrName(cursor.getString(strName));
						widgetManagerEntity.setStrUuid(cursor.getString(strUuid));
						widgetManagerEntity.setIntCategoryId(cursor.getInt(intCategoryId));
						widgetManagerEntity.setStrRating(cursor.getString(strRating));
						widgetManagerEntity.setStrIcon(cursor.getString(strIcon));
						widgetManagerEntity.setStrContent(cursor.getString(strContent));
						widgetManagerEntity.setStrFilename(cursor.getString(strFilename));
						widgetManagerEntity.setStrInstalledFolder(cursor.getString(strInstalledFolder));
						widgetManagerEntity.setLocalpath(cursor.getString(localpath));
						widgetManagerEntity.setStrUpdate(cursor.getString(strUpdate));
						widgetManagerEntity.setIntUpdateTimes(cursor.getString(intUpdateTimes));
						widgetManagerEntity.setStrVersion(cursor.getString(strVersion));
						widgetManagerEntity.setLocationflag(cursor.getString(locationflag));
						widgetManagerEntity.setCurrentversion(cursor.getString(currentversion));
						widgetManagerEntity.setIntallationDate(cursor.getString(intallationDate));
						widgetManagerEntity.setIsEngine(cursor.getString(isEngine));
						widgetManagerEntity.setIntWidth(cursor.getInt(intWidth));
						widgetManagerEntity.setIntHeight(cursor.getInt(intHeight));
						widgetManagerEntity.setStrAudio(cursor.getString(strAudio));
						widgetManagerEntity.setIsPaid(cursor.getInt(isPaid));
						widgetManagerEntity.setPackageYM(cursor.getString(strPackageYM));
						widgetManagerEntity.setSubCategoryId(cursor.getString(strSubCategoryId));
					}

					oRet = widgetManagerEntity;
				}
			} catch (Exception ex) {
				Log.e(TAG, "getWidgetManagerEntity Error|ex=" + ex);
			}
			closeCursor(cursor);
			closeDatabase(db);
			return oRet;
		}
	}

	/**
	 * Reads a type-1 preference for a widget and key. When several rows match, the last one wins.
	 * A missing key, a stored NULL and a failed query all return "", so callers cannot tell them
	 * apart from a stored empty string.
	 */
	public String getPreferenceForKey(String sWId, String sKey) {
		synchronized (mDatabaseHelper) {
			Cursor cursor = null;
			String value = null;
			SQLiteDatabase db = null;
			try {
				db = mDatabaseHelper.getReadableDatabase();
				cursor = db.rawQuery("select value from miscellaneous where type=1 and widgetId=? and key=?", new String[] { sWId, sKey });
				final int index = cursor.getColumnIndex("value");
				while (cursor.moveToNext()) {
					value = cursor.getString(index);
				}

			} catch (Exception ex) {
				value = null;
				Log.e(TAG, "getPreferenceForKey Error|ex=" + ex);
			}
			closeCursor(cursor);
			closeDatabase(db);

			if (null == value) {
				value = "";
			}

			return value;
		}
	}

	/**
	 * Returns isPaid from the first row with that uuid, or 0 when there is none or the query
	 * fails. A widget that was never paid and an unknown uuid both give 0.
	 */
	public int searchIsPaid(String uuid) {
		Log.v(TAG, "searchIsPaid");
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			int ispaid = 0;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.rawQuery("select isPaid from widget where strUuid=? ", new String[] { uuid });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					final int index = cursor.getColumnIndex("isPaid");
					ispaid = cursor.getInt(index);
				}
			} catch (Exception e) {
				Log.e("saveAccountsPassword", e.getMessage());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return ispaid;
		}
	}

	/**
	 * Inserts or updates a type-1 preference in two steps. It reads any current value, then
	 * inserts when none was found and otherwise updates every matching row. The value comes before
	 * the key in the parameter list. A stored NULL reads as null and so leads to another insert,
	 * as does a failed read.
	 */
	public void setPreferenceForKey(String sWId, String sPreference, String sKey) {
		synchronized (mDatabaseHelper) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			String value = null;
			try {
				db = mDatabaseHelper.getReadableDatabase();
				cursor = db.rawQuery("select value from miscellaneous where type=1 and widgetId=? and key=?", new String[] { sWId, sKey });
				final int index = cursor.getColumnIndex("value");
				while (cursor.moveToNext()) {
					value = cursor.getString(index);
				}
			} catch (Exception ex) {
				Log.e(TAG, "setPreferenceForKey Error|ex=" + ex);
			}

			closeCursor(cursor);
			closeDatabase(db);
			// Cleared so that the closes at the end act only on handles opened in the second step.
			// Those from the first step were already closed just above.
			db = null;
			cursor = null;

			try {
				db = mDatabaseHelper.getWritableDatabase();
				if (value == null) {
					db.execSQL("insert into miscellaneous(widgetId,type,key,value,value1,value2) values(?,?,?,?,?,?)", new Object[] { sWId, 1, sKey, sPreference, "", "" });

				} else {
					ContentValues values = new ContentValues();
					values.put("value", sPreference);
					db.update("miscellaneous", values, "type=1 and widgetId=? and key=?", new String[] { sWId, sKey });
				}
			} catch (Exception ex) {
				Log.e(TAG, "setPreferenceForKey Error|ex=" + ex);
			}
			closeCursor(cursor);
			closeDatabase(db);
		}
	}

	/* Accounts Password */
	public boolean saveAccountsPassword(String password) {
		// Creates accountspassword the first time it is used, then keeps one row: it inserts when
		// the table is empty and otherwise overwrites password in every row. The result is true
		// once either statement has run.
		Log.v(TAG, "saveAccountsPassword");
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				db.execSQL("CREATE TABLE IF NOT EXISTS accountspassword (ID INTEGER PRIMARY KEY, password VARCHAR);");
				if (db.rawQuery("select * from accountspassword ", null).getCount() == 0) {
					db.execSQL("insert into accountspassword(password) values(?)", new Object[] { password });
				} else {
					db.execSQL("update accountspassword set password=?", new Object[] { password });
				}
				bRet = true;
			} catch (Exception e) {
				Log.e("saveAccountsPassword", e.getMessage());
			}
			closeDatabase(db);
			return bRet;
		}
	}

	/** 查询 所有的包中存在的话 */
	public int getIsUsedUuid(String packageYM) {
		// Counts the widgets whose packageYM equals the argument exactly. It returns 0 when there
		// are none or the query fails.
		Log.v(TAG, "searchIsPaid");
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			int size = 0;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.rawQuery("select strUuid from widget where packageYM=? ", new String[] { packageYM });
				if (cursor != null && cursor.getCount() > 0) {
					size = cursor.getCount();
				}
			} catch (Exception e) {
				Log.e("saveAccountsPassword", e.getMessage());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return size;
		}
	}

	/** 获取 所有APP的UUID的Array */
	public ArrayList<String> getStrUuidList(String packageYM) {
		// Splits the argument on commas and runs one query per piece, adding the matching uuids in
		// piece order. With a single bound value, "in (?)" acts like equality, so "a,b" gives the
		// rows of "a" followed by the rows of "b". Pieces are not trimmed, so "a, b" looks for "
		// b". Repeated pieces list their widgets again. A null argument throws at the split,
		// before the try.
		synchronized (mDatabaseHelper) {
			ArrayList<String> strUuid = new ArrayList<String>();
			int size = 0;
			String[] Array = packageYM.split(",");
			int count = Array.length;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				for (int j = 0; j < count; j++) {
					cursor = db.rawQuery("select strUuid from widget where packageYM in (?) ", new String[] { Array[j] });
					if (cursor != null && cursor.getCount() > 0) {
						size = cursor.getCount();
						// 遍历cursor。读取里面的strUUid
						cursor.moveToFirst();
						for (int i = 0; i < size; i++) {
							strUuid.add(cursor.getString(cursor.getColumnIndex("strUuid")));
							cursor.moveToNext();
						}
					}
					// Each cursor is closed before the next query replaces it. The close after the
					// loop then repeats on the last cursor, and closeCursor ignores any error from
					// that.
					closeCursor(cursor);
				}
			} catch (Exception e) {
				Log.e("saveAccountsPassword", e.getMessage());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return strUuid;
		}
	}

	/**
	 * 获取 传过来的packageYM 以外的所有APP的UUID的Array
	 */
	public ArrayList<String> getStrUuidListExcepetPackageYM(String packageYM) {
		// Returns the uuids of widgets whose packageYM differs from the argument. Rows where
		// packageYM is NULL, such as the engine row, are not returned, because NULL <> x is never
		// true in SQL.
		synchronized (mDatabaseHelper) {
			ArrayList<String> strUuid = new ArrayList<String>();
			int size = 0;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.rawQuery("select strUuid from widget where packageYM <>? ", new String[] { packageYM });
				if (cursor != null && cursor.getCount() > 0) {
					size = cursor.getCount();
					// 遍历cursor。读取里面的strUUid
					cursor.moveToFirst();
					for (int i = 0; i < size; i++) {
						strUuid.add(cursor.getString(cursor.getColumnIndex("strUuid")));
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Log.e("saveAccountsPassword", e.getMessage());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return strUuid;
		}
	}

	/**
	 * 获取 传过来的 根据任何条件查询出来的UUID的Array
	 * */
	public ArrayList<String> getStrUuidList(String searchKeyword, String value) {
		// searchKeyword is put into the SQL text as a column name, so it must name a column of
		// widget. Only value is bound. An unknown column makes the query fail, which is logged,
		// and an empty list is returned.
		synchronized (mDatabaseHelper) {
			ArrayList<String> strUuid = new ArrayList<String>();
			int size = 0;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.rawQuery("select strUuid from widget where " + searchKeyword + " in (?) ", new String[] { value });
				if (cursor != null && cursor.getCount() > 0) {
					size = cursor.getCount();
					// 遍历cursor。读取里面的strUUid
					cursor.moveToFirst();
					for (int i = 0; i < size; i++) {
						strUuid.add(cursor.getString(cursor.getColumnIndex("strUuid")));
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Log.e("getStrUuidList(a,b)", e.getMessage());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return strUuid;
		}
	}

	/**
	 * Returns the column strColumnName from the first row where searchKeyword equals value, both
	 * columns of widget. It returns "" when no row matches. A bad column name makes getColumnIndex
	 * return -1, the read fails and is logged, and "" is returned. A stored NULL comes back as
	 * null.
	 */
	public String getStringValue(String searchKeyword, String value, String strColumnName) {
		synchronized (mDatabaseHelper) {
			String strValue = "";
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.rawQuery("select * from widget where " + searchKeyword + " =? ", new String[] { value });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					strValue = cursor.getString(cursor.getColumnIndex(strColumnName));
				}
			} catch (Exception e) {
				Log.e("getStrUuidList(a,b)", e.getMessage());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return strValue;
		}
	}

	/**
	 * Writes count into isPaid on rows whose strInstalledFolder equals filePath. This is the same
	 * column upDateIsPaid sets to 1, so its value depends on which method wrote it last.
	 */
	public void upDateCount(String filePath, int count) {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("isPaid", count);
				db.update("widget", values, "strInstalledFolder=?", new String[] { filePath });
			} catch (Exception e) {
				Log.e("hasInstallationWidget", e.getMessage());
			}
			closeDatabase(db);
		}
	}

	/**
	 * Appends a row with an empty strVersion and ignores any error without logging it. After
	 * deleteForApk empties the table, the next insert gets ID 1, since SQLite gives an INTEGER
	 * PRIMARY KEY one more than the current largest. That is the row upDateApkEdition edits.
	 */
	public boolean saveToTB_apkEdition(String strURl, int isDownload, int isUpdata) {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				db.execSQL("insert into apkEdition(strURL,strVersion,isUpdata,isDownload) values(?,?,?,?)", new Object[] { strURl, "", isUpdata, isDownload });
				bRet = true;
			} catch (Exception e) {
			}
			closeDatabase(db);
			return bRet;
		}
	}

	/**
	 * Works in two modes. With a non-empty integrate, it stores integrate and master and
	 * recomputes status and isOver. With an empty integrate, it adds one to the stored times
	 * unless the times argument is -1. The argument's own value is otherwise ignored. A null
	 * integrate throws at equals, so the method logs and returns false.
	 */
	public boolean upDateWidget(String strUuid, String integrate, String master, int times, int isOver) {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				cursor = db.query("widget", null, "strUuid=?", new String[] { strUuid }, null, null, null);
				// If the uuid is unknown, the reads below fail and the method returns false
				// without writing anything.
				cursor.moveToFirst();
				if (!integrate.equals("")) {
					// integrate - 融合性
					values.put("integrate", integrate);
					values.put("master", master);
					// times - 次数
					int i = cursor.getInt(cursor.getColumnIndex("times"));
					// The band comes from the stored times: 0..3 gives 1, 4..6 gives 2, 7 or more
					// gives 3.
					int timesScore;
					if (i <= 3) {
						timesScore = 1;
					} else if (i > 3 && i <= 6) {
						timesScore = 2;
					} else {
						timesScore = 3;
					}

					// These are the values stored before this call, not the arguments just put
					// into values, so the score reflects the previous integrate and master.
					String strIntegrate = cursor.getString(cursor.getColumnIndex("integrate"));
					String strMaster = cursor.getString(cursor.getColumnIndex("master"));
					int isOverTemp = cursor.getInt(cursor.getColumnIndex("isOver")); // 默认是0
					int status = cursor.getInt(cursor.getColumnIndex("status"));

					// Example: stored integrate "30", master "25" and times 4 give 30+25+2 = 57,
					// which sets status 1 and raises isOver by one. A score below 50 changes
					// neither field. A non-numeric stored string throws here, so nothing is
					// written and false is returned.
					int score = Integer.parseInt(strIntegrate) + Integer.parseInt(strMaster) + timesScore;
					if (score < 100 && score >= 50) {
						values.put("status", 1);
						isOverTemp++;
						values.put("isOver", isOverTemp);
					} else if (score >= 100) {
						// Example: status 1 and isOver 3 with a score of 120 set isOver back to 1.
						// Status 0 and isOver 0 set isOver to 1. Both cases end with status 2.
						if (status == 1 && isOverTemp > 1) {
							values.put("isOver", 1);
						} else {
							isOverTemp++;
							values.put("isOver", isOverTemp);
						}
						values.put("status", 2);

					}
				} else {
					// The increment is taken from the value read just above, so two calls running
					// at once could not both read the same count while the lock is held.
					if (times != -1) {
						values.put("times", cursor.getInt(cursor.getColumnIndex("times")) + 1);
					}
				}
				// When integrate is empty and times is -1, values stays empty.
				// SQLiteDatabase.update rejects empty values with an exception, so the call logs
				// and returns false having changed nothing.
				db.update("widget", values, "strUuid=?", new String[] { strUuid });
				bRet = true;

			} catch (Exception e) {
				Log.e("upDateWidget", e.getMessage());
			}
			if (cursor != null) {
				closeCursor(cursor);
			}
			closeDatabase(db);
			return bRet;
		}
	}
	
	// 更新isOver
	public boolean upDateIsOver(String strUuid, int updataValue) {
		// Writes isOver directly for the uuid, without the score rules in upDateWidget. The result
		// is true even when no row matched.
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("isOver", updataValue);
				db.update("widget", values, "strUuid=?", new String[] { strUuid });
				bRet = true;
			} catch (Exception ex) {
				Log.e("DatabaseHelper upDateIsOver", "ERROR " + ex.getMessage());
			}
			closeDatabase(db);
			return bRet;
		}
	}
	
	// 更新status
	public boolean upDateStatus(String strUuid, int updataValue) {
		// Writes status directly for the uuid, without the score rules in upDateWidget. The result
		// is true even when no row matched.
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("status", updataValue);
				db.update("widget", values, "strUuid=?", new String[] { strUuid });
				bRet = true;
			} catch (Exception ex) {
				Log.e("DatabaseHelper upDateIsOver", "ERROR " + ex.getMessage());
			}
			closeDatabase(db);
			return bRet;
		}
	}

	/**
	 * Reads the column named by value, as an int, from the first row with that uuid. It returns 0
	 * when there is no row, the column is unknown, or the read fails. Errors are dropped without
	 * logging, so 0 is also what a failure looks like.
	 */
	public int searchIntegerValue(String strUuid, String value) {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			int isOverTemp = 0;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.query("widget", null, "strUuid=?", new String[] { strUuid }, null, null, null);
				cursor.moveToFirst();
				isOverTemp = cursor.getInt(cursor.getColumnIndex(value));
			} catch (Exception e) {
			}
			closeCursor(cursor);
			closeDatabase(db);
			return isOverTemp;
		}
	}

	/**
	 * Counts the rows whose strYear and strMonth both match. The count comes from the cursor's
	 * size, so the earlier moveToFirst has no effect on it. It returns 0 on failure.
	 */
	public int getAppCount(String age, String month) {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			int count = 0;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.query("widget", null, "strYear=? and  strMonth=?", new String[] { age,month}, null, null, null);
				cursor.moveToFirst();
				count = cursor.getCount();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			closeCursor(cursor);
			closeDatabase(db);
			return count;
		}
	}
	
	/**
	 * Lists widgets with the given strYear and one of three strMonth values, excluding the given
	 * packageYM. Rows with a NULL packageYM are left out too, since != never holds against NULL.
	 * The month work runs before the try, so a non-numeric month1 throws to the caller.
	 */
	public LinkedList<WidgetEntity> getWidgetEntity(String age , String month1,String packageYM){
		synchronized (mDatabaseHelper) {
			LinkedList<WidgetEntity> entity = new LinkedList<WidgetEntity>(); 
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String month2 = null;
			String month3 = null;
			// For "2", "5" and "8" the window is month1 to month1+2, so "5" gives 5, 6 and 7. Any
			// other value gives month1, month1+1 and "1", so "11" gives 11, 12 and 1, and "3"
			// gives 3, 4 and 1.
			if (month1.equals("2")||month1.equals("5")||month1.equals("8")) {
				 month2 = String.valueOf(Integer.valueOf(month1) + 1);
				 month3 = String.valueOf(Integer.valueOf(month1)+ 2) ;
			}else {
				 month2 = String.valueOf(Integer.valueOf(month1) + 1);
				 month3 = "1";
			}
			
			try {
				db = mDatabaseHelper.getReadableDatabase();
				cursor = db.query("widget", null, "strYear=? and packageYM !=? and (  strMonth=? or  strMonth=? or  strMonth=? )", new String[] {age,packageYM ,month1,month2,month3}, null, null, null);
				int strName = cursor.getColumnIndex("strName");
				final int strUuid = cursor.getColumnIndex("strUuid");
				final int intCategoryId = cursor.getColumnIndex("intCategoryId");
				final int strRating = cursor.getColumnIndex("strRating");
				final int strIcon = cursor.getColumnIndex("strIcon");
				final int strContent = cursor.getColumnIndex("strContent");
				final int strFilename = cursor.getColumnIndex("strFilename");
				final int strInstalledFolder = cursor.getColumnIndex("strInstalledFolder");
				final int localpath = cursor.getColumnIndex("localpath");
				final int strUpdate = cursor.getColumnIndex("strUpdate");
				final int intUpdateTimes = cursor.getColumnIndex("intUpdateTimes");
				final int strVersion = cursor.getColumnIndex("strVersion");
				final int locationflag = cursor.getColumnIndex("locationflag");
				final int currentversion = cursor.getColumnIndex("currentversion");
				final int period = cursor.getColumnIndex("period");
				final int decrypt_required = cursor.getColumnIndex("decrypt_required");
				final int decrypt_algorithm = cursor.getColumnIndex("decrypt_algorithm");
				final int intWidth = cursor.getColumnIndex("intWidth");
				final int intHeight = cursor.getColumnIndex("intHeight");
				final int strAudio = cursor.getColumnIndex("strAudio");
				final int isPaid = cursor.getColumnIndex("isPaid");
				final int strPackageYM = cursor.getColumnIndex("packageYM");
				final int strSubCategoryId = cursor.getColumnIndex("subCategoryId");
				while (cursor.moveToNext()) {
					WidgetEntity widgetEntity = new WidgetEntity();
					widgetEntity.setStrName(cursor.getString(strName));
					widgetEntity.setStrUuid(cursor.getString(strUuid));
					widgetEntity.setIntCategoryId(cursor.getInt(intCategoryId));
					widgetEntity.setStrRating(cursor.getString(strRating));
					widgetEntity.setStrIcon(cursor.getString(strIcon));
					widgetEntity.setStrContent(cursor.getString(strContent));
					widgetEntity.setStrFilename(cursor.getString(strFilename));
					widgetEntity.setStrInstalledFolder(cursor.getString(strInstalledFolder));
					widgetEntity.setLocalpath(cursor.getString(localpath));
					widgetEntity.setStrUpdate(cursor.getString(strUpdate));
					widgetEntity.setIntUpdateTimes(cursor.getString(intUpdateTimes));
					widgetEntity.setStrVersion(cursor.getString(strVersion));
					widgetEntity.setLocationflag(cursor.getString(locationflag));
					widgetEntity.setCurrentversion(cursor.getString(currentversion));
					widgetEntity.setPeriod(cursor.getString(period));
					widgetEntity.setDecrypt_required(cursor.getString(decrypt_required));
					widgetEntity.setDecrypt_algorithm(cursor.getString(decrypt_algorithm));
					widgetEntity.setIntWidth(cursor.getInt(intWidth));
					widgetEntity.setIntHeight(cursor.getInt(intHeight));
					widgetEntity.setStrAudio(cursor.getString(strAudio));
					widgetEntity.setIsPaid(cursor.getInt(isPaid));
					widgetEntity.setPackageYM(cursor.getString(strPackageYM));
					widgetEntity.setSubCategoryId(cursor.getString(strSubCategoryId));
					entity.add(widgetEntity);
				}
			} catch (Exception ex) {
				Log.e(TAG, "getWidgetEntity(,) Error|ex=" + ex);
			}finally {
				closeCursor(cursor);
				closeDatabase(db);
			}
			
			return entity;
		}
	}

	/**
	 * Returns strURL from the first apkEdition row whose isDownload is 0. It returns "" when there
	 * is none or on any error, and errors are not logged.
	 */
	public String searchIsDownload() {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			String strUrl = "";
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.query("apkEdition", null, "isDownload =0", null, null, null, null);
				cursor.moveToFirst();
				strUrl = cursor.getString(cursor.getColumnIndex("strURL"));
			} catch (Exception e) {
			}
			closeCursor(cursor);
			closeDatabase(db);
			return strUrl;
		}
	}

	/**
	 * Returns isDownload from whichever apkEdition row comes first. An empty table, a failure and
	 * a stored 0 all return 0.
	 */
	public int searchDownload() {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			int isDownload = 0;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.query("apkEdition", null, null, null, null, null, null);
				cursor.moveToFirst();
				isDownload = cursor.getInt(cursor.getColumnIndex("isDownload"));
			} catch (Exception e) {
			}
			closeCursor(cursor);
			closeDatabase(db);
			return isDownload;
		}
	}

	/**
	 * Returns strVersion from the first apkEdition row, which upDateApkEdition fills with the file
	 * name. It returns "" when the table is empty or the read fails.
	 */
	public String searchFileAPKname() {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			String strFileName = "";
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.query("apkEdition", null, null, null, null, null, null);
				cursor.moveToFirst();
				strFileName = cursor.getString(cursor.getColumnIndex("strVersion"));
			} catch (Exception e) {

			}
			closeCursor(cursor);
			closeDatabase(db);
			return strFileName;
		}
	}

	/**
	 * Removes every apkEdition row, so the next saveToTB_apkEdition row gets ID 1 again. Errors
	 * are ignored.
	 */
	public void deleteForApk() {
		SQLiteDatabase db = null;
		synchronized (mDatabaseHelper) {
			try {
				db = mDatabaseHelper.getWritableDatabase();
				db.delete("apkEdition", null, null);
			} catch (Exception e) {
			}
			closeDatabase(db);
		}
	}

	/**
	 * The table name is put into the SQL text. A failed query, including one for a table that does
	 * not exist, leaves isEmpty at true, so such a table reads as empty.
	 */
	public boolean isTableEmpty(String table) {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean isEmpty = true;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getReadableDatabase();
				cursor = db.rawQuery("select * from " + table, null);
				if (cursor.getCount() != 0) {
					isEmpty = false;
				}

			} catch (Exception e) {

			}
			closeCursor(cursor);
			closeDatabase(db);
			return isEmpty;
		}
	}

	/**
	 * -1 means leave the field as it is, and isUpdata takes precedence. (1, 1, "x") writes only
	 * isUpdata=1. (-1, 1, "x") writes isDownload=1 and strVersion="x". (-1, -1, any) leaves values
	 * empty, and update rejects that with an exception, which is logged. Only the row with ID 1 is
	 * changed.
	 */
	public void upDateApkEdition(int isUpdata, int isDownload, String fileName) {
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				if (isUpdata != -1) {
					values.put("isUpdata", isUpdata);
				} else {
					if (isDownload != -1) {
						values.put("isDownload", isDownload);
						values.put("strVersion", fileName);
					}
				}
				db.update("apkEdition", values, "ID=1", null);
			} catch (Exception e) {
				Log.e("hasInstallationWidget", e.getMessage());
			}
			closeDatabase(db);
		}
	}

	/**
	 * Deletes the database file named "widgetManager" through the context. It takes no lock and
	 * does not use the name passed to getInstance.
	 */
	public boolean deleteDatabase(Context context) {
			return context.deleteDatabase("widgetManager");
	}

	/**
	 * Skips the first size rows for the packageYM and returns the rest. Example: with five
	 * matching rows and size 3, the fourth and fifth are returned. A size of 0 or less returns
	 * every row. The query has no ORDER BY, so "first" follows whatever order SQLite returns.
	 * There is no try block, so failures reach the caller.
	 */
	public LinkedList<WidgetEntity> getWidgetEntitysByPackageYM(String packageYM,int size) {
		LinkedList<WidgetEntity> widgetEntitys = new LinkedList<WidgetEntity>();
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from widget where packageYM=?", new String[] { packageYM });

			final int strName = cursor.getColumnIndex("strName");
			final int strUuid = cursor.getColumnIndex("strUuid");
			final int intCategoryId = cursor.getColumnIndex("intCategoryId");
			final int strRating = cursor.getColumnIndex("strRating");
			final int strIcon = cursor.getColumnIndex("strIcon");
			final int strContent = cursor.getColumnIndex("strContent");
			final int strFilename = cursor.getColumnIndex("strFilename");
			final int strInstalledFolder = cursor.getColumnIndex("strInstalledFolder");
			final int localpath = cursor.getColumnIndex("localpath");
			final int strUpdate = cursor.getColumnIndex("strUpdate");
			final int intUpdateTimes = cursor.getColumnIndex("intUpdateTimes");
			final int strVersion = cursor.getColumnIndex("strVersion");
			final int locationflag = cursor.getColumnIndex("locationflag");
			final int currentversion = cursor.getColumnIndex("currentversion");
			final int period = cursor.getColumnIndex("period");
			final int decrypt_required = cursor.getColumnIndex("decrypt_required");
			final int decrypt_algorithm = cursor.getColumnIndex("decrypt_algorithm");
			final int intWidth = cursor.getColumnIndex("intWidth");
			final int intHeight = cursor.getColumnIndex("intHeight");
			final int itemPosition = cursor.getColumnIndex("itemPosition");
			final int strAudio = cursor.getColumnIndex("strAudio");
			final int isPaid = cursor.getColumnIndex("isPaid");
			final int strPackageYM = cursor.getColumnIndex("packageYM");
			cursor.getColumnIndex("subCategoryId");
			
			// 跳过前size条记录
			if(size > 1){
				for (int i = 0; i < size; i++) {
					cursor.moveToNext();
				}
			}else if(size == 1){
				cursor.moveToNext();
			}
			// subCategoryId and strYear are not copied into these entities, unlike in
			// getWidgetEntitysFilter.
			while (cursor.moveToNext()) {
				WidgetEntity widgetEntity = new WidgetEntity();
				widgetEntity.setStrName(cursor.getString(strName));
				widgetEntity.setStrUuid(cursor.getString(strUuid));
				widgetEntity.setIntCategoryId(cursor.getInt(intCategoryId));
				widgetEntity.setStrRating(cursor.getString(strRating));
				widgetEntity.setStrIcon(cursor.getString(strIcon));
				widgetEntity.setStrContent(cursor.getString(strContent));
				widgetEntity.setStrFilename(cursor.getString(strFilename));
				widgetEntity.setStrInstalledFolder(cursor.getString(strInstalledFolder));
				widgetEntity.setLocalpath(cursor.getString(localpath));
				widgetEntity.setStrUpdate(cursor.getString(strUpdate));
				widgetEntity.setIntUpdateTimes(cursor.getString(intUpdateTimes));
				widgetEntity.setStrVersion(cursor.getString(strVersion));
				widgetEntity.setLocationflag(cursor.getString(locationflag));
				widgetEntity.setCurrentversion(cursor.getString(currentversion));
				widgetEntity.setPeriod(cursor.getString(period));
				widgetEntity.setDecrypt_required(cursor.getString(decrypt_required));
				widgetEntity.setDecrypt_algorithm(cursor.getString(decrypt_algorithm));
				widgetEntity.setIntWidth(cursor.getInt(intWidth));
				widgetEntity.setIntHeight(cursor.getInt(intHeight));
				widgetEntity.setItemPosition(cursor.getInt(itemPosition));
				widgetEntity.setStrAudio(cursor.getString(strAudio));
				widgetEntity.setIsPaid(cursor.getInt(isPaid));
				widgetEntity.setPackageYM(cursor.getString(strPackageYM));
				widgetEntitys.add(widgetEntity);
			}
		closeCursor(cursor);
		closeDatabase(db);
		return widgetEntitys;
		}
	}

	// 利用query()获取 个分数 并拼成数据库
	public int setSum(String strUuid) {
		// Works out this call's score, adds it to the uuid's score already stored in scoreData,
		// and saves the sum, but returns only this call's part. Any failure before the save is
		// logged and returns 0, or the score worked out so far, with nothing saved. Example:
		// integrate 3, master 2 and times 5 give 3+2+2 = 7 and a score of 50. With 40 already
		// stored, 90 is saved and 50 is returned.
		synchronized (mDatabaseHelper) {
			int score = 0;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			Cursor cursor1 = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.query("widget", null, "strUuid=?", new String[] { strUuid }, null, null, null);
				cursor.moveToFirst();
				String strIntegrate = cursor.getString(cursor.getColumnIndex("integrate"));
				String strMaster = cursor.getString(cursor.getColumnIndex("master"));
				String strTimes = cursor.getString(cursor.getColumnIndex("times"));
				// 次数分数
				int times = Integer.valueOf(strTimes);
				int integrate = Integer.valueOf(strIntegrate);
				int master = Integer.valueOf(strMaster);
				int temp;
				// The times bonus uses the same bands as upDateWidget: under 4 adds 1, 4 to 6 adds
				// 2, 7 or more adds 3. Negative counts fall in the first band.
				if (times < 4) {
					temp = integrate + 1 + master;
				} else if (times > 3 && times < 7) {
					temp = integrate + 2 + master;
				} else {
					temp = integrate + 3 + master;
				}
				// A sum of 2 or less leaves the score at 0. For example, the defaults "0", "0"
				// with times 0 sum to 1.
				if (temp > 2) {
					score = (temp - 2) * 10;
				}
				// The cap at 100 applies only to this call's score. The total saved below is not
				// capped, so 100 plus a stored 80 saves 180.
				if (score > 100) {
					score = 100;
				}
				// uuid is the key of scoreData, so at most one row matches. With no row, scoreLast
				// stays 0 and the sum is just this call's score.
				cursor1 = db.rawQuery("select * from scoreData where uuid = ?", new String[] { strUuid });
				int scoreLast = 0;
				while (cursor1.moveToNext()) {
					scoreLast = Integer.valueOf(cursor1.getString(cursor1.getColumnIndex("score")));
				}
				int finalScore = score + scoreLast;
				// Called while this method still holds the lock and its own handle. saveScoreData
				// opens and closes a handle of its own, and the reentrant monitor lets it take the
				// same lock again.
				saveScoreData(strUuid, String.valueOf(finalScore));
			} catch (Exception ex) {
				Log.e(DatabaseHelper.TAG, "getSum:" + ex.toString());
			}
			closeCursor(cursor);
			closeCursor(cursor1);
			closeDatabase(db);
			return score;
		}
	}

	// 保存 分数
	public boolean saveScoreData(String uuid, String score) {
		// Inserts or updates by uuid, which is the key of scoreData, so there is at most one row
		// per widget. The score is stored as text. The result is true whenever the statement ran,
		// even if the update touched nothing.
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.rawQuery("select * from scoreData where uuid = ?",new String[] {uuid});
				if (cursor != null &&cursor.getCount() == 0) {
					db.execSQL("insert into scoreData(uuid,score) values(?,?)",new Object[] { uuid, score });
				} else if (cursor != null) {
					ContentValues values = new ContentValues();
					values.put("score", score);
					db.update("scoreData", values, "uuid=?",new String[] { uuid });
				}
				bRet = true;
			} catch (Exception ex) {
				Log.e(DatabaseHelper.TAG, "saveScoreData:" + ex.toString());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return bRet;
		}
	}

	// 通过uuid获取 分数
	public String getScoreFromDB(String uuid) {
		// Returns the stored score text for the uuid, or "" when there is none or the query fails.
		synchronized (mDatabaseHelper) {
			String bRet = "";
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.rawQuery("select * from scoreData where uuid = ?",new String[] { uuid });
				while (cursor.moveToNext()) {
					bRet = cursor.getString(cursor.getColumnIndex("score"));
				}
			} catch (Exception ex) {
				Log.e(DatabaseHelper.TAG, "getScoreFromDB:" + ex.toString());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return bRet;
		}
	}
	
	// 通过InstalledFolder 获取 uuid
	public String getStrUuidFromDB(String strInstalledFolder) {
		// Returns the uuid of the last widget whose installed folder matches. It returns "" when
		// none does or the query fails.
		synchronized (mDatabaseHelper) {
			String bRet = "";
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.rawQuery("select * from widget where strInstalledFolder = ?", new String[] { strInstalledFolder });
				while (cursor.moveToNext()) {
					bRet = cursor.getString(cursor.getColumnIndex("strUuid"));
				}
			} catch (Exception ex) {
				Log.e(DatabaseHelper.TAG, "getStrUuidFromDB:" + ex.toString());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return bRet;
		}
	}

	// UUID获取status
	public String getStatusFromTB_widget(String uuid) {
		// status is stored as INTEGER and read as text, so 2 comes back as "2". It returns "" when
		// no row matches, and null when the matching row's status is NULL, as with the engine row.
		synchronized (mDatabaseHelper) {
			String bRet = "";
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.rawQuery("select * from widget where strUuid = ?",new String[] { uuid });
				while (cursor.moveToNext()) {
					bRet = cursor.getString(cursor.getColumnIndex("status"));
				}
			} catch (Exception ex) {
				Log.e(DatabaseHelper.TAG, "getScoreFromDB:" + ex.toString());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return bRet;
		}
	}

	/** 从TB_scoreData表获取所有score */
	public ArrayList<String> getAllScoreFromTB_scoreData() {
		// Returns every stored score as text, in the order SQLite returns the rows. It returns an
		// empty list on failure.
		synchronized (mDatabaseHelper) {
			ArrayList<String> scoreList = new ArrayList<String>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.rawQuery("select * from scoreData ",null);
				final int strUuid = cursor.getColumnIndex("score");
				while (cursor.moveToNext()) {
					scoreList.add(cursor.getString(strUuid));
				}
			} catch (Exception ex) {
				Log.e(DatabaseHelper.TAG, "getAllScoreFromDB:" + ex.toString());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return scoreList;
		}
	}

	/** 从TB_scoreData表获取所有uuid */
	public ArrayList<String> getAllWidgetIdFromTB_scoreData() {
		// Returns every uuid in scoreData. There is no try block, so failures reach the caller.
		synchronized (mDatabaseHelper) {
			ArrayList<String> widgetIdList = new ArrayList<String>();
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from scoreData", null);
			final int strUuid = cursor.getColumnIndex("uuid");
			while (cursor.moveToNext()) {
				widgetIdList.add(cursor.getString(strUuid));
			}
			closeCursor(cursor);
			closeDatabase(db);
			return widgetIdList;
		}
	}
	
	/** 查询 status */
	public ArrayList<String> getAllWidgetStatus() {
		// Returns every widget's status as text, in ascending itemPosition. SQLite sorts NULL
		// first in ascending order, so a row with no position, such as one from
		// saveWidgetManagerEntity, comes at the front. There is no try block.
		synchronized (mDatabaseHelper) {
			ArrayList<String> statusList = new ArrayList<>();
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from widget order by itemPosition",null);
			while (cursor.moveToNext()) {
				statusList.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("status"))));
			}
			closeCursor(cursor);
			closeDatabase(db);
			return statusList;
		}
	}

	/** 根据年龄值获对应的WidgetEntity */
	public LinkedList<WidgetEntity> getWidgetEntitysFilter(int strYear , HashMap<String,Integer> list) {
		// A strYear of 0 means all widgets; the engine's own row, which the desktop keeps here,
		// is never one. An empty map keeps every row. Otherwise a row is kept only when its
		// subCategoryId maps to 1: {"a":1, "b":0} keeps only "a" rows.
		synchronized (mDatabaseHelper) {
			LinkedList<WidgetEntity> widgetEntitys = new LinkedList<WidgetEntity>();
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			Cursor cursor;
			// When strYear is set, the query filters by year alone. The engine row's strYear is
			// NULL and so can never match.
			if (strYear != 0) {
				cursor = db.rawQuery("select * from widget where strYear=? order by itemPosition desc", new String[] { String.valueOf(strYear) });
			} else {
				cursor = db.rawQuery("select * from widget where isEngine is null order by itemPosition desc", null);
			}

			final int strName = cursor.getColumnIndex("strName");
			final int strUuid = cursor.getColumnIndex("strUuid");
			final int intCategoryId = cursor.getColumnIndex("intCategoryId");
			final int strRating = cursor.getColumnIndex("strRating");
			final int strIcon = cursor.getColumnIndex("strIcon");
			final int strContent = cursor.getColumnIndex("strContent");
			final int strFilename = cursor.getColumnIndex("strFilename");
			final int strInstalledFolder = cursor.getColumnIndex("strInstalledFolder");
			final int localpath = cursor.getColumnIndex("localpath");
			final int strUpdate = cursor.getColumnIndex("strUpdate");
			final int intUpdateTimes = cursor.getColumnIndex("intUpdateTimes");
			final int strVersion = cursor.getColumnIndex("strVersion");
			final int locationflag = cursor.getColumnIndex("locationflag");
			final int currentversion = cursor.getColumnIndex("currentversion");
			final int period = cursor.getColumnIndex("period");
			final int decrypt_required = cursor.getColumnIndex("decrypt_required");
			final int decrypt_algorithm = cursor.getColumnIndex("decrypt_algorithm");
			final int intWidth = cursor.getColumnIndex("intWidth");
			final int intHeight = cursor.getColumnIndex("intHeight");
			final int itemPosition = cursor.getColumnIndex("itemPosition");
			final int strAudio = cursor.getColumnIndex("strAudio");
			final int isPaid = cursor.getColumnIndex("isPaid");
			final int strPackageYM = cursor.getColumnIndex("packageYM");
			final int strAge = cursor.getColumnIndex("strYear");
			final int strSubCategoryId = cursor.getColumnIndex("subCategoryId");

			while (cursor.moveToNext()) {

				// && binds tighter than ||, so a row passes when its subCategoryId maps to 1, or
				// when the map is empty. list.get unboxes its Integer for the == 1 test, so a key
				// mapped to null throws there. There is no try block, so such a failure reaches
				// the caller.
				if (list.containsKey(cursor.getString(strSubCategoryId)) && list.get(cursor.getString(strSubCategoryId)) == 1 || list.isEmpty()) {
					WidgetEntity widgetEntity = new WidgetEntity();
					widgetEntity.setStrName(cursor.getString(strName));
					widgetEntity.setStrUuid(cursor.getString(strUuid));
					widgetEntity.setIntCategoryId(cursor.getInt(intCategoryId));
					widgetEntity.setStrRating(cursor.getString(strRating));
					widgetEntity.setStrIcon(cursor.getString(strIcon));
					widgetEntity.setStrContent(cursor.getString(strContent));
					widgetEntity.setStrFilename(cursor.getString(strFilename));
					widgetEntity.setStrInstalledFolder(cursor.getString(strInstalledFolder));
					widgetEntity.setLocalpath(cursor.getString(localpath));
					widgetEntity.setStrUpdate(cursor.getString(strUpdate));
					widgetEntity.setIntUpdateTimes(cursor.getString(intUpdateTimes));
					widgetEntity.setStrVersion(cursor.getString(strVersion));
					widgetEntity.setLocationflag(cursor.getString(locationflag));
					widgetEntity.setCurrentversion(cursor.getString(currentversion));
					widgetEntity.setPeriod(cursor.getString(period));
					widgetEntity.setDecrypt_required(cursor.getString(decrypt_required));
					widgetEntity.setDecrypt_algorithm(cursor.getString(decrypt_algorithm));
					widgetEntity.setIntWidth(cursor.getInt(intWidth));
					widgetEntity.setIntHeight(cursor.getInt(intHeight));
					widgetEntity.setItemPosition(cursor.getInt(itemPosition));
					widgetEntity.setStrAudio(cursor.getString(strAudio));
					widgetEntity.setIsPaid(cursor.getInt(isPaid));
					widgetEntity.setPackageYM(cursor.getString(strPackageYM));
					widgetEntity.setStrYear(cursor.getString(strAge));
					widgetEntity.setSubCategoryId(cursor.getString(strSubCategoryId));
					widgetEntitys.add(widgetEntity);
				}
			}
		closeCursor(cursor);
		closeDatabase(db);
		return widgetEntitys;
		}
	}

	/** isJustDownload更新*/
	public boolean updateIsJustDownload(String uuid , int value) {
		// Writes value to isJustDownload for the uuid. The result is true even when no row
		// matched.
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				 values.put("isJustDownload", value);
				db.update("widget", values, "strUuid=?", new String[] { uuid });
				bRet = true;
			} catch (Exception ex) {
				Log.e("DatabaseHelper updateIsJustDownload", "ERROR " + ex.getMessage());
			}
			closeDatabase(db);
			return bRet;
		}
	}
	/**
	 * 根据某一年龄阶段下 某一个科目是否存在对应  widget，不存在时返回true
	 * @param strYear
	 * @param skill
	 * @return
	 */
	public boolean isSomeSkillOfAgeEmpty(int strYear,String skill) {
		// A strYear of 0 drops the year filter and checks the subject across all years. A failed
		// query leaves the result false, so an error reads as "not empty".
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			boolean bRet = false;
			Cursor cursor = null ;
			try {
				db = mDatabaseHelper.getReadableDatabase();
				if (strYear != 0) {
					cursor = db.rawQuery("select * from widget where strYear=? and subCategoryId=?", new String[] { String.valueOf(strYear),skill });
				} else {
					cursor = db.rawQuery("select * from widget where subCategoryId=?", new String[] { skill });
				}
				if (cursor.getCount() <= 0) {
					bRet = true;
				}
			} catch (Exception ex) {
				Log.e("DatabaseHelper isSomeSkillOfAgeEmpty", "ERROR " + ex.getMessage());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return bRet;
		}
	}
	
	/** 根据UUID查询PackageYM */
	public String getPackageYM(String uuid) {
		// Returns packageYM from the first row with that uuid. It returns "" when no row matches
		// or the read fails, and null when the stored value is NULL.
		synchronized (mDatabaseHelper) {
			String packageYM = "";
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getReadableDatabase();
				cursor = db.rawQuery("select * from widget where strUuid=?", new String[] { uuid });
				cursor.moveToFirst();
				packageYM = cursor.getString(cursor.getColumnIndex("packageYM"));
			} catch (Exception ex) {
				Log.e("DatabaseHelper getPackageYM", "ERROR " + ex.getMessage());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return packageYM;
		}
	}
	/** isJustDownload 查询 */
	public int getIsJustDownload(String uuid){
		// Returns isJustDownload from the first row with that uuid, or 0 when there is none or the
		// read fails.
		synchronized (mDatabaseHelper) {
			SQLiteDatabase db = null;
			int isJustDownload = 0;
			Cursor cursor = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				cursor = db.rawQuery("select * from widget where strUuid=? ", new String[] { uuid });
				cursor.moveToFirst();
				isJustDownload = cursor.getInt(cursor.getColumnIndex("isJustDownload"));
			} catch (Exception ex) {
				Log.e("DatabaseHelper", "getIsJustDownload" + ex.getMessage());
			}
			closeCursor(cursor);
			closeDatabase(db);
			return isJustDownload;
		}
	}
	/** 按key列查询widget表中trueValue列的整数值，无结果时返回-1 */
	public int getIntegerValueFromList(String key, String Searchvalue, String trueValue) {
		// key is put into the SQL text as a column name, and only Searchvalue is bound. When
		// several rows match, the last one wins. An unknown trueValue column gives index -1, the
		// first read fails and is logged, and -1 is returned.
		synchronized (mDatabaseHelper) {
			Cursor cursor = null;
			int value = -1;
			SQLiteDatabase db = null;
			try {
				db = mDatabaseHelper.getReadableDatabase();
				cursor = db.rawQuery("select * from widget  where " + key + "=?", new String[] { Searchvalue });
				final int index = cursor.getColumnIndex(trueValue);
				while (cursor.moveToNext()) {
					value = cursor.getInt(index);
				}
			} catch (Exception ex) {
				Log.e("AppsCenterDatabaseHelper", "getIntegerValueFromList::" + ex);
			}
			closeCursor(cursor);
			closeDatabase(db);
			return value;
		}
	}
}
