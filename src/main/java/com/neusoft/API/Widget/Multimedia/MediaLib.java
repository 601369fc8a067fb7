/*
 * Adds and removes audio entries in the platform MediaStore and finds media files on external
 * storage. add reads the last 128 bytes of a file through songInfo and inserts a row with title,
 * artist, album, MIME type, path and time added; Mdelete removes a row by id. search walks
 * /sdcard/ recursively and collects paths whose extension fits a media type, while searchInLib
 * queries MediaStore titles for one MIME type. Each keeps its own list, cleared at the start of
 * every call, and returns a JavaArrayJSWrapper built from toArray.
 */
package com.neusoft.API.Widget.Multimedia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.neusoft.API.common.JavaArrayJSWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * class MediaLib Function : search mediafile from sdcard.
 * 
 */
public class MediaLib {

	/**
	 * These keep the state of the most recent add call between calls.
	 */
	private songInfo info = null;
	private RandomAccessFile ran = null;
	private Context mContext;
	private ContentResolver mContentResolver;
	/**
	 * Columns requested by searchInLib, of which only TITLE is read.
	 */
	private final static String[] calllogProjection = {
		"",
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.DATA, // 文件路径
		MediaStore.Audio.Media.MIME_TYPE, // 文件类型
		MediaStore.Audio.Media.DATE_ADDED
	};
	private final String searchUriPath = "";
	
	private File file = null;

	/**
	 * MediaLib
	 * 
	 * @param paramContext
	 */
	public MediaLib(Context paramContext) {
		mContext = paramContext;

		mContentResolver = mContext.getContentResolver();
		
		// Both result lists start null and are created by the first search or searchInLib call.
		arrayList = null;
		arrayLocalList = null;
	}

	/**
	 * add mediafile to DataBase
	 * 
	 * @param mediaFile
	 */
	public void add(String mediaFile) {

		file = new File(mediaFile);

		try {
			ran = new RandomAccessFile(file, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		byte[] buffer = new byte[128];
		try {
			// For a file shorter than 128 bytes the offset is negative, seek throws an IOException
			// that is only printed, and the buffer is read from the start of the file.
			ran.seek(ran.length() - 128);

		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			ran.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		info = new songInfo(buffer);
		Log.v("name", info.getSongName());
		Log.v("year", info.getYear());
		Log.v("Aritis", info.getArtist());
		Log.v("album", info.getAlbum());
		Log.v("content", info.getComment());

		Log.v("cursor", "aaaaaa");
		ContentValues values = new ContentValues(7);
		Log.v("cursor", "bbbbbbbbbbbbbbb");

		long current = System.currentTimeMillis();

		Log.v("cursor", "11111111111111111111111");

		int index = mediaFile.lastIndexOf("/");

		// The title is the file name after the last slash, so "/sdcard/music/a.mp3" gives "a.mp3".
		String songName = mediaFile.substring(index + 1);
		
		index = mediaFile.lastIndexOf(".");

		// The MIME type of the extension, as searchInLib queries it: "mp3" gives "audio/mpeg".
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mediaFile.substring(index + 1).toLowerCase());

		values.put(MediaStore.Audio.Media.TITLE, songName);
		values.put(MediaStore.Audio.Media.ARTIST, info.getArtist());
		values.put(MediaStore.Audio.Media.ALBUM, info.getAlbum());
		values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
		values.put("_data", mediaFile);

		// DATE_ADDED is stored in seconds, so 1700000000123 ms becomes 1700000000.
		values.put(MediaStore.Audio.Media.DATE_ADDED,
				(int) (current / 1000));
		Log.v("cursor", "ccccccccccc");

		mContentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		
		Log.v("cursor", "dddddddddddddddd");

	}

	/**
	 * delete mediafile from DataBase
	 * 
	 * @param id
	 */
	public void Mdelete(int id) {
		Log.v("cursor", "eeeeeeeeeeeeeeee");
		// The id is passed as a string selection argument to match the _ID column.
		mContentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media._ID + "=?", new String[] { "" + id });
		Log.v("cursor", "fffffffffffffffffffffff");
	}

	ArrayList<String> arrayList = null;
	ArrayList<String> arrayLocalList = null;

	/**
	 * Walks path recursively, adding every file whose extension matches the list for MediaType 0,
	 * 1 or 2 to arrayLocalList; any other value adds nothing. The extension is text after the last
	 * dot, so a path with no dot is compared whole. Missing paths print a message and stop that
	 * branch.
	 */
	private void findFile(String path, int MediaType) throws IOException {
		File inFile = null;
		switch (MediaType) {
		case 0:
			inFile = new File(path);
			if (inFile.exists()) {
				if (inFile.isFile()) {
					int index = path.lastIndexOf(".");

					if (path.substring(index + 1).equalsIgnoreCase("")
							|| path.substring(index + 1).equalsIgnoreCase("")
							|| path.substring(index + 1).equalsIgnoreCase(
									"mid")
							|| path.substring(index + 1).equalsIgnoreCase("")
							|| path.substring(index + 1).equalsIgnoreCase("")) {
						arrayLocalList.add(path);
					}
				} else {
					// list returns null for a directory that cannot be read, and the loop
					// condition then skips it.
					String[] children = inFile.list();
					for (int i = 0; children != null && i < children.length; i++) {
						// A slash is added between parent and child unless the parent already ends
						// with one, so "/sdcard/" and "/sdcard" both give "/sdcard/x".
						findFile(path.endsWith("/") ? path + children[i] : path + "/" + children[i], MediaType);
					}
				}
			} else {
				System.err.println("Does not exist!");
			}
			break;
		case 1:
			inFile = new File(path);
			if (inFile.exists()) {
				if (inFile.isFile()) {
					int index = path.lastIndexOf(".");

					if (path.substring(index + 1).equalsIgnoreCase("")
							|| path.substring(index + 1).equalsIgnoreCase("")
							|| path.substring(index + 1).equalsIgnoreCase("")
							|| path.substring(index + 1).equalsIgnoreCase("")
							|| path.substring(index + 1).equalsIgnoreCase(
									"mpeg")
							|| path.substring(index + 1).equalsIgnoreCase("")
							|| path.substring(index + 1).equalsIgnoreCase(
									"avi")
							|| path.substring(index + 1).equalsIgnoreCase("")) {
						arrayLocalList.add(path);
					}
				} else {
					String[] children = inFile.list();
					for (int i = 0; children != null && i < children.length; i++) {
						findFile(path.endsWith("/") ? path + children[i] : path + "/" + children[i], MediaType);
					}
				}
			} else {
				System.err.println("Does not exist!");
			}
			break;
		case 2:
			inFile = new File(path);
			if (inFile.exists()) {
				if (inFile.isFile()) {
					int index = path.lastIndexOf(".");

					// Type 2 collects image files by extension, compared without regard to case.
					if (path.substring(index + 1).equalsIgnoreCase("jpg")
							|| path.substring(index + 1).equalsIgnoreCase(
									"jpeg")
							|| path.substring(index + 1).equalsIgnoreCase("gif")
							|| path.substring(index + 1).equalsIgnoreCase("png")
							|| path.substring(index + 1).equalsIgnoreCase(
									"tiff")
							|| path.substring(index + 1).equalsIgnoreCase("bmp")) {
						arrayLocalList.add(path);
					}
				} else {
					String[] children = inFile.list();
					for (int i = 0; children != null && i < children.length; i++) {
						findFile(path.endsWith("/") ? path + children[i] : path + "/" + children[i], MediaType);
					}
				}
			} else {
				System.err.println("Does not exist!");
			}
			break;
		}

	}

	/**
	 * search specific mediafile from sdcard
	 * 
	 * @param mediatype
	 */
	public JavaArrayJSWrapper search(int mediatype) {
		// The search always starts at this fixed root; the local shadows the field of the same
		// name.
		String searchUriPath = "/sdcard/";

		if (arrayLocalList == null) {
			arrayLocalList = new ArrayList<String>();
		} else {
			arrayLocalList.clear();
		}

		try {
			findFile(searchUriPath, mediatype);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new JavaArrayJSWrapper(arrayLocalList.toArray());
	}
	
	/**
	 * search specific file from DataBase
	 * 
	 * @param mediatype
	 */
	public JavaArrayJSWrapper searchInLib(String mediatype) {

		if (arrayList == null) {
			arrayList = new ArrayList<String>();
		} else {
			arrayList.clear();
		}

		// Rows are matched on the exact MIME type string, such as "audio/mpeg", and sorted by
		// title_key.
		Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, calllogProjection,
				MediaStore.Audio.Media.MIME_TYPE + " = ?", new String[] { String.valueOf(mediatype) }, "title_key");
		if (null == cursor) {
			arrayList.add("");
			return new JavaArrayJSWrapper(arrayList.toArray());
		}
		if (cursor == null || cursor.getCount() == 0) {
			arrayList.add("");
			Log.i("", "getAddressGroupNames-cursorOfGroup is not found , groupid=");
		} else {
			// Each row's title is added in cursor order until moveToNext reports no further row.
			cursor.moveToFirst();
			while (true) {
				int index = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				Log.i("media", "getAddressGroupNames-groupname = " + cursor.getString(index));
				
				arrayList.add(cursor.getString(index));

				if (!cursor.moveToNext()) {
					break;
				}
			}
			cursor.close();
		}
		return new JavaArrayJSWrapper(arrayList.toArray());
	}

}
