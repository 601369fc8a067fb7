package com.neusoft.neuapps.appsCenter;

/**   
 * @Des    模仿游戏信息表
 */
public class BarrierDataInfo{
	/**
	 * the month of the game
	 */
	public int month = 1;
	
	/**
	 * the age of game
	 */
	public int age = 3;
	
	/**
	 * the counter
	 */
	public int doneCount = 0;
	
	/**
	 * the totalSize
	 */
	public int totalSize = 0;
	
	/**
	 * the hasFinish
	 */
	public int hasFinish = 0;
	
	/**
	 * the is locked
	 */
	public boolean isLock = true;
	

}
