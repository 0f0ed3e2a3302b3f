/*
 * Throttles background work. Callers enqueue into a two-slot queue; a Timer thread takes at most
 * one task every 300 ms and hands it to one worker thread, so tasks run one at a time in the order
 * they are taken.
 */
package com.torvomex.itravel.service;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 定时（每300毫秒）从队列取出一个任务交给单线程执行的线程池实现类
 * 
 * <p>队列最多保存2个任务，队列已满时以新任务替换上一次加入的任务。
 */
public class BackendThreadpoolExecutor {
    private static final String TAG = "BackendThreadpoolExecutor";
    private static final int MAX_QUEUE_SIZE = 2;
    private static final long SLEEP_TIME = 300;
    private Timer timer = new Timer();
    final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(MAX_QUEUE_SIZE);
    private Runnable lastTask;
    /**
     * Runs on the Timer thread. If tasks take longer than 300 ms, the polled tasks wait in the
     * single-thread executor's own queue rather than this one.
     */
    TimerTask taskTimer = new TimerTask() {
        @Override
        public void run() {
            Runnable r = queue.poll();
            if (r != null) {
                exec.execute(r);
            }
        }
    };
    
    public BackendThreadpoolExecutor () {
        // exec is already assigned when this runs, because field initializers run before the
        // constructor body whatever their position.
        timer.scheduleAtFixedRate(taskTimer, 0, SLEEP_TIME);
    }
    
    private Executor exec = Executors.newSingleThreadExecutor();

    public void addTask(Runnable task) {
        Log.d(TAG, "queue size: " + queue.size());
        //队列已满时移除上一次加入的任务
        if (queue.size() == MAX_QUEUE_SIZE) {
            // Example: with the queue at [A, B] and lastTask B, adding C removes B and leaves [A,
            // C]. If B was already polled, nothing is removed and put waits until the timer frees
            // a slot.
            queue.remove(lastTask);
        }
        try {
            queue.put(task);
            lastTask = task;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "queue size: " + queue.size());
    }

}
