/*
 * Wraps a ThreadPoolExecutor and runs IThreadHandler tasks on it, either through a lazily created
 * shared instance with 1 to 12 threads or through separately built instances. execute wraps each
 * handler in a Runnable that logs any Throwable instead of letting it escape the worker. The other
 * methods forward to the executor and print any exception it raises rather than throwing it.
 */
package com.neusoft.nems.widgetmanager.thread;

import android.util.Log;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
	//-------------------------------------------------------------------------------
	//Private Fields
	//-------------------------------------------------------------------------------
	private static final String TAG = "ThreadPool";
	private static final boolean LOG = false;

	private static final int MIN_POOL_SIZE = 1;
	private static final int MAX_POOL_SIZE = 12;

	private static ThreadPool mInstance = null;
	private ThreadPoolExecutor mPool = null;

	//-------------------------------------------------------------------------------
	//Public Methods
	//-------------------------------------------------------------------------------
	public static ThreadPool getInstance(){
		if(mInstance == null)
			mInstance = new ThreadPool();
		
		return mInstance;
	}
	
	/**
	 * Returns a pool independent of the shared instance; getInstance never returns it.
	 */
	public static ThreadPool newInstance(int iMinSize, int iMaxSize){
		return new ThreadPool(iMinSize, iMaxSize);
	}

	public void shutdown(){
		if(mInstance == null)
			return;
		
		try{
			// Executor shutdown lets already submitted tasks finish but accepts no new ones.
			// Clearing the shared reference afterwards makes the next getInstance build a fresh
			// pool.
			mPool.shutdown();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		mInstance = null;
	}
		
	public void removeTask(IThreadHandler task){
		try{
			mPool.purge();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public int getMaxPoolSize(){
		return mPool.getMaximumPoolSize();
	}
	
	public void setMaxPoolSize(int iMaxSize){
		try{
			// The executor rejects a maximum below the core size or not above zero; that exception
			// is printed and the old size stays.
			mPool.setMaximumPoolSize(iMaxSize);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setMinPoolSize(int iMinSize){
		try{
			mPool.setCorePoolSize(iMinSize);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setThreadFactory(ThreadFactory thFactory){
		try{
			mPool.setThreadFactory(thFactory);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean execute(final IThreadHandler handler){
		Log.d(TAG, "execute Enter" +
			"|size=:" + mPool.getPoolSize() +
			", ActiveCount=" + mPool.getActiveCount() +
			", TaskCount=" + mPool.getTaskCount()
			);
		boolean bRet = false;

		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				// Catching Throwable keeps a failing handler from ending the worker thread; the
				// error is only logged.
				try {
					handler.action();
				} catch (Throwable e) {
					Log.e("ThreadPool.execute:","in thread pool: " + e + "\n" +
							e.getMessage());
				}
				
				try{
					mPool.remove(this);
				}catch(Exception e){
				}
			}
		};
			
		try{
			// Accepted tasks return true, including those the rejection policy runs on the calling
			// thread; only an exception here leaves false.
			mPool.execute(r);
			bRet = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Log.d(TAG, "execute Leave" +
			"|bRet=" + bRet
			);
		return bRet;
	}

	//-------------------------------------------------------------------------------
	//Private Methods
	//-------------------------------------------------------------------------------
	/*第一个参数表示线程池所保存的线程（安装构件）数；第二个参数表示允许创建的最大线程（安装构件）数；
	 * 第三个参数表示空闲线程的存活时间；第四个参数是该存活时间的单位；
	 * 第五个参数是一个BlockingQueue，代表线程池的任务队列；
	 * 任务被拒绝时由调用者线程直接执行
	*/
	private ThreadPool(int intMinSize, int intMaxSize){
		try{
			// A SynchronousQueue holds no waiting tasks, so each task goes to an idle thread or to
			// a new one up to the maximum. Threads above the minimum exit after 60 idle seconds.
			// Once the maximum number of threads are busy, CallerRunsPolicy runs the task on the
			// submitting thread, so execute can block its caller for the task's whole run.
			mPool = new ThreadPoolExecutor(
			        intMinSize, intMaxSize,
					60L, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>()
				);
			mPool.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private ThreadPool(){
		this(MIN_POOL_SIZE,MAX_POOL_SIZE);
	}
}
