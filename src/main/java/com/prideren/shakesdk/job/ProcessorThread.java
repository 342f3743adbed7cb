/*
 * Spreads job items over a fixed set of worker threads. Each worker is a Job cloned from a
 * template, given a queue size and started as a daemon. addItem routes an item by the hash of its
 * id, so items sharing an id always reach the same worker, and it counts the items a worker
 * rejects. The other methods add up statistics across workers or shut them all down.
 */
package com.prideren.shakesdk.job;

import com.prideren.shakesdk.util.LogUtil;

import java.util.ArrayList;

public class ProcessorThread<E extends Job> {

    private long droppedPackets = 0;
    private String name = null;
    private int numWorkerThreads = 1;

    private ArrayList<E> jobs = null;

    /**
     * The job argument is only a template for getNewInstance and is not started itself;
     * numWorkerThreads must be positive, or the modulo in addItem divides by zero.
     */
    public ProcessorThread(E job, int numWorkerThreads, int queueSize, String name) {
        this.numWorkerThreads = numWorkerThreads;
        jobs = new ArrayList<>(numWorkerThreads);
        this.name = name;
        for (int i = 0; i < numWorkerThreads; i++) {
            E newJob = (E) job.getNewInstance();
            newJob.setQueueMaxSize(queueSize);
            newJob.setDaemon(true);
            newJob.setName(name + " Queue Job " + i);
            newJob.start();
            jobs.add(newJob);
            LogUtil.d(String.format("Created job thread: {%s}, queueSize: {%d}", newJob.getName(), queueSize));
        }
    }

    /**
     * Adds a new runnable item to the appropriate queue
     *
     * @return true if successfully added. false if dropped due to queue overflow
     */
    public boolean addItem(JobItem out) {

        boolean ret;
        try {
            // Example: an id hash of -13 with 4 workers gives abs 13, and 13 % 4 is 1, so the item
            // goes to the second worker.
            ret = jobs.get(Math.abs(out.getId().hashCode()) % numWorkerThreads).offer(out);
        } catch (Exception e) {
            ret = jobs.get(Math.abs(out.getId().hashCode()) % numWorkerThreads).offer(out);
        }
        LogUtil.d("将packet传给packet,ret: " + ret);

        if (!ret) {
            droppedPackets++;
            LogUtil.d("Packet dropped due to queue overflow: " + out.getJob());
        }
        return ret;
    }

    public long getAverageProcessingTime() {

        int count = 0;
        long runs = 0;

        // Workers reporting zero or less are left out, so idle workers do not pull the average
        // down; for example, 10, 0 and 20 average to 15.
        for (E job : jobs) {
            if (job.getAverageProcessingTime() > 0) {
                runs += job.getAverageProcessingTime();
                count++;
            }
        }

        long runtime;
        if (count > 0) {
            runtime = runs / count;
        } else {
            runtime = 0;
        }
        return runtime;
    }

    public long getDroppedPackets() {
        return droppedPackets;
    }

    public String getName() {
        return name;
    }

    /**
     * Sums the queue sizes reported by job.size().
     */
    public int getTotalQueueSize() {
        int size = 0;
        for (E job : jobs) {
            size += job.size();
        }
        return size;
    }

    public int getTotalRuns() {

        int runs = 0;
        for (E job : jobs) {
            runs += job.getRunsCounter();
        }
        return runs;
    }

    public void shutdown() {
        for (E job : jobs) {
            job.shutdown();
        }
    }
}
