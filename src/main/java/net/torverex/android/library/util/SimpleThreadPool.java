/*
 * Wraps a ThreadPoolExecutor fed by an unbounded queue and tracks which SimpleRunnable tasks are
 * executing, so callers can flag them cancelled, drop queued tasks, or shut everything down. Tasks
 * add and remove themselves from the running list through beginRunningTask and finishRunningTask,
 * and that list is guarded by synchronizing on itself. After shutdown, execute ignores new tasks,
 * and any task that still reports in is flagged cancelled.
 */
package net.torverex.android.library.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SimpleThreadPool {

    public static final int DEFAULT_MIN_TASKS = 3;
    public static final int DEFAULT_MAX_TASKS = 6;
    public static final long DEFAULT_KEEP_TIME = 30 * 60; // s

    private boolean isShutdown = false;

    private BlockingQueue<Runnable> waitingQueue = null;
    private ThreadPoolExecutor threadPool = null;
    private ArrayList<SimpleRunnable> running = null;

    public SimpleThreadPool(){
        waitingQueue = new LinkedBlockingQueue<Runnable>();
        // With an unbounded LinkedBlockingQueue the executor never starts more threads than the
        // core count, so at most 3 tasks run at once. The maximum of 6 and the 1800-second keep
        // time therefore have no effect.
        threadPool = new ThreadPoolExecutor(DEFAULT_MIN_TASKS, DEFAULT_MAX_TASKS, DEFAULT_KEEP_TIME,
                TimeUnit.SECONDS, waitingQueue);
        running = new ArrayList<SimpleRunnable>();
    }

    /**
     * 初始化线程池
     *
     * @param minTasks
     *      线程池核心工作线程数量
     * @param maxTasks
     *      线程池最大工作线程数量
     * @param lKeepTime
     *      空闲线程停留时长（超过核心线程数量的空闲线程的停留时间）
     * */
    public SimpleThreadPool(int minTasks, int maxTasks, long lKeepTime){
        waitingQueue = new LinkedBlockingQueue<Runnable>();
        threadPool = new ThreadPoolExecutor(minTasks, maxTasks, lKeepTime, TimeUnit.SECONDS, waitingQueue);
        running = new ArrayList<SimpleRunnable>();
    }

    public void execute(SimpleRunnable command) {
        if(!isShutdown) {
            command.setThreadPool(this);
            threadPool.execute(command);
        }
    }

    public void beginRunningTask(SimpleRunnable task) {
        synchronized (running) {
            if(!isShutdown) {
                running.add(task);
                running.notify();
            } else {
                task.cancelTask();
            }
        }
    }

    public void cancelTasks() {
        synchronized (running) {
            for(SimpleRunnable r : running) {
                r.cancelTask();
            }
            running.notify();
        }

        // Queued tasks are removed without being flagged cancelled, and they never run.
        clearWatingTask();
    }

    public void clearWatingTask() {
        waitingQueue.clear();
    }

    public boolean removeWatingTask(SimpleRunnable task){
        // Works because execute hands the task object itself to the executor's queue, so the same
        // object can be found. Returns false once the task has started or if it was never queued.
        return waitingQueue.remove(task);
    }

    public void finishRunningTask(SimpleRunnable task) {
        synchronized (running) {
            if(!isShutdown) {
                running.remove(task);
                running.notify();
            } else {
                task.cancelTask();
            }
        }
    }

    public List<Runnable> shutdown() {
        isShutdown = true;

        // shutdownNow interrupts the workers and returns the queued tasks that never ran.
        List<Runnable> originalWatingList = threadPool.shutdownNow();

        synchronized (running) {
            ArrayList<SimpleRunnable> copyRunning =
                    new ArrayList<SimpleRunnable>(running);

            // Running tasks are only flagged; each must notice isCancelled itself to stop.
            for(SimpleRunnable r : copyRunning) {
                r.cancelTask();
            }

            running.notify();
        }

        return originalWatingList;
    }
}
