/*
 * Keeps the app center's local state in one SQLite database: a per-age grid of monthly barrier
 * rows, announcements, one user record, queued sensor uploads, pay packages and pay modes, the
 * DevelopCenter app list, download records, announcement clicks, purchases and the user's age and
 * skill settings. Callers obtain the single helper through getInstance, then call the table
 * methods on it. Each table method locks on that one instance, gets the database from the helper,
 * runs its SQL and, in nearly every case, closes the database again before it returns. Errors
 * inside the table methods are caught and logged, so callers see a false, an empty list or a
 * default value instead of an exception.
 */
package com.neusoft.neuapps.appsCenter.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.neusoft.neuapps.appsCenter.BarrierDataInfo;
import com.neusoft.neuapps.appsCenter.SeasonInfo;
import com.neusoft.neuapps.xml.DownLoadData;
import com.neusoft.neuapps.xml.XmlDevelopCenterList;
import com.neusoft.neuapps.xml.XmlPayModeList;
import com.neusoft.neuapps.xml.XmlPayPackageList;
import com.neusoft.neuapps.xml.XmlSensorDataStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * SQLiteOpenHelper subclass used as a process-wide singleton; the instance also serves as the lock
 * object for the synchronized blocks in the table methods.
 */
public class AppsCenterDatabaseHelper extends SQLiteOpenHelper
{   
    /**
     * Holds the single helper. Being volatile lets the unlocked null test in getInstance see a
     * fully built object. The table methods synchronize on this field, so calling one before
     * getInstance has set it throws NullPointerException from the synchronized statement itself.
     */
    public static volatile AppsCenterDatabaseHelper mDatabaseHelper = null;
       
    /**
     * Private, so the only way to get a helper is getInstance.
     */
    private AppsCenterDatabaseHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version)
    {
        super(context,name,factory,version);    
    }
    
    /**
     * Only the first call's context, name, factory and version take effect; later calls return the
     * existing helper and ignore their arguments. The outer null test skips the class lock once
     * the helper exists. The inner test stops two threads that both saw null from each building a
     * helper.
     */
    public static AppsCenterDatabaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        if (mDatabaseHelper == null)
        {
            synchronized (AppsCenterDatabaseHelper.class)
            {
                if (mDatabaseHelper == null)
                {
                    mDatabaseHelper = new AppsCenterDatabaseHelper(context,name,factory,version);
                }
            }
        }
        return mDatabaseHelper;
    }
       
    /**
     * Runs once, when the database file does not exist yet, and creates all eleven tables. Because
     * onUpgrade only logs, schema changes made here reach only databases created from scratch.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // One row per age and month. strAge and strMonth are TEXT, so lookups bind them as strings
        // such as "3" and "1". hasFinish and isLock are integer flags set by the barrier methods
        // below; getSeasonInfo expects twelve rows per age.
        db.execSQL("CREATE TABLE barrierData ("
                + "_id INTEGER PRIMARY KEY,"  
                + "strAge TEXT,"
                + "strMonth TEXT,"
                + "totalCount INTEGER,"
                + "doneCount INTEGER,"
                + "hasFinish INTEGER,"
                + "isLock INTEGER);");
        
        // _id is supplied by the caller in saveToTB_Announcements_UI rather than assigned
        // automatically, and picture holds raw image bytes.
        db.execSQL("CREATE TABLE tb_Announcements_UI (_id INTEGER PRIMARY KEY," 
                                                   + "announcementId TEXT," 
                                                   + "announcementType TEXT,"
                                                   + "contents TEXT,"
                                                   + "picture BLOB,"
                                                   + "urlLink TEXT,"
                                                   + "cycleTime TEXT);");
        // Meant to hold a single user row; saveTb_userdataInfo updates only the row whose _id is
        // 1.
        db.execSQL("CREATE TABLE tb_userdataInfo (_id INTEGER PRIMARY KEY,"  
                                                   + "userId TEXT,"  
                                                   + "money TEXT,"  
                                                   + "userIdIcon TEXT);"); 
        // Keyed by datetime, so a second insert with the same timestamp fails. isSent 1 marks a
        // row that getArrayListStringValueFromDB still returns; updateSendStatusFromArrayList sets
        // it to 0. No method here writes score, so rows keep the default -1.
        db.execSQL("CREATE TABLE tb_sensorData (datetime TEXT PRIMARY KEY,"
                                                   + "resolution TEXT,"
                                                   + "strXML TEXT,"
                                                   + "integrate TEXT,"
                                                   + "master TEXT,"
                                                   + "isSent INTEGER,"
                                                   + "strUuid TEXT,"
                                                   + "score INTEGER default -1);");
        // Keyed by payPackageId; every row carries its own newVersion, and getNewVersion reads it
        // from the first row only.
        db.execSQL("CREATE TABLE tb_PayPackageList (payPackageId TEXT PRIMARY KEY,"
                                              + "inventedMoney TEXT,"
                                              + "money TEXT,"
                                              + "icon TEXT,"
                                              + "newVersion TEXT);");
        // Keyed by payModeId; newVersion is stored per row but getPayModeListFromDB does not read
        // it back.
        db.execSQL("CREATE TABLE tb_PayModeList (payModeId TEXT PRIMARY KEY,"
                                              + "icon TEXT,"
                                              + "isOpen TEXT,"
                                              + "newVersion TEXT);");
        // Keyed by appId. sign splits the rows into two lists, sign 0 and sign not 0, which the
        // paging and cleanup methods treat separately; status starts at 0 and is changed through
        // updateTB_DevelopCenterList.
        db.execSQL("CREATE TABLE tb_DevelopCenterList (appId TEXT PRIMARY KEY,"
                                                   + "serialNumber TEXT,"
                                                   + "widgetId TEXT,"
                                                   + "appAge TEXT,"
                                                   + "skillName TEXT,"
                                                   + "appName TEXT,"
                                                   + "appPrice TEXT,"
                                                   + "appDescription TEXT,"
                                                   + "appIcon TEXT,"
                                                   + "appCutPicUrl TEXT,"
                                                   + "fileSize TEXT, "
                                                   + "version TEXT,"
                                                   + "totalCount TEXT,"
                                                   + "sign INTEGER,"
                                                   + "status INTEGER );");
        // datetime is built from the insert time plus the url in saveToTB_tb_DownloadOnlyApp.
        // isDownload 1 counts as downloading and 0 as completed for the download queries below.
        db.execSQL("CREATE TABLE tb_DownloadOnlyApp (datetime TEXT PRIMARY KEY,"
                                                   + "url TEXT,"
                                                   + "packageName TEXT,"
                                                   + "isDownload INTEGER,"
                                                   + "zipType TEXT,"
                                                   + "fileSize TEXT);");
        // The insert in saveToTB_userClickAnnouncement omits _id, so SQLite assigns it and the
        // same announcementId can appear in several rows.
        db.execSQL("CREATE TABLE tb_userClickAnnouncement (_id INTEGER PRIMARY KEY,"  
                + "announcementId TEXT,"  
                + "isSent INTEGER);"); 
        
        // Keyed by appId, but saveToTB_userBuyApp and deleteFromTB_userBuyApp can also find rows
        // by UUID.
        db.execSQL("CREATE TABLE tb_userBuyApp (appId TEXT PRIMARY KEY,"  
                + "UUID TEXT,"
                + "money TEXT,"
                + "downloadUrl TEXT,"
                + "status INTEGER);"); 

        // Holds one settings row with _id 1. Each skill column stores the value saved for one
        // two-digit key; the key-to-column pairing is fixed in saveTouserSetting and
        // getSkillFromUserSetting.
        db.execSQL("CREATE TABLE tb_userSetting (_id INTEGER PRIMARY KEY,"
                 + "age INTEGER,"
                 + "renzhi INTEGER,"
                 + "shenghuo INTEGER,"
                 + "yishu INTEGER,"
                 + "jiankang INTEGER,"
                 + "kexue INTEGER,"
                 + "shehui INTEGER,"
                 + "yuyan INTEGER);");
    }
    
    /**
     * Only logs. Raising the version passed to getInstance leaves existing tables and data
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion)
    {
        Log.e("AppsCenterDatabaseHelper", "onUpgrade");
    }
    
    /**
     * Opening a writable database makes onCreate run now if the file is new, instead of inside the
     * first table call. The database stays open until a later method closes it.
     */
    public void initDataBase()
    {
        mDatabaseHelper.getWritableDatabase();
    }
    
    /**
     * Appends one barrierData row for an age and month. Month "1" is stored with isLock 1 and
     * every other month with 0, so only the first month starts open by getSeasonInfo's reading.
     * Nothing prevents two rows for the same age and month, and each extra row shifts the list
     * positions that getSeasonInfo reads.
     */
    public boolean saveTobarrierData(String strAge, String strMonth, int totalCount, int doneCount, int hasDone)
    {
        boolean bRet = false;
        SQLiteDatabase db = null;
        // The whole open, insert and close runs under the instance lock, so no other table method
        // can close the shared connection halfway through.
        synchronized(mDatabaseHelper)
        {
        
            int isLock = 0;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                // A null strMonth throws here; the catch logs it and the method returns false
                // without inserting.
                if(strMonth.equals("1"))
                {
                    isLock = 1;
                }
                db.execSQL("insert into barrierData(strAge,strMonth,totalCount,doneCount,hasFinish,isLock)"
                            + " values(?,?,?,?,?,?)",
                        new Object[] { strAge, strMonth, totalCount, doneCount, hasDone,isLock });
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "" + ex );
            } 
            // Runs after the catch as well, so the connection is closed on success and on failure
            // alike.
            closeDatabase(db);
            return bRet;
        } 
    }
    
    /**
     * Reads every barrierData row for one age into a list in the order SQLite returns them (no
     * ORDER BY), then folds them into four SeasonInfo entries of three rows each. It expects
     * twelve rows: with fewer, a get past the end throws, the exception is logged, and the caller
     * receives only the seasons added before it.
     */
    public ArrayList<SeasonInfo> getSeasonInfo(String age)
    {
        ArrayList<BarrierDataInfo> ba = new ArrayList<BarrierDataInfo>();
        ArrayList<SeasonInfo> ret = new ArrayList<SeasonInfo>();
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                cursor = db.query("barrierData", null, "strAge=?", new String[] {age}, null, null, null);
                while (cursor.moveToNext())
                {
                    BarrierDataInfo b = new BarrierDataInfo();
                    // The counts are read as strings and parsed; a NULL or non-numeric value
                    // throws and ends the method through the catch.
                    b.age = Integer.parseInt(cursor.getString(cursor.getColumnIndex("strAge")));
                    b.month = Integer.parseInt(cursor.getString(cursor.getColumnIndex("strMonth")));
                    b.totalSize = Integer.parseInt(cursor.getString(cursor.getColumnIndex("totalCount")));
                    b.doneCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("doneCount")));
                    b.hasFinish = Integer.parseInt(cursor.getString(cursor.getColumnIndex("hasFinish")));
                    // A stored isLock of 0 becomes true here and any other value false, so the 1
                    // written for finished or first months reads as unlocked.
                    b.isLock = Integer.parseInt(cursor.getString(cursor.getColumnIndex("isLock"))) == 0 ? true : false;
                    ba.add(b);
                }
                SeasonInfo s;
                // Season i sums list positions 3i+1 to 3i+3. For i = 0 that is positions 1, 2, 3;
                // i = 1 gives 4, 5, 6; i = 2 gives 7, 8, 9. With rows in month order 1 to 12 those
                // are months 2-4, 5-7 and 8-10.
                for (int i = 0; i < 3; i++)
                {
                    s = new SeasonInfo();
                    s.seasonId = i;
                    s.fixCount = ba.get(0 + i * 3 + 1).doneCount + ba.get(0 + i * 3 + 2).doneCount
                            + ba.get(0 + i * 3 + 3).doneCount;
                    s.totalCount = ba.get(0 + i * 3 + 1).totalSize + ba.get(0 + i * 3 + 2).totalSize
                            + ba.get(0 + i * 3 + 3).totalSize;
                    // A season counts as locked unless its done total equals its required total.
                    // Example: doneCounts 2, 3, 1 against totals 2, 3, 4 give 6 against 9, so
                    // isLock is true; 2, 3, 4 would give 9 against 9 and false.
                    s.isLock = s.fixCount == s.totalCount?false : true; 
                    ret.add(s);
                }
                // 第四季由第11、12个月和第1个月组成
                s = new SeasonInfo();
                // The last season takes list positions 10, 11 and 0, so across the four seasons
                // each of positions 0 to 11 is used exactly once.
                s.seasonId = 3;
                s.fixCount = ba.get(10).doneCount + ba.get(11).doneCount + ba.get(0).doneCount;
                s.totalCount = ba.get(10).totalSize + ba.get(11).totalSize + ba.get(0).totalSize;
                s.isLock = s.fixCount == s.totalCount?false : true; 
                ret.add(s);
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getSeasonInfo:" + ex.toString());
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
               
        
        return ret;
    }
    
    /**
     * Adds one to doneCount for a single age and month by reading the row, adding one and writing
     * it back, all under the instance lock so two callers cannot both read the same old count.
     * Returns true only when the new count reaches totalCount; otherwise the increment is still
     * written but the method returns false.
     */
    public boolean upDateBarrierDoneCount(String age, String month)
    {
        boolean bRet = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                ContentValues values = new ContentValues();

                cursor = db.query("barrierData", null, "strAge=? and  strMonth=?", new String[] {age,month}, null, null, null);
                // The return of moveToFirst is not checked; when no row matches, getInt throws,
                // the catch logs it and the method returns false with nothing changed.
                cursor.moveToFirst();
                // Example: stored doneCount 4 gives doneTimes 5.
                int doneTimes = cursor.getInt(cursor.getColumnIndex("doneCount")) + 1;
                values.put("doneCount", doneTimes);
                db.update("barrierData", values, "strAge=? and  strMonth=?", new String[] {age,month});
                // totalCount comes from the cursor read before the update. The test is equality,
                // so with totalCount 5 the finish step runs when the count moves from 4 to 5 but
                // not on later calls that take it to 6 or beyond.
                if(doneTimes == cursor.getInt(cursor.getColumnIndex("totalCount")))
                {
                    // Marks the month finished and sets isLock 1, which getSeasonInfo reads as
                    // unlocked.
                    ContentValues values2 = new ContentValues();//将已完成此年龄段的结果填入数据库
                    values2.put("hasFinish", 1);
                    values2.put("isLock", 1);
                    db.update("barrierData", values2, "strAge=? and  strMonth=?", new String[] {age,month});
                    bRet = true;
                    
                    // 需要将此年龄段之后的其它年龄段一并解锁
                    int i_month = Integer.parseInt(month) + 1;
                    // For any month below 12, the following months are marked finished and
                    // unlocked one by one, stopping after the first month whose totalCount is not
                    // 0. Example: finishing month 3 while months 4 and 5 have totalCount 0 and
                    // month 6 has 8 marks months 4, 5 and 6, then stops, so empty months are
                    // passed over and the next month with work is opened.
                    if(!month.equals("12"))
                    {
                        for(int i = i_month;i < 13; ++i)
                        {
                            String s = String.valueOf(i);
                            Cursor cursor1 = db.query("barrierData", null, "strAge=? and  strMonth=?", new String[] {age,s}, null, null, null);
                            // A missing row for a later month makes the getInt below throw after
                            // its update; the catch ends the cascade and the method still returns
                            // true because bRet was already set.
                            cursor1.moveToFirst();

                            ContentValues values1 = new ContentValues();//将已完成此年龄段的结果填入数据库
                            values1.put("hasFinish", 1);
                            values1.put("isLock", 1);
                            db.update("barrierData", values1, "strAge=? and  strMonth=?", new String[] {age,s});
                            bRet = true;
                            if(cursor1.getInt(cursor1.getColumnIndex("totalCount")) != 0){
                                closeCursor(cursor1);
                                break;
                            }
                            closeCursor(cursor1);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("upDateBarrierDoneCount", e.getMessage());
            }

            // closeCursor already ignores null; the inner cursors are closed inside the loop, only
            // this outer one is closed here.
            if(cursor!=null)
                closeCursor(cursor);
            
            closeDatabase(db);
        }

        return bRet;
    }
    
    /**
     * Handles an age whose first month has nothing to do. When month 1 has totalCount 0 it is
     * marked finished and unlocked, and the same cascade as in upDateBarrierDoneCount runs from
     * month 2 up to and including the first month with a nonzero totalCount. Returns true when
     * month 1 was empty and the cascade started; a month 1 with work, or no month-1 row at all,
     * leaves the table untouched and returns false.
     */
    public boolean selectFirstMonth(String age)
    {
        boolean bRet = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getWritableDatabase();

                cursor = db.query("barrierData", null, "strAge=? and  strMonth=?", new String[] {age,"1"}, null, null, null);
                // With no month-1 row this cursor is empty and the getInt below throws, which the
                // catch turns into a false result.
                cursor.moveToFirst();
                //若年龄段为空，全部解锁
                if(cursor.getInt(cursor.getColumnIndex("totalCount"))==0){
                    ContentValues values2 = new ContentValues();//将已完成此年龄段的结果填入数据库
                    values2.put("hasFinish", 1);
                    values2.put("isLock", 1);
                    db.update("barrierData", values2, "strAge=? and  strMonth=?", new String[] {age,"1"});
                    // Example: months 2 and 3 with totalCount 0 and month 4 with 6 leave months 1
                    // to 4 marked finished and unlocked.
                    for(int i = 2 ;i < 13; ++i)
                    {
                        String s = String.valueOf(i);
                        Cursor cursor1 = db.query("barrierData", null, "strAge=? and  strMonth=?", new String[] {age,s}, null, null, null);
                        cursor1.moveToFirst();

                        ContentValues values1 = new ContentValues();//将已完成此年龄段的结果填入数据库
                        values1.put("hasFinish", 1);
                        values1.put("isLock", 1);
                        db.update("barrierData", values1, "strAge=? and  strMonth=?", new String[] {age,s});
                        bRet = true;
                        if(cursor1.getInt(cursor1.getColumnIndex("totalCount")) != 0){
                            closeCursor(cursor1);
                            break;
                        }
                        closeCursor(cursor1);
                    }
                }
                
            }
            catch (Exception e)
            {
                Log.e("upDateBarrierDoneCount", e.getMessage());
            }
            if(cursor!=null)
                closeCursor(cursor);
            closeDatabase(db);
        }
        return bRet;
    }

    /**
     * Sets column key to value on every row of table whose searchword column equals searchValue.
     * The table and column names are joined into the SQL text and only searchValue is bound, so
     * they must name an existing table and columns. Returns true once the update has run, even if
     * it matched no rows.
     */
    public boolean updateIntegerValueFromTable(String table,String key, int value,String searchword,String searchValue)
    {
        boolean bRet = false;
        synchronized (mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                
                ContentValues values = new ContentValues();
                values.put(key, value);
                db.update(table, values, searchword + "=?", new String[]{searchValue});
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "updateIntegerValueFromTable:" + ex );
            }
            closeDatabase(db);
            return bRet;
        }      
    }
    
    /**
     * Same as updateIntegerValueFromTable but stores a string; a null value is written as SQL
     * NULL.
     */
    public boolean updateStringValueFromTable(String table,String key, String value,String searchword,String searchValue)
    {
        boolean bRet = false;
        synchronized (mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                
                ContentValues values = new ContentValues();
                values.put(key, value);
                db.update(table, values, searchword + "=?", new String[]{searchValue});
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "updateStringValueFromTable:" + ex );
            }
            closeDatabase(db);
            return bRet;
        }      
    }
    
    /**
     * Errors on close are ignored. null means the open failed before db was set. After this close,
     * the helper's next getReadableDatabase or getWritableDatabase call opens the file again.
     */
    private void closeDatabase(SQLiteDatabase oDatabase)
    {
        if (oDatabase != null)
        {
            try
            {
                oDatabase.close();
            }
            catch(Exception ex){}
        }
    }
    /**
     * Scans the whole table and returns column key from the last row, or "" when the table is
     * empty. Example: three rows holding "a", "b", "c" give "c". A key that is not a column yields
     * index -1, getString then throws on the first row, and the exception is dropped without a
     * log, so "" is returned.
     */
    public String getStringValueFromDB(String table,String key)
    {
        String value = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from " + table,null);
                int index = cursor.getColumnIndex(key);
            
                while(cursor.moveToNext())
                {
                    value = cursor.getString(index);
                }
            }
            catch (Exception ex)
            {
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        return value; 
    }
    
    /**
     * Integer version of getStringValueFromDB: the last row's value wins, 0 when the table is
     * empty or the read fails, and failures are logged.
     */
    public int getIntegantValueFromDB(String table,String key)
    {
        int value = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (mDatabaseHelper)
        {
            
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from " + table,null);
                int index = cursor.getColumnIndex(key);
            
                while(cursor.moveToNext())
                {
                    value = cursor.getInt(index);
                }
                
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
            return value; 
        }        
    }
  
    /**
     * Answers by running a full select and checking the row count. If the query fails, for example
     * for a table that does not exist, the initial true is returned.
     */
    public boolean isTableEmpty(String table)
    {
        boolean isEmpty = true;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from " + table,null);
                if(cursor.getCount() == 0)
                {
                    isEmpty = true;
                }
                else
                {
                    isEmpty = false;
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
            return isEmpty; 
        }        
    }
    
    /**
     * Static because it touches no instance state; errors on close are ignored so cleanup after a
     * failed query cannot throw.
     */
    private static void closeCursor(Cursor oCursor)
    {
        if (oCursor != null)
        {
            try
            {
                oCursor.close();
            }
            catch (Exception ex)
            {
            }
        }
    }
    
    //删除之前公告
    public boolean deleteTB_Announcements_UI()
    {
        // Clears all announcements. The row count only decides whether delete runs, so the result
        // is true both when rows were removed and when the table was already empty.
        boolean bRet = false;
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                cursor = db.query("tb_Announcements_UI",null,null,null,null,null,null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    db.delete("tb_Announcements_UI",null,null);
                }
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "deleteTB_Announcements_UI:" + ex.toString());
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        return bRet;
    }
    
    // 保存新的公告
    public boolean saveToTB_Announcements_UI(int id, String announcementId, String announcementType, String contents, byte[] picture, String urlLink, String cycleTime)
    {
        // Inserts one announcement under the caller's _id. Re-saving an id that is still stored
        // violates the primary key and returns false, so reloading the same ids works only after
        // deleteTB_Announcements_UI.
        boolean bRet = false;
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                db.execSQL(
                        "insert into tb_Announcements_UI(_id,announcementId,announcementType,contents,picture,urlLink,cycleTime) values(?,?,?,?,?,?,?)",
                        new Object[] { id, announcementId, announcementType, contents, picture, urlLink, cycleTime });
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "saveToTB_Announcements_UI:" + ex.toString());
            }
            closeDatabase(db);
        }
        return bRet;
    }
    
    /**
     * Returns column trueValue from the last row of table whose key column equals Searchvalue, or
     * "" when none match. Example: table "tb_DevelopCenterList", key "appId", Searchvalue "42",
     * trueValue "appName" returns that app's name. table and key are joined into the SQL text;
     * only Searchvalue is bound.
     */
    public String getStringValueFromList(String table,String key,String Searchvalue,String trueValue)
    {
        String value = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from " + table + " where " + key + "=?",new String[]{Searchvalue});
            
                int index = cursor.getColumnIndex(trueValue);
                
            
                while(cursor.moveToNext())
                {
                    value = cursor.getString(index);
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getStringValueFromList::" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        return value; 
    }
    
    /**
     * Deletes the database file by the fixed name db_appsmanager through Context and returns
     * Context's result. It takes no lock and leaves mDatabaseHelper set.
     */
    public boolean deleteDatabase(Context context)
    {
        return context.deleteDatabase("db_appsmanager");
    }
    
    // 删除表的数据
    public boolean dropTableData(String tablename)
    {
        // Deletes every row of tablename while keeping the table itself; returns false if the
        // statement throws, for example for an unknown table.
        boolean bRet = false;
        synchronized (mDatabaseHelper)
        {
            String sql = "delete from " + tablename;
            try
            {
                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                db.execSQL(sql);
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "dropTableData:" + ex );
            }
            
            return bRet;
        }
    }
    
    /**
     * Like getStringValueFromList but reads an int; the default -1 lets a caller tell "no matching
     * row" apart from a stored 0.
     */
    public int getIntegerValueFromList(String table, String key, String Searchvalue, String trueValue)
    {
        int value = -1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from " + table + " where " + key + "=?", new String[]{Searchvalue});
                
                int index = cursor.getColumnIndex(trueValue);
                
                
                while(cursor.moveToNext())
                {
                    value = cursor.getInt(index);
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getIntegerValueFromList::" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        return value; 
    }

    // 从数据库中获取公告数据
    public ArrayList<Announcements> getAnnouncementsData()
    {
        // Returns every stored announcement, picture bytes included, in cursor order; _id is not
        // copied into the objects. An empty table or a failed read gives an empty list.
        ArrayList<Announcements> value = new ArrayList<Announcements>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from tb_Announcements_UI",null);
                if(cursor != null && cursor.getCount() > 0 )
                {
                    while(cursor.moveToNext())
                    {
                        Announcements data = new Announcements();
                        data.announcementId = cursor.getString(cursor.getColumnIndex("announcementId"));
                        data.announcementType = cursor.getString(cursor.getColumnIndex("announcementType"));
                        data.contents = cursor.getString(cursor.getColumnIndex("contents"));
                        data.urlLink = cursor.getString(cursor.getColumnIndex("urlLink"));
                        data.picture = cursor.getBlob(cursor.getColumnIndex("picture"));
                        data.cycleTime = cursor.getString(cursor.getColumnIndex("cycleTime"));
                        value.add(data);
                    }
                }
                
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getAnnouncementsData:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        
        return value;
    }
    
    /*
     * 添加用户的基本信息
     */
    public boolean saveTb_userdataInfo(int id, String userId, String money, String userIdIcon)
    {
        // Keeps a single user row: when the table is empty the row is inserted under the caller's
        // id, otherwise the row whose _id is 1 has userId, money and userIdIcon replaced. The
        // update matches only _id 1, so a row first inserted under another id is not changed by
        // later saves.
        boolean bRet = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                cursor = db.rawQuery("select userId from tb_userdataInfo", null);
                if (cursor != null && cursor.getCount() == 0)
                {
                    db.execSQL(
                            "insert into tb_userdataInfo(_id,userId,money,userIdIcon) values(?,?,?,?)",
                            new Object[] { id, userId, money, userIdIcon });
                }
                else
                {
                    if (cursor != null)
                    {
                        ContentValues values = new ContentValues();
                        values.put("userId", userId);
                        values.put("money", money);
                        values.put("userIdIcon", userIdIcon);
                        db.update("tb_userdataInfo", values, "_id" + "=1", null);
                    }
                }
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "saveTb_userdataInfo:" + ex.toString() );
            }
            closeCursor(cursor);
            closeDatabase(db);
        }                
        return bRet;
    }
    
    // 从userdataInfo表中取值
    public String getStringValueFromTb_userdataInfo(String key)
    {
        // Returns column key from the first user row, or "" when the table is empty or key is not
        // a column. isTableEmpty runs inside this method's lock, which Java allows because the
        // lock is reentrant; it opens and closes the database itself before this method opens it
        // again.
        String strUserId = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            if (!isTableEmpty("tb_userdataInfo"))
            {
                try
                {
                    db = mDatabaseHelper.getReadableDatabase();
                    cursor = db.rawQuery("select * from tb_userdataInfo", null);
                    cursor.moveToFirst();
                    strUserId = cursor.getString(cursor.getColumnIndex(key));
                }
                catch (Exception ex)
                {
                    Log.e("AppsCenterDatabaseHelper", "getStringValueFromTb_userdataInfo::" + ex );
                }
                closeCursor(cursor);   
                closeDatabase(db);
            }
        }        
        return strUserId;
    }
    
    // 将未发送的sensor数据从数据库中取出来
    public ArrayList<XmlSensorDataStruct> getArrayListStringValueFromDB(String table, String key,String key1)
    {
        // Returns every row of table whose isSent is 1, meaning sensor rows not yet marked by
        // updateSendStatusFromArrayList. key names the XML column and key1 the timestamp column,
        // while integrate, master and strUuid are read by fixed names, so table must have those
        // columns. strUuid ends up in mWidgetId.
        ArrayList<XmlSensorDataStruct> value = new ArrayList<XmlSensorDataStruct>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        { 
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from " + table + " where isSent=?",new String[]{"1"});
    
                while (cursor.moveToNext())
                {
                    XmlSensorDataStruct data = new XmlSensorDataStruct();
                    data.mDateTime = cursor.getString(cursor.getColumnIndex(key1));
                    data.mXmlStr = cursor.getString(cursor.getColumnIndex(key));
                    data.mIntegrate = cursor.getString(cursor.getColumnIndex("integrate"));
                    data.mMaster = cursor.getString(cursor.getColumnIndex("master"));
                    data.mWidgetId = cursor.getString(cursor.getColumnIndex("strUuid"));
                    value.add(data);
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getArrayListStringValueFromDB:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        
        return value;
    }
    
    // 将数据保存到sensor数据表中
    public boolean saveToTB_sensorData(String datetime, String resolution, String xml, String integrate, String master,int isSent,String widgetId)
    {
        // Inserts one sensor record. isSent is written as the constant 1, not the isSent argument,
        // so every new record starts out pending for getArrayListStringValueFromDB. widgetId is
        // stored in strUuid. A datetime already present is rejected by the primary key and the
        // method returns false.
        boolean bRet = false;
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                db.execSQL(
                        "insert into tb_sensorData(datetime,resolution,strXML,integrate,master,isSent,strUuid) values(?,?,?,?,?,?,?)",
                        new Object[] {datetime, resolution, xml, integrate, master,1,widgetId });
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "saveToTB_sensorData:" + ex ); 
            }
            closeDatabase(db);
        }        
        return bRet;
    }
    
    public boolean saveToTB_PayPackageList(String payPackageId, String inventedMoney, String money, String icon, String newVersion)
    {
        // Inserts one pay package; an existing payPackageId is rejected by the primary key and the
        // method returns false, so replacing the list goes through deleteTB_PayPackageList first.
        boolean bRet = false;
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                db.execSQL(
                        "insert into tb_PayPackageList(payPackageId,inventedMoney,money,icon,newVersion) values(?,?,?,?,?)",
                        new Object[] {payPackageId, inventedMoney, money, icon, newVersion});
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "saveToTB_sensorData:" + ex ); 
            }
            closeDatabase(db);
        }        
        return bRet;
    }
    
    // 获取tb_PayPackageList中保存的版本号，没有数据时返回"0"
    public String getNewVersion()
    {
        // Reads only the first row's newVersion even though every row stores one. Without ORDER
        // BY, "first" is whatever row SQLite returns first.
        String strNewVersion = "0";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                
                cursor = db.rawQuery("select newVersion from tb_PayPackageList", null);
                if(cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    strNewVersion = cursor.getString(cursor.getColumnIndex("newVersion"));
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getNewVersion::" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        return strNewVersion;
    }

    //删除支付套餐数据表
    public boolean deleteTB_PayPackageList()
    {
        // Deletes every pay package row. cursor is never assigned here, so closeCursor receives
        // null and does nothing.
        boolean bRet = false;
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                db.delete("tb_PayPackageList",null,null);
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "deleteTB_PayPackageList:" + ex.toString());
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
        return bRet;
    }
    
    public ArrayList<XmlPayPackageList> getPayPackageListFromDB()
    {
        // Returns all pay packages in cursor order; newVersion is not copied into the objects. An
        // empty table gives an empty list.
        ArrayList<XmlPayPackageList> value = new ArrayList<XmlPayPackageList>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from tb_PayPackageList",null);
                while(cursor.moveToNext())
                {
                    XmlPayPackageList data = new XmlPayPackageList();
                    data.payPackageId = cursor.getString(cursor.getColumnIndex("payPackageId"));
                    data.inventedMoney = cursor.getString(cursor.getColumnIndex("inventedMoney"));
                    data.money = cursor.getString(cursor.getColumnIndex("money"));
                    data.icon = cursor.getString(cursor.getColumnIndex("icon"));
                    value.add(data);
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getPayPackageListFromDB:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        
        return value;  
    }
     
    /**
     * Returns column valueKey of the first row of any table, or "0" when the table is empty. A
     * valueKey that is not a column makes getString throw, and the caught error also leaves "0".
     */
    public String getVersionForParadiseCenterList(String table,String valueKey)
    {
        String value = "0";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from " + table,null);
                if(cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    value = cursor.getString(cursor.getColumnIndex(valueKey));    
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getVersionForParadiseCenterList:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        return value; 
    }

    // 保存支付方式及其版本号
    public boolean saveToTB_PayModeList(String payModeId, String icon, String isOpen, String newVersion)
    {
        // Inserts one pay mode; a payModeId already present fails on the primary key and the
        // method returns false, so a new list is saved after deleteTB_PayModeList.
        boolean bRet = false;
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                db.execSQL(
                        "insert into tb_PayModeList(payModeId,icon,isOpen,newVersion) values(?,?,?,?)",
                        new Object[] {payModeId, icon, isOpen, newVersion});
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "saveToTB_PayModeList:" + ex ); 
            }
            closeDatabase(db);
        }        
        return bRet;
    }
    
    public ArrayList<XmlPayModeList> getPayModeListFromDB()
    {
        // Returns all pay modes in cursor order; newVersion is not read. An empty table gives an
        // empty list.
        ArrayList<XmlPayModeList> value = new ArrayList<XmlPayModeList>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from tb_PayModeList",null);
                while(cursor.moveToNext())
                {
                    XmlPayModeList data = new XmlPayModeList();
                    data.payModeId = cursor.getString(cursor.getColumnIndex("payModeId"));
                    data.isOpen = cursor.getString(cursor.getColumnIndex("isOpen"));
                    data.icon = cursor.getString(cursor.getColumnIndex("icon"));
                    value.add(data);
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getPayModeListFromDB:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        
        return value;  
    }
    
    //保存游乐园数据信息表里面相关数据至DB
    public boolean saveToTB_DevelopCenterList(String appId, String serialNumber, String widgetId, String appAge, String skillName, 
                                       String appName, String appPrice,String appDescription, String appIcon, 
                                       String appCutPicUrl, String fileSize,String version,String totalCount,int sign)
    {
        // Inserts or updates an app by appId: the matching rows are counted, none leads to an
        // insert with status 0, otherwise the descriptive columns are overwritten. An update never
        // touches status, so a status set through updateTB_DevelopCenterList survives a refresh of
        // the list.
        boolean bRet = false;
        int count = 0;
        synchronized (mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                cursor = db.rawQuery("select * from tb_DevelopCenterList where appId=?",new String[]{appId});
                while(cursor.moveToNext())
                {
                    count++;
                }
                
                if(count == 0)
                {
                    db.execSQL(
                            "insert into tb_DevelopCenterList(appId,serialNumber,widgetId,appAge,skillName,appName,appPrice,appDescription,"
                            + "appIcon,appCutPicUrl,fileSize, version,totalCount,sign,status) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[] { appId, serialNumber, widgetId,  appAge, skillName, appName,appPrice, appDescription,appIcon,appCutPicUrl,fileSize,version,
                                           totalCount,sign,0 });
                }
                else
                {
                    ContentValues values = new ContentValues();
                    values.put("serialNumber", serialNumber);
                    values.put("widgetId", widgetId);
                    values.put("appAge", appAge);
                    values.put("skillName", skillName);
                    values.put("appName", appName);
                    values.put("appPrice", appPrice);
                    values.put("appDescription", appDescription);
                    values.put("appIcon", appIcon);
                    values.put("appCutPicUrl", appCutPicUrl);
                    values.put("fileSize", fileSize);
                    values.put("version", version);
                    values.put("totalCount", totalCount);
                    // sign is written only when the new value is 0. Example: a stored sign 2 saved
                    // again with sign 0 becomes 0, but a stored 0 saved with sign 2 stays 0, so an
                    // app can move into the sign-0 list here but not out of it.
                    if(sign==0)
                        values.put("sign", sign);
                    db.update("tb_DevelopCenterList", values, "appId" + "=?", new String[] {appId});
                }
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "saveToTB_DevelopCenterList:"+ ex ); 
            }
            closeCursor(cursor);   
            closeDatabase(db);
            return bRet;
        }        
    }
    
    /**
     * Returns one page of up to eight apps from the sign-0 list (sign 0) or the other list (any
     * other sign), in cursor order. Page 0 takes rows 1 to 8; page n takes rows 8n+1 to 8n+8. A
     * page past the end returns an empty list. version, totalCount and sign are not copied into
     * the objects.
     */
    public ArrayList<XmlDevelopCenterList> getDevelopCenterLisFromDB(int index,int sign)
    {
        ArrayList<XmlDevelopCenterList> value = new ArrayList<XmlDevelopCenterList>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                int count = 0;
                int countTmp = 0;
                db = mDatabaseHelper.getReadableDatabase();
                
                if(sign == 0){
                    cursor = db.rawQuery("select * from tb_DevelopCenterList where sign = 0",null);
                }
                else
                {
                    cursor = db.rawQuery("select * from tb_DevelopCenterList where sign != 0",null);
                }
                
                if(index == 0){
                    while(cursor.moveToNext())
                    {
                        count++;
                        // count keeps rising over the remaining rows because the loop never
                        // breaks; only the first eight rows are copied.
                        if(count <=8)
                        {
                            XmlDevelopCenterList data = new XmlDevelopCenterList();
                            
                            data.appId = cursor.getString(cursor.getColumnIndex("appId"));
                            data.serialNumber = cursor.getString(cursor.getColumnIndex("serialNumber"));
                            data.widgetId = cursor.getString(cursor.getColumnIndex("widgetId"));
                            data.appAge = cursor.getString(cursor.getColumnIndex("appAge"));
                            data.skillName = cursor.getString(cursor.getColumnIndex("skillName"));
                            data.appName = cursor.getString(cursor.getColumnIndex("appName"));
                            data.appPrice = cursor.getString(cursor.getColumnIndex("appPrice"));
                            data.appDescription = cursor.getString(cursor.getColumnIndex("appDescription"));
                            data.appIcon = cursor.getString(cursor.getColumnIndex("appIcon"));
                            data.appCutPicUrl = cursor.getString(cursor.getColumnIndex("appCutPicUrl"));
                            data.fileSize = cursor.getString(cursor.getColumnIndex("fileSize"));
                            data.status = cursor.getInt(cursor.getColumnIndex("status"));
                            value.add(data);
                        }
                    }
                }
                else
                {
                    // Example: index 2 gives firstIndex 16, so collecting starts when count
                    // reaches 17 and stops adding after row 24.
                    int firstIndex = index * 8;
                    while(cursor.moveToNext())
                    {
                        count++;
                        
                        // Once countTmp is non-zero every later row passes this test, and the
                        // countTmp <= 8 check below caps the page at eight items.
                        if(count == firstIndex + 1 || countTmp != 0)
                        {
                            countTmp++;
                            if(countTmp <=8)
                            {
                                XmlDevelopCenterList data = new XmlDevelopCenterList();
                                
                                data.appId = cursor.getString(cursor.getColumnIndex("appId"));
                                data.serialNumber = cursor.getString(cursor.getColumnIndex("serialNumber"));
                                data.widgetId = cursor.getString(cursor.getColumnIndex("widgetId"));
                                data.appAge = cursor.getString(cursor.getColumnIndex("appAge"));
                                data.skillName = cursor.getString(cursor.getColumnIndex("skillName"));
                                data.appName = cursor.getString(cursor.getColumnIndex("appName"));
                                data.appPrice = cursor.getString(cursor.getColumnIndex("appPrice"));
                                data.appDescription = cursor.getString(cursor.getColumnIndex("appDescription"));
                                data.appIcon = cursor.getString(cursor.getColumnIndex("appIcon"));
                                data.appCutPicUrl = cursor.getString(cursor.getColumnIndex("appCutPicUrl"));
                                data.fileSize = cursor.getString(cursor.getColumnIndex("fileSize"));
                                data.status = cursor.getInt(cursor.getColumnIndex("status"));
                                value.add(data);
                            }
                        }
                    }
                    
                }
                
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getDevelopCenterLisFromDB:"  + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        return value;  
    }
    
    public String getWidgetIDFromTB_DevelopCenterList(String appID)
    {
        // Returns the widgetId stored for one appId, the table's primary key, so at most one row
        // can match.
        String widgetId = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                // The query only runs inside the try. No matching row leaves the initial "".
                cursor = db.rawQuery("select widgetId from tb_DevelopCenterList where appId=?",new String[]{appID});
                if (cursor.moveToFirst())
                {
                    widgetId = cursor.getString(cursor.getColumnIndex("widgetId"));
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getWidgetIDFromTB_DevelopCenterList:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        return widgetId; 
    }
    
    // 按widgetId或appId更新状态
    public boolean updateTB_DevelopCenterList(String widgetId,int status,boolean isMainKey)
    {
        // Sets status on the rows chosen by the isMainKey flag: false matches the widgetId column,
        // which can cover several apps, true matches appId, which is the primary key. The widgetId
        // parameter carries whichever identifier the flag selects. Returns true even when no row
        // matched.
        boolean bRet = false;
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("status", status);
                if(!isMainKey){
                    db.update("tb_DevelopCenterList", values, "widgetId" + "=?", new String[] {widgetId });
                }
                else
                {
                    db.update("tb_DevelopCenterList", values, "appId" + "=?", new String[] {widgetId });
                }
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "updateTB_DevelopCenterList:" + ex );
            }
            closeDatabase(db);
        }      
        return bRet;
    }
    
    /**
     * Returns the serialNumber of the last app on the page before pageNumber, that is the 0-based
     * row pageNumber * 8 - 1 of the sign-filtered list. Example: pageNumber 2 gives index 15, the
     * 16th row. Page 0, or a list shorter than index + 1 rows, leaves "0".
     */
    public String getDevelopCenterLisIndex(int pageNumber,int sign)
    {
        String value = "0";
        if(pageNumber != 0){
            int index = pageNumber * 8 - 1;
            int count = 0;
            synchronized(mDatabaseHelper)
            {
                SQLiteDatabase db = null;
                Cursor cursor = null;
                try
                {
                    db = mDatabaseHelper.getReadableDatabase();
                    String strColumnName;
                    // Both branches read the same column; only the sign filter differs.
                    if(sign == 0)
                    {
                        cursor = db.rawQuery("select serialNumber from tb_DevelopCenterList where sign = 0",null);
                        strColumnName = "serialNumber";
                    }
                    else
                    {
                        cursor = db.rawQuery("select serialNumber from tb_DevelopCenterList where sign != 0",null);
                        strColumnName = "serialNumber";
                    }
                    if(cursor != null && cursor.getCount()>0)
                    {
                        while(cursor.moveToNext())
                        {
                            if(count == index){
                                value = cursor.getString(cursor.getColumnIndex(strColumnName));
                                break;
                            }
                            else
                                count++;
                        }
                    }
                }
                catch (Exception ex)
                {
                    Log.e("AppsCenterDatabaseHelper", "getDevelopCenterLisIndex:" + ex );
                }
                closeCursor(cursor);   
                closeDatabase(db);
            }
        }
        return value; 
    }
    
    // 将游乐园需要下载的url存入到数据库中
    public boolean saveToTB_tb_DownloadOnlyApp(String url,String packageName,String zipType,String fileSize,int isDownload)
    {
        // Saves one download request for later lookup by url or packageName. The same url saved
        // twice within one second produces the same key, so the second insert fails and the method
        // returns false.
        boolean bRet = false;
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            // The insert time, accurate to the second, and the url make the primary key, so two
            // downloads saved within the same second keep a row each.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");

            Date curDate = new Date(System.currentTimeMillis());
            String datetime = formatter.format(curDate) + " " + url;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                db.execSQL(
                        "insert into tb_DownloadOnlyApp(datetime,url,packageName,isDownload,zipType,fileSize) values(?,?,?,?,?,?)",
                        new Object[] {datetime, url, packageName, isDownload, zipType, fileSize});
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "saveToTB_tb_DownloadOnlyApp:" + ex ); 
            }
            closeDatabase(db);
        }        
        return bRet;
    }
    
    //更新下载状态至DB
    public boolean update_tb_DownloadOnlyApp(String packageName,int isDownload)
    {
        // Sets isDownload on every row with this packageName, including older rows for the same
        // package saved at other times. Returns true even if nothing matched.
        boolean bRet = false;
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                
                ContentValues values = new ContentValues();
                values.put("isDownload", isDownload);
                db.update("tb_DownloadOnlyApp",values, "packageName=?", new String[]{packageName});
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "update_tb_DownloadOnlyApp:" + ex );
            }
            closeDatabase(db);
        }        
        return bRet;
    }
    
    // 删除指定url的下载记录
    public void deleteRecordFromTb_DownloadOnlyApp(String url)
    {
        // Removes all rows for this url, whatever timestamps they were saved under. The row count
        // only skips the delete when the table is empty.
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                cursor = db.rawQuery("select * from  tb_DownloadOnlyApp" ,null);
                if(cursor!=null && cursor.getCount()>0){
                        db.delete("tb_DownloadOnlyApp", "url = ?", new String[] {url});
                    
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "deleteRecordFromTb_DownloadOnlyApp:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
    }
    
    //返回游乐园里面status为1的数据条数，没有返回0
    public int  getDevelopCenterListStatus()
    {
       // Counts the apps whose status is 1 using the cursor's row count; returns 0 when none match
       // or the query fails.
       int value =  0;
       
       SQLiteDatabase db = null;
       Cursor cursor = null;
       synchronized(mDatabaseHelper)
       {
           try
           {
               db = mDatabaseHelper.getReadableDatabase();
               cursor = db.rawQuery("select * from tb_DevelopCenterList where status = 1",null);
               
               value = cursor.getCount();
           }
           catch (Exception ex)
           {
               Log.e("AppsCenterDatabaseHelper", "getDevelopCenterListStatus:" + ex );
           }
           closeCursor(cursor);   
           closeDatabase(db);
       }
       
       return value;
    }
    
    public ArrayList<DownLoadData> getDownLoadDataFromTb_DownloadOnlyApp()
    {
        // Returns url, packageName and fileSize of every download row whose zipType is not "Icon",
        // whatever its isDownload value. A row with a NULL zipType throws on equals, the loop ends
        // through the catch, and only the rows collected before it are returned.
        ArrayList<DownLoadData> value = new ArrayList<DownLoadData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from tb_DownloadOnlyApp" ,null);
                while (cursor.moveToNext() )
                {
                    if(!cursor.getString(cursor.getColumnIndex("zipType")).equals("Icon")){
                        DownLoadData data = new DownLoadData();
                        data.url = cursor.getString(cursor.getColumnIndex("url"));
                        data.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                        data.fileSize = cursor.getString(cursor.getColumnIndex("fileSize"));
    
                        value.add(data);
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getDownLoadDataFromTb_DownloadOnlyApp:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }        
        return value;
    }   
    
    // 从DownLoad表中检索出正在下载的数据
    public int getDownLoadingCountFromDownLoadTable()
    {
        // Counts rows with isDownload 1 by stepping through the cursor; returns 0 when none match
        // or the query fails.
        int count = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from tb_DownloadOnlyApp where isDownload=?", new String[]{"1"});
                while (cursor.moveToNext())
                {
                    count++;
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getDownLoadingCountFromDownLoadTable:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        return count;
    }
    
    // 从Download表中将当前正在下载的数据检索出来
    public ArrayList<HashMap<String, String>> getDownLoading()
    {
        // Returns one map per row with isDownload 1; the "url" entry holds the url column and
        // "file" holds zipType.
        ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from tb_DownloadOnlyApp where isDownload=?", new String[]{"1"});
                while (cursor.moveToNext())
                {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("url", cursor.getString(cursor.getColumnIndex("url")));
                    map.put("file", cursor.getString(cursor.getColumnIndex("zipType")));
                    mapList.add(map);
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getDownLoading:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        
        return mapList;
    }
    
    // 判断该条url数据是否结束
    public boolean isDownLoadCompleted(String url)
    {
        // Only the last row for this url decides the answer: true when its isDownload is 0.
        // Example: no row leaves isDown at -1, a stored 1 gives false, a stored 0 gives true.
        boolean bValue = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from tb_DownloadOnlyApp where url=?",new String[]{url});
                int isDown = -1;
                while (cursor.moveToNext())
                {
                    isDown = cursor.getInt(cursor.getColumnIndex("isDownload"));
                }
                if(isDown == 0)
                {
                    bValue = true;
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "isDownLoadCompleted:" + ex );
            } 
            closeCursor(cursor);   
            closeDatabase(db);
        }        
        return bValue;
    } 
    
    // 获取当前数据的size
    public String getDownLoadsize(String url)
    {
        // Returns fileSize from the last row saved for this url, or "" when the url has no row.
        String strValue = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from tb_DownloadOnlyApp where url=?", new String[]{url});
                while (cursor.moveToNext())
                {
                    strValue = cursor.getString(cursor.getColumnIndex("fileSize"));
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getDownLoadsize:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }        
        return strValue;
    }
    
    // 获取下载软件的包名
    public String getpackageNameFromDownLoad(String url)
    {
        // Returns packageName from the last row saved for this url, or "" when there is none.
        String strValue = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from tb_DownloadOnlyApp where url=?", new String[]{url});
                while (cursor.moveToNext())
                {
                    strValue = cursor.getString(cursor.getColumnIndex("packageName"));
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getpackageNameFromDownLoad:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        
        return strValue;
    }
    
    //保存用户点击信息 
    public boolean saveToTB_userClickAnnouncement(String announcementId, int isSent)
    {
        // Appends one click record with an automatic _id; clicking the same announcement twice
        // stores two rows. cursor stays null, so closeCursor does nothing.
        boolean bRet = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                
                db.execSQL(
                        "insert into tb_userClickAnnouncement(announcementId,isSent) values(?,?)",
                        new Object[] { announcementId, isSent});
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "saveToTB_userClickAnnouncement:" + ex.toString() );
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
                
        
        return bRet;
    }
    
    //更新点击了信息的表中的数据,将是否发送设为1;
    public void updateTB_userClickAnnouncement(String announcementId, int id)
    {
        // Marks as reported the click rows for announcementId whose isSent is still 0; rows
        // already at 1 are not matched.
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                
                ContentValues values = new ContentValues();
                values.put("isSent", 1);
                db.update("tb_userClickAnnouncement",values, "announcementId=? and  isSent=?", new String[]{announcementId,"0"});

            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "updateTB_userClickAnnouncement:" + ex.toString() ); 
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
        
    }
    
    // 获取发送失败的广告ID
    public ArrayList<String> getSendFailAnnounceID()
    {
        // Returns the announcementId of every click row with isSent 0, one entry per row, so an
        // announcement clicked twice appears twice.
        ArrayList<String> annownceId = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from tb_userClickAnnouncement where isSent=?", new String[]{"0"});
                while (cursor.moveToNext())
                {
                    annownceId.add(cursor.getString(cursor.getColumnIndex("announcementId")));
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getSendFailAnnounceID:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        
        return annownceId;
    }

    //将用户的购买app列表保存起来
    public boolean saveToTB_userBuyApp(String appId,String uuid,String money,String downloadUrl, int status)
    {
        // Inserts or updates a purchase. Rows are found by appId, or by UUID when appId is the
        // empty string. A new row always starts with status 0 whatever status is passed. For an
        // existing row, a status other than -1 updates only status, while -1 updates only money
        // and downloadUrl. Example: status 3 on a stored purchase sets status 3 and keeps its
        // money. A null appId throws on equals and returns false.
        boolean bRet = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {

            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                if(!appId.equals(""))
                {
                    cursor = db.rawQuery("select * from tb_userBuyApp where appId=?", new String[]{appId});
                }
                else
                {
                    cursor = db.rawQuery("select * from tb_userBuyApp where UUID=?", new String[]{uuid});
                }
                if(cursor.getCount()==0)
                {
                    db.execSQL(
                            "insert into tb_userBuyApp(appId,UUID,money,downloadUrl,status) values(?,?,?,?,?)",
                            new Object[] { appId,uuid,money,downloadUrl,0});
                }
                else 
                {
                    ContentValues values = new ContentValues();
                    if(status!=-1)//修改状态码
                        values.put("status", status);
                    else
                    {
                        values.put("money", money);
                        values.put("downloadUrl", downloadUrl);
                    }
                    
                    if(!appId.equals(""))
                        db.update("tb_userBuyApp", values, "appId=?", new String[]{appId});
                    else
                        db.update("tb_userBuyApp", values, "UUID=?", new String[]{uuid});
                }
                
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "saveToTB_userBuyApp:" + ex);
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        
        return bRet;
    }
    
    //获取用户的订单表
    public ArrayList<UserBuyAppData> getUserBuyAppData()  
    {
        // Returns every purchase row in cursor order; an empty table or a failed read gives an
        // empty list.
        ArrayList<UserBuyAppData> mBuyDataList = new ArrayList<UserBuyAppData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();

                cursor = db.rawQuery("select * from tb_userBuyApp",null);
                    
                while(cursor.moveToNext())
                {
                    UserBuyAppData data = new UserBuyAppData();
                    
                    data.appId = cursor.getString(cursor.getColumnIndex("appId"));
                    data.UUID = cursor.getString(cursor.getColumnIndex("UUID"));
                    data.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
                    data.money = cursor.getString(cursor.getColumnIndex("money"));
                    data.status = cursor.getInt(cursor.getColumnIndex("status"));
 
                    mBuyDataList.add(data);
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getUserBuyAppData:" + ex);
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
        return mBuyDataList;
    }
    
    public int getStatusFromTB_userBuyApp(String appid)  
    {
        // Returns the status of the purchase with this appId, or -1 when it has no row; with
        // several matches the last one wins.
        int status = -1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();

                cursor = db.rawQuery("select * from tb_userBuyApp where appId=?",new String[]{appid});
                if(cursor.getCount()!=0)
                {
                    while(cursor.moveToNext())
                    {
                        status = cursor.getInt(cursor.getColumnIndex("status"));
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getStatusFromTB_userBuyApp:" + ex);
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
        return status;
    }
    
    //删除用户订单表中的相应ID的数据
    public void deleteFromTB_userBuyApp(String uuid)
    {
        // Deletes the purchases with this UUID; the row count only skips the delete when the table
        // is empty.
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                cursor = db.rawQuery("select * from  tb_userBuyApp",null );
                if (cursor != null && cursor.getCount() > 0)
                {
                    db.execSQL("delete from tb_userBuyApp where UUID = ?", new Object[] { uuid });
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "deleteFromTB_userBuyApp:" + ex );
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
    }
    
    //删除支付方式数据表
    public boolean deleteTB_PayModeList()
    {
        // Deletes every pay mode row; cursor is never assigned, so closeCursor receives null and
        // does nothing.
        boolean bRet = false; 
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                db.delete("tb_PayModeList",null,null);
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "deleteTB_PayPackageList:" + ex.toString());
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
        
        return bRet;
    }
    
    public String searchStringValueFromList(String table,String key,String Searchvalue,String trueValue)
    {
        // Returns column trueValue from the last row of table whose packageName equals
        // Searchvalue, or "" when none match. The filter column is fixed to packageName, so table
        // must have that column.
        String value = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from " + table + " where packageName=?",new String[]{Searchvalue});
            
                int index = cursor.getColumnIndex(trueValue);
                while(cursor.moveToNext())
                {
                    value = cursor.getString(index);
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "searchStringValueFromList:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
            return value;
        }        
    }
    
    // 将指定时间的记录的isSent置为0
    public boolean updateSendStatusFromArrayList(String table,String dateTime)
    {
        // Sets isSent to 0 for the rows at dateTime so getArrayListStringValueFromDB stops
        // returning them. SQLite column names are case-insensitive, so dateTime matches the
        // datetime column of tb_sensorData. Returns true even when no row matched; errors are
        // dropped without a log and return false.
        boolean bRet = false; 
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                cursor = db.rawQuery("select * from " + table + " where dateTime=?", new String[]{dateTime} );
                if(cursor.getCount() != 0)
                {
                    ContentValues values = new ContentValues();
                    values.put("isSent", 0);
                    db.update(table, values, "dateTime=?", new String[] {dateTime});
                }
                bRet = true;
            }
            catch (Exception ex)
            {
                
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
        return bRet;
    }
    
    // 从sensor表中删除指定时间的记录
    public void deleteRecordFromtB_sensorData(String dateTime)
    {
        // Deletes the sensor row stored under dateTime; as in updateSendStatusFromArrayList,
        // dateTime matches the datetime column regardless of case. The row count only skips the
        // delete when the table is empty.
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                cursor = db.rawQuery("select * from  tb_sensorData" ,null);
                if(cursor!=null && cursor.getCount()>0){
                        db.execSQL("delete from tb_sensorData where dateTime = ?", new Object[] { dateTime });
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "deleteRecordFromtB_sensorData:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
    }
    
    //删除DevelopCenter表中appID与传入列表中的ID不对应的数据
    public void deleteDumpDate(ArrayList<String> lisappId,int sign)
    {
        // Deletes from the sign-0 list (sign 0) or the other list (any other sign) every app whose
        // appId is not in lisappId. Example: stored ids 1, 2, 3 and lisappId ["1", "3"] delete app
        // 2. An empty lisappId deletes nothing, and rows in the other sign group are never
        // touched.
        synchronized(mDatabaseHelper)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            
            boolean b_flg = false;
            try
            {
                
                db = mDatabaseHelper.getWritableDatabase();
                
                if(sign == 0){
                    cursor = db.rawQuery("select appId from tb_DevelopCenterList where sign = 0",null);
                }
                else
                {
                    cursor = db.rawQuery("select appId from tb_DevelopCenterList where sign != 0",null);
                }
                

                // Puts the cursor before the first row so the moveToNext loop starts at row 0.
                cursor.moveToPosition(-1);
                if(lisappId.size() > 0 && cursor.getCount() > 0 )
                {
                    
                    while(cursor.moveToNext())
                    {
                        // Assumes the row is stale until an equal id is found in the list.
                        b_flg = true;
                        for(int i = 0;i < lisappId.size();i++)
                        {
                            if(cursor.getString(cursor.getColumnIndex("appId")).equals(lisappId.get(i).toString()))
                            {
                                b_flg = false;
                                break;
                            }                                
                        }
                        if(b_flg){
                            // Removes the row just read from the cursor; the cursor keeps
                            // iterating over its already fetched rows.
                            db.delete("tb_DevelopCenterList","appId=?",new String[]{cursor.getString(cursor.getColumnIndex("appId"))});
                        }
                        
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "deleteDumpDate:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
    }
    
    /**
     * Keeps one settings row with _id 1. Keys map to columns as "01" shehui, "02" yishu, "03"
     * yuyan, "04" kexue, "05" jiankang, "06" shenghuo, "07" renzhi. On the first save every column
     * is written, and a key missing from skill stores NULL. Later saves always write age but only
     * the columns whose keys are present. Example: skill {"02": 1} updates age and yishu only.
     */
    public boolean  saveTouserSetting(int strAge,HashMap<String,Integer> skill)
    {
        boolean bRet = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                cursor = db.rawQuery("select * from tb_userSetting", null);
                // The insert uses _id 1 so the update branch, which matches "_id=1", finds it on
                // later saves.
                if (cursor != null && cursor.getCount() == 0)
                {
                    db.execSQL(
                            "insert into tb_userSetting(_id,age,renzhi,shenghuo,yishu,jiankang,kexue,shehui,yuyan) values(?,?,?,?,?,?,?,?,?)",
                            new Object[] { 1, strAge, skill.get("07"), skill.get("06"), skill.get("02"),skill.get("05"),skill.get("04"),skill.get("01"),skill.get("03")});
                }
                else
                {
                    if (cursor != null && cursor.getCount() > 0)
                    {
                        ContentValues values = new ContentValues();
                        values.put("age", strAge);
                        if(skill.containsKey("01"))
                            values.put("shehui", skill.get("01"));
                        if(skill.containsKey("02"))
                            values.put("yishu", skill.get("02"));
                        if(skill.containsKey("03"))
                            values.put("yuyan", skill.get("03"));
                        if(skill.containsKey("04"))
                            values.put("kexue", skill.get("04"));
                        if(skill.containsKey("05"))
                            values.put("jiankang", skill.get("05"));
                        if(skill.containsKey("06"))
                            values.put("shenghuo", skill.get("06"));
                        if(skill.containsKey("07"))
                            values.put("renzhi", skill.get("07"));
                        db.update("tb_userSetting", values, "_id" + "=1", null);
                    }
                }
                bRet = true;
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "saveTouserSetting:" + ex);
            }
            closeCursor(cursor);
            closeDatabase(db);
        }        
        return bRet;
    }

    //读取用户设置好的年龄
    public int getAgeFromUserSetting()
    {
        // Returns the saved age, or 0 when no settings row exists or the read fails.
        int age = 0;
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                cursor = db.rawQuery("select age from tb_userSetting", null);
                if(cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    age = cursor.getInt(cursor.getColumnIndex("age"));
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getAgeFromUserSetting:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        return age;
    }
    
    public HashMap<String,Integer> getSkillFromUserSetting()
    {
        // Returns a map holding only the keys whose column equals 1, each mapped to 1; any other
        // value, including NULL (which getInt reads as 0), leaves the key out. Example: jiankang 1
        // and yishu 0 give {"05": 1}. The key-to-column pairing matches saveTouserSetting, and no
        // settings row gives an empty map.
        HashMap<String,Integer> skill = new HashMap<String, Integer>();
    
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized(mDatabaseHelper)
        {
            try
            {
                db = mDatabaseHelper.getWritableDatabase();
                cursor = db.rawQuery("select * from tb_userSetting", null);
                if(cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    
                    if(cursor.getInt(cursor.getColumnIndex("jiankang")) == 1)
                        skill.put("05", 1);
                    if(cursor.getInt(cursor.getColumnIndex("yuyan")) == 1)
                        skill.put("03", 1);
                    if(cursor.getInt(cursor.getColumnIndex("yishu")) == 1)
                        skill.put("02", 1);
                    if(cursor.getInt(cursor.getColumnIndex("shehui")) == 1)
                        skill.put("01", 1);
                    if(cursor.getInt(cursor.getColumnIndex("kexue")) == 1)
                        skill.put("04", 1);
                    if(cursor.getInt(cursor.getColumnIndex("shenghuo")) == 1)
                        skill.put("06", 1);
                    if(cursor.getInt(cursor.getColumnIndex("renzhi")) == 1)
                        skill.put("07", 1);
                }
            }
            catch (Exception ex)
            {
                Log.e("AppsCenterDatabaseHelper", "getAgeFromUserSetting:" + ex );
            }
            closeCursor(cursor);   
            closeDatabase(db);
        }
        return skill;
    }

}
