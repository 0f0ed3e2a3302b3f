/*
 * Base for tasks that pass their constructor arguments to runBody and, once a pool is set, report
 * start and finish to it; stop only clears a flag that runBody must poll through isRunning.
 */
package com.android.util.thread;

public abstract class EasyRunnable implements Runnable
{
	private boolean			m_isRunning = true;
	private EasyThreadPool	m_threadPool = null;
	private Object[]		m_objs = null;

	public EasyRunnable(Object... objs)
	{
		this.m_objs = objs;
	}

	public void stop()
	{
		this.m_isRunning = false;
	}

	public boolean isRunning()
	{
		return this.m_isRunning;
	}

	public void run()
	{
		if (this.m_threadPool != null)
		{
			this.m_threadPool.beginRunningTask(this);
		}
		runBody(this.m_objs);
		if (this.m_threadPool != null)
		{
			this.m_threadPool.finishRunningTask(this);
		}
	}

	protected abstract void runBody(Object... objs);

	public void setThreadPool(EasyThreadPool threadPool)
	{
		this.m_threadPool = threadPool;
	}
}
