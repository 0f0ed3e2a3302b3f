/*
 * Base task for SimpleThreadPool: run reports itself to the pool as running, calls runBody with
 * the constructor arguments, then reports itself finished. Cancelling only sets a flag, so runBody
 * must poll isCancelled to stop early.
 */
package net.torverex.android.library.util;

public abstract class SimpleRunnable implements Runnable{

    private boolean isCancelled = false;
    private SimpleThreadPool threadPool = null;

    public Object[] objs;

    public SimpleRunnable(Object... objs){
        this.objs = objs;
    }

    public void run(){
        if(threadPool != null) {
            threadPool.beginRunningTask(this);
        }

        runBody(objs);

        if(threadPool != null) {
            threadPool.finishRunningTask(this);
        }
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setThreadPool(SimpleThreadPool threadPool) {
        this.threadPool = threadPool;
    }

    public void cancelTask() {
        this.isCancelled = true;
    }

    protected abstract void runBody(Object... objs);
}
