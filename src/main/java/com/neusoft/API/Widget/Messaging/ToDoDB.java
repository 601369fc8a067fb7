/*
 * Stores account rows of id, name and password text in a single SQLite table through
 * SQLiteOpenHelper, which creates the table on first open and rebuilds it when the version
 * changes. Query methods return live cursors that the caller must close. Insert closes its
 * database handle after writing, while delete and update leave theirs open.
 */
package com.neusoft.API.Widget.Messaging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToDoDB extends SQLiteOpenHelper {
	// 資料庫名字
	private static final String DATABASE_NAME = "neusoftAccount_db";
	// 資料庫版本
	private static final int DATABASE_VERSION = 1;
	// 資料表名字
	private static final String TABLE_NAME = "neusoftaccount_table";

	// 資料欄位
	public static final String FIELD_id = "_id";
	public static final String FIELD_name = "_name";
	public static final String FIELD_password = "_password";

	public ToDoDB(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * _id is a text primary key, so a second insert with the same id fails and insert returns -1.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 資料庫第一次被建立時會被執行

		String sql = "CREATE TABLE " + TABLE_NAME + " ("
				+ FIELD_id + " text primary key , "
				+ " " + FIELD_name + " text, "
				+ FIELD_password + " text)";

		db.execSQL(sql);
	}

	/**
	 * Drops the table and recreates it empty, so any stored accounts are lost when the version
	 * rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 當版本不一致時會去執行

		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	// 查詢全部資料方法
	public Cursor select() {

		SQLiteDatabase db = this.getReadableDatabase();
		// With no filter or ordering, the cursor covers every row in no specified order.
		Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
		return c;
	}

	// 查詢單筆資料方法
	public Cursor selectById(String Id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String where = FIELD_id + " = ?";
		String[] whereValue = { Id };
		Cursor c = db.query(TABLE_NAME, null, where, whereValue, null, null,
				null);
		return c;
	}

	// 新增參數指定的資料
	public long insert(String Id, String accountname, String accountpassword) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(FIELD_id, Id);
		cv.put(FIELD_name, accountname);
		cv.put(FIELD_password, accountpassword);

		long row = db.insert(TABLE_NAME, null, cv);
		db.close();
		return row;
	}

	// 刪除指定的資料
	public void delete(String Id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FIELD_id + " = ?";
		String[] whereValue = { Id };

		db.delete(TABLE_NAME, where, whereValue);

	}

	// 修改指定的資料
	public void update(int id, String name, String password) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FIELD_id + " = ?";
		// The int id is turned into text to match the text _id column; id 7 matches only a row
		// stored with id "7".
		String[] whereValue = { Integer.toString(id) };

		ContentValues cv = new ContentValues();
		cv.put(FIELD_name, name);
		cv.put(FIELD_password, password);

		db.update(TABLE_NAME, cv, where, whereValue);

	}

}
