/*
 * Holds a season's id, counts and lock flag; new entries start as season 1, zero counts, locked.
 */
package com.neusoft.neuapps.appsCenter;

/**
 * 
 * Season information entry
 *
 */
public class SeasonInfo {
	public int totalCount = 0;
	public int fixCount = 0;
	public int seasonId = 1;
	public boolean isLock = true;
}
