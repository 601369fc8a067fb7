/*
 * A plain data holder for one announcement record, including raw picture bytes.
 */
package com.neusoft.neuapps.appsCenter.dbhelper;

public class Announcements {
	public String announcementId;
	public String urlLink;
	public String contents;
	public String cycleTime;
	public String announcementType;
	public byte[] picture;
}
