/*
 * A worker thread that polls its queue once per second, hands each item to process, and records
 * how many items ran and the total time they took. Items enter through offer, which returns false
 * instead of blocking when a bounded queue is full. shutdown clears the running flag and
 * interrupts the thread so it leaves its loop.
 */
package com.prideren.shakesdk.job;

import com.prideren.shakesdk.util.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 工作线程：从有界队列中依次取出任务交给 process 处理，并统计处理次数和平均耗时
 */
public abstract class Job<T extends JobItem> extends Thread {
    /**
     * The queue is unbounded until setQueueMaxSize swaps in a bounded one. Call that before
     * offering items, because the swap replaces the whole queue.
     */
    private LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<>();
    private volatile boolean running = true;
    private long totalProcessingTime;
    private int runsCounter;

    public abstract Job getNewInstance();

    public abstract void process(T item);

    public void setQueueMaxSize(int size) {
        queue = new LinkedBlockingQueue<>(size);
    }

    @SuppressWarnings("unchecked")
    public boolean offer(JobItem item) {
        // The cast is unchecked, so an item of the wrong subtype is accepted here and only fails
        // inside run, where the error is logged.
        return queue.offer((T) item);
    }

    public int size() {
        return queue.size();
    }

    public int getRunsCounter() {
        return runsCounter;
    }

    public long getAverageProcessingTime() {
        // Integer average in milliseconds, 0 before the first item. For example, 3 items taking 10
        // ms in total give 3.
        return runsCounter == 0 ? 0 : totalProcessingTime / runsCounter;
    }

    public void shutdown() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            try {
                // The one-second timeout lets the loop recheck running even when no items arrive.
                T item = queue.poll(1, TimeUnit.SECONDS);
                if (item == null) {
                    continue;
                }
                long start = System.currentTimeMillis();
                process(item);
                totalProcessingTime += System.currentTimeMillis() - start;
                runsCounter++;
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                LogUtil.e(getName() + " process error", e);
            }
        }
    }
}
