/*
 * Defines a unit of work that the thread pool runs on a worker.
 */
package com.neusoft.nems.widgetmanager.thread;

public interface IThreadHandler{
	/**
	 * 线程任务
	 */
	void action() throws Throwable;
}
