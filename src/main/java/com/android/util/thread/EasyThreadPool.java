/*
 * Runs EasyRunnable tasks on a ThreadPoolExecutor fed by an unbounded queue and tracks which are
 * executing, so cancelTasks and shutdown can flag them to stop. execute hands each task this pool;
 * the task's run then calls beginRunningTask and finishRunningTask, which add and remove it from
 * the running list under that list's lock. Once shutdown has set the flag, those calls stop the
 * task instead of tracking it.
 */
package com.android.util.thread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EasyThreadPool
{
	public static final int		DEFAULT_MAX_TASKS	= 2;
	public static final int		DEFAULT_MIN_TASKS	= 1;
	public static final long	DEFAULT_KEEP_TIME	= 30 * 60L;
	private boolean					isShutdown			= false;
	private BlockingQueue<Runnable>	waitingQueue		= null;
	private ThreadPoolExecutor		threadPool			= null;
	private ArrayList<EasyRunnable>	running				= null;

	public EasyThreadPool()
	{
		this.waitingQueue = new LinkedBlockingQueue<Runnable>();
		// The keep-alive of 30 * 60 seconds is 30 minutes.
		this.threadPool = new ThreadPoolExecutor(1, 2, 30 * 60L, TimeUnit.SECONDS, this.waitingQueue);
		this.running = new ArrayList<EasyRunnable>();
	}

	public EasyThreadPool(int minTasks, int maxTasks, long lKeepTime)
	{
		this.waitingQueue = new LinkedBlockingQueue<Runnable>();
		this.threadPool = new ThreadPoolExecutor(minTasks, maxTasks, lKeepTime, TimeUnit.SECONDS, this.waitingQueue);
		this.running = new ArrayList<EasyRunnable>();
	}

	public void execute(EasyRunnable command)
	{
		// After shutdown the task is dropped without error and gets no pool reference.
		if (!this.isShutdown)
		{
			command.setThreadPool(this);
			this.threadPool.execute(command);
		}
	}

	public void beginRunningTask(EasyRunnable task)
	{
		synchronized (this.running)
		{
			if (!this.isShutdown)
			{
				this.running.add(task);
				this.running.notify();
			}
			else
			{
				task.stop();
			}
		}
	}

	public void cancelTasks()
	{
		synchronized (this.running)
		{
			for (EasyRunnable r : this.running)
			{
				r.stop();
			}
			this.running.notify();
		}
		clearWatingTask();
	}

	public void clearWatingTask()
	{
		this.waitingQueue.clear();
	}

	public boolean removeWatingTask(EasyRunnable task)
	{
		return this.waitingQueue.remove(task);
	}

	public void finishRunningTask(EasyRunnable task)
	{
		synchronized (this.running)
		{
			if (!this.isShutdown)
			{
				this.running.remove(task);
				this.running.notify();
			}
			else
			{
				task.stop();
			}
		}
	}

	/**
	 * Returns queued tasks that never started; running tasks are interrupted by the executor and
	 * flagged to stop, but only end when runBody returns.
	 */
	public List<Runnable> shutdown()
	{
		this.isShutdown = true;
		List<Runnable> list = this.threadPool.shutdownNow();
		synchronized (this.running)
		{
			ArrayList<EasyRunnable> copyRunning = new ArrayList<EasyRunnable>(this.running);
			for (EasyRunnable task : copyRunning)
			{
				task.stop();
			}
			this.running.notify();
			return list;
		}
	}
}
