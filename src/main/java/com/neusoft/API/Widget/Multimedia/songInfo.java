package com.neusoft.API.Widget.Multimedia;

import java.io.UnsupportedEncodingException;

/**
 * The ID3v1 tag held in the last 128 bytes of an mp3 file: "TAG", song name (30), artist (30),
 * album (30), year (4), comment (30), genre (1). Without the "TAG" mark every field is "".
 */
public class songInfo {

	private String songName = "";
	private String artist = "";
	private String album = "";
	private String year = "";
	private String comment = "";

	public songInfo(byte[] last128) {
		if (last128 == null || last128.length < 128 || last128[0] != 'T' || last128[1] != 'A'
				|| last128[2] != 'G') {
			return;
		}
		songName = field(last128, 3, 30);
		artist = field(last128, 33, 30);
		album = field(last128, 63, 30);
		year = field(last128, 93, 4);
		comment = field(last128, 97, 30);
	}

	// A field ends at its first zero byte; the padding spaces are cut off.
	private static String field(byte[] tag, int start, int length) {
		int end = start;
		while (end < start + length && tag[end] != 0) {
			end++;
		}
		try {
			return new String(tag, start, end - start, "ISO-8859-1").trim();
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public String getSongName() {
		return songName;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}

	public String getComment() {
		return comment;
	}
}
